/*
 * Drives one battle enemy of six variants, from loading through fighting to dying and being
 * unloaded. init picks one of two sprite families, reads base stats from LevelStats and scales
 * them by stage difficulty. Each tick, update runs a state machine whose `actorState` values 0 to
 * 5 mean idle, walk, attack, hurt, falling and dying-blink; once the enemy is aggressive it rolls
 * a new action whenever `stateTimer` reaches a difficulty threshold. takeHit only records damage
 * and sets `hitPending`, and the next update turns that into the hurt state. paintActor draws the
 * body, hit effects, the variant-2 projectiles and the floating damage numbers that takeHit
 * queued.
 */
package unnamed;

import java.util.Random;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each variant owns a block of `framesPerKind` (12) action slots, read in facing pairs: idle 0/1,
 * walk 2/3, hurt 4/5, knockdown 6/7, attack 8/9, dead 10/11, where the odd slot faces left.
 */
public final class Soldier extends ItemSelector {

    /**
     * Variant within the loaded sprite family: 0 to 3 for `enemy.pak`, and 0 or 1 for
     * `FatSoldier.pak` (kindIndex minus `soldierKinds`).
     */
    private int kind;
    private int index;

    private boolean knockDown = false;
    private boolean critical = false;
    private int reactDelay = 0;
    /**
     * Serves both as the AI decision counter and as the blink and fall counter while dying.
     */
    private int stateTimer = 1;
    /**
     * Becomes true when the hero comes within 125 px horizontally or when the enemy is hit; only
     * an aggressive enemy makes AI decisions.
     */
    private boolean aggressive = false;
    private Random random;

    /**
     * Remaining walk steps, one per tick. The sign is opposite to the direction moved: a negative
     * `moveX` steps +6 px and a negative `moveY` steps +4 px.
     */
    private int moveX = 0;
    private int moveY = 0;
    private int chaseTicks = 0;

    /**
     * Two projectile slots, loaded only for variant 2. A slot is free when both of its animations
     * (1 and 4) are stopped. An armed slot waits out its delay ticks before its animation
     * restarts.
     */
    private Sprite firstShot = null;
    private int firstShotDelay = 0;
    private boolean firstShotActive = false;
    private boolean firstShotFlip = false;
    private int firstShotX = 0;
    private int firstShotY = 0;
    private Sprite secondShot = null;
    private int secondShotDelay = 0;
    private boolean secondShotActive = false;
    private boolean secondShotFlip = false;
    private int secondShotX = 0;
    private int secondShotY = 0;

    /**
     * Changes on every attack tick and is passed to hero.registerHit together with the current
     * animation id.
     */
    private int attackTick = 0;

    private int damage = 0;
    private int expGain = 0;

    private boolean hitPending = false;
    private boolean strongAttack = false;

    private Sprite bloodEffect = null;
    private int effectX = 0;
    private int effectY = 0;
    private Image damageFont = null;
    /**
     * Ring buffer of up to 10 floating damage numbers; `damageTimers` counts each entry's
     * remaining paint calls.
     */
    private short[] damageAmounts = null;
    private short[] damageXs = null;
    private short[] damageYs = null;
    private byte[] damageTimers = null;
    private int damageIndex = 0;
    private Sprite fireEffect = null;

    private int framesPerKind = 12;
    private int soldierKinds = 4;
    private int fatKinds = 2;

    private boolean visible = true;
    private int facingOffset = 0;

    /**
     * Variants 0 to 5 map to enemyType 6 to 11; 0 to 3 use the regular soldier sprites and 4 to 5
     * the fat ones. Only kindIndex 2 ends up with `kind == 2`, because the fat variants get kind 0
     * or 1.
     */
    public final void init(int kindIndex, int x, int y) {
        switch (kindIndex) {
            case 0:
                enemyType = 6;
                break;
            case 1:
                enemyType = 7;
                break;
            case 2:
                enemyType = 8;
                break;
            case 3:
                enemyType = 9;
                break;
            case 4:
                enemyType = 10;
                break;
            case 5:
                enemyType = 11;
                break;
        }
        if (kindIndex < soldierKinds) {
            sprite = Sprite.load(null, "enemy.pak", true, 1);
            actions = GameState.getInstance().actionSets[1].frames;
            kind = kindIndex;
        } else if (kindIndex < soldierKinds + fatKinds) {
            sprite = Sprite.load(null, "FatSoldier.pak", true, 1);
            actions = GameState.getInstance().actionSets[2].frames;
            kind = kindIndex - soldierKinds;
        }
        index = kindIndex;
        // Stopping animations 1 and 4 straight away marks both projectile slots as free for the
        // first attack.
        if (kind == 2) {
            firstShot = Sprite.load(null, "blood.pak", true, 1);
            firstShot.stop(1);
            firstShot.stop(4);
            secondShot = Sprite.load(null, "blood.pak", true, 1);
            secondShot.stop(1);
            secondShot.stop(4);
        }
        // The blood and fire effects start stopped, so nothing draws until a hit restarts them.
        bloodEffect = Sprite.load(null, "blood.pak", true, 1);
        bloodEffect.stop(0);
        bloodEffect.stop(3);
        fireEffect = Sprite.load(null, "fire_attack.pak", true, 1);
        fireEffect.stop(3);
        fireEffect.stop(10);
        setPosition(x, y);
        random = GameState.getInstance().random;
        damageFont = BattleScreen.getInstance().bloodNumImage;
        damageAmounts = new short[10];
        damageXs = new short[10];
        damageYs = new short[10];
        damageTimers = new byte[10];
        byte stageIndex = GameState.getInstance().stageIndex;
        // The multipliers below use integer math and truncate: with base hp 100, difficulty 0
        // gives 60, difficulty 2 gives 200 and difficulty 3 gives 350. Experience shrinks on no
        // difficulty; it is scaled by 3/2 at difficulty 2 and by 5/2 at difficulty 3.
        hp = maxHp = LevelStats.getHp(stageIndex, index);
        damage = LevelStats.getDamage(stageIndex, index);
        expGain = LevelStats.getExp(stageIndex, index);
        Soldier self = this;
        switch (GameState.stageDifficulty) {
            case 0:
                self.hp = self.maxHp = self.maxHp * 3 / 5;
                self.damage = self.damage * 3 / 5;
                return;
            case 2:
                self.hp = self.maxHp = self.maxHp << 1;
                self.damage = self.damage << 1;
                self.expGain = self.expGain * 3 / 2;
                return;
            case 3:
                self.hp = self.maxHp = self.maxHp * 7 / 2;
                self.damage = self.damage * 7 / 2;
                self.expGain = self.expGain * 5 / 2;
                return;
            case 1:
            default:
                return;
        }
    }

    /**
     * Grants the experience computed in init, then asks the encounter table for a drop keyed by
     * stage, difficulty and enemyType. A null result means no drop is spawned at the enemy's
     * position.
     */
    public final void onDefeated(BattleScreen battle) {
        byte difficulty = GameState.stageDifficulty;
        battle.hero.addExp(expGain);
        byte stageIndex = GameState.getInstance().stageIndex;
        DropIcon drop;
        if ((drop = EncounterTablesHolder.instance.pickEncounter(stageIndex, difficulty, enemyType)) != null) {
            battle.stageManager.addParticle(drop, getX(), getY());
        }
    }

    /**
     * Both soldier packs are evicted whichever one this enemy loaded, and the shared blood and
     * fire packs are evicted every time.
     */
    public final void unload() {
        firstShot = null;
        secondShot = null;
        bloodEffect = null;
        damageFont = null;
        damageAmounts = null;
        damageXs = null;
        damageYs = null;
        damageTimers = null;
        fireEffect = null;
        if (sprite != null) {
            sprite = null;
            Sprite.evictPath("enemy.pak");
            Sprite.evictPath("FatSoldier.pak");
        }
        Sprite.evictPath("blood.pak");
        Sprite.evictPath("fire_attack.pak");
    }

    public final void update() {
        Soldier self = this;
        // Taking the hit here, before the state switch, makes a hit land in the hurt branch on
        // this same tick.
        if (hitPending) {
            self.actorState = 3;
            self.hitPending = false;
        }
        // Dying blink: the counter toggles visibility every tick, and `finished` is set once it
        // passes 30, which is 31 ticks after state 5 begins at 0.
        if (self.hp == 0 && self.actorState == 5) {
            if (++self.stateTimer > 30) {
                self.finished = true;
            }
            if (self.stateTimer % 2 == 0) {
                self.visible = false;
            } else {
                self.visible = true;
            }
        } else {
            // Facing is frozen once hp is 0, so the fall and dead poses keep the side the enemy
            // faced when it died.
            if (self.hp != 0) {
                if (BattleScreen.getInstance().hero.getX() < self.getX()) {
                    self.facingOffset = 1;
                } else {
                    self.facingOffset = 0;
                }
            }
            switch (self.actorState) {
                case 0: {
                    int frame = 0 + self.facingOffset;
                    self.setAction(self.framesPerKind * self.kind + frame);
                    break;
                }
                case 1: {
                    int frame = 2 + self.facingOffset;
                    self.setAction(self.framesPerKind * self.kind + frame);
                    // The switch to idle sets `stateTimer` to 15, so the next AI decision comes
                    // sooner. At difficulty 1 the threshold is 25, leaving only 10 more ticks
                    // instead of 25.
                    if (self.moveX == 0 && self.moveY == 0 && self.chaseTicks == 0) {
                        self.actorState = 0;
                        self.stateTimer = 15;
                    } else {
                        if (self.moveX < 0) {
                            self.move(6, 0);
                            self.moveX++;
                        }
                        if (self.moveX > 0) {
                            self.move(-6, 0);
                            self.moveX--;
                        }
                        if (self.moveY < 0) {
                            self.move(0, 4);
                            self.moveY++;
                        }
                        if (self.moveY > 0) {
                            self.move(0, -4);
                            self.moveY--;
                        }
                        // Chasing first closes the vertical gap to within 8 px in 4 px steps, then
                        // the horizontal gap to within 60 px in 6 px steps. Reaching both ends the
                        // chase early; otherwise it lasts the given number of ticks.
                        if (self.chaseTicks != 0) {
                            if (Math.abs(BattleScreen.getInstance().hero.getY() - self.getY()) > 8) {
                                if (BattleScreen.getInstance().hero.getY() - self.getY() > 0) {
                                    self.move(0, 4);
                                } else {
                                    self.move(0, -4);
                                }
                            } else if (Math.abs(BattleScreen.getInstance().hero.getX() - self.getX()) > 60) {
                                if (BattleScreen.getInstance().hero.getX() - self.getX() > 0) {
                                    self.move(6, 0);
                                } else {
                                    self.move(-6, 0);
                                }
                            } else {
                                self.chaseTicks = 0;
                            }
                            if (self.chaseTicks > 0) {
                                self.chaseTicks--;
                            }
                        }
                    }
                    break;
                }
                case 2:
                    // Stays in 0..101, wrapping to 0 after reaching 101.
                    if (self.attackTick > 100) {
                        self.attackTick = 0;
                    } else {
                        self.attackTick++;
                    }
                    // Fat variants on a strong attack use the extra slots after the two 12-action
                    // fat blocks: 24 + kind*2 + facing, so 24 to 27.
                    if (self.index > self.soldierKinds - 1 && self.strongAttack) {
                        self.setAction(self.framesPerKind * self.fatKinds + (self.kind << 1) + self.facingOffset);
                    } else {
                        int frame = 8 + self.facingOffset;
                        self.setAction(self.framesPerKind * self.kind + frame);
                    }
                    // Shot placement: the first free slot is armed, and when both are busy the
                    // first slot is re-armed. Facing right (offset 0) selects animation 1, facing
                    // left selects animation 4. The animation starts 6 ticks later in the
                    // countdown at the end of update.
                    if (self.kind == 2) {
                        if (self.firstShot.isStopped(1) && self.firstShot.isStopped(4)) {
                            self.firstShotDelay = 6;
                            self.firstShotActive = true;
                            self.firstShotX = self.getX();
                            self.firstShotY = self.getY() - 5;
                            if (self.facingOffset == 0) {
                                self.firstShotFlip = true;
                            } else {
                                self.firstShotFlip = false;
                            }
                        } else if (self.secondShot.isStopped(1) && self.secondShot.isStopped(4)) {
                            self.secondShotX = self.getX();
                            self.secondShotY = self.getY() - 5;
                            self.secondShotDelay = 6;
                            self.secondShotActive = true;
                            if (self.facingOffset == 0) {
                                self.secondShotFlip = true;
                            } else {
                                self.secondShotFlip = false;
                            }
                        } else {
                            self.firstShotDelay = 6;
                            self.firstShotActive = true;
                            self.firstShotX = self.getX();
                            self.firstShotY = self.getY() - 5;
                            if (self.facingOffset == 0) {
                                self.firstShotFlip = true;
                            } else {
                                self.firstShotFlip = false;
                            }
                        }
                    }
                    // The attack lasts one tick of state; the action set above keeps playing while
                    // the state is idle again.
                    self.actorState = 0;
                    break;
                case 3: {
                    self.moveY = 0;
                    self.moveX = 0;
                    // A knockdown always restarts `stateTimer` at 1, while a plain hurt only
                    // resets it once it is above 20.
                    if (self.stateTimer > 20) {
                        self.stateTimer = 1;
                    }
                    int frame;
                    if (self.knockDown) {
                        frame = 6;
                        self.knockDown = false;
                        self.stateTimer = 1;
                    } else {
                        frame = 4;
                    }
                    int frameIndex = frame + self.facingOffset;
                    // A lethal hit always arrives with `knockDown` true (takeHit forces it), so
                    // the fall uses action 6 and state 4 waits on that animation.
                    if (self.hp == 0) {
                        self.actorState = 4;
                        self.aggressive = false;
                        self.active = false;
                    } else {
                        self.actorState = 0;
                    }
                    self.setAction(self.framesPerKind * self.kind + frameIndex);
                    int bloodFrame = 0;
                    int fireFrame = 3;
                    if (self.facingOffset == 1) {
                        bloodFrame = 3;
                        fireFrame = 10;
                    }
                    self.bloodEffect.restart(bloodFrame);
                    self.effectX = self.getX();
                    self.effectY = self.getY() - 40;
                    self.fireEffect.restart(fireFrame);
                    // A hit while a shot is still counting down cancels it, so getting hurt
                    // interrupts a pending projectile.
                    if (self.firstShotDelay > 0 && self.firstShotActive) {
                        self.firstShotActive = false;
                        self.firstShotDelay = 6;
                    }
                    if (self.secondShotDelay > 0 && self.secondShotActive) {
                        self.secondShotActive = false;
                        self.secondShotDelay = 6;
                    }
                    break;
                }
                case 4: {
                    int frame = 10 + self.facingOffset;
                    self.defaultAction = self.framesPerKind * self.kind + frame;
                    // Waits for the knockdown animation to stop before showing the dead pose and
                    // starting the blink.
                    if (self.sprite.isStopped(self.actions[self.framesPerKind * self.kind + 6 + self.facingOffset].animationId)) {
                        self.setAction(self.framesPerKind * self.kind + frame);
                        self.actorState = 5;
                        self.stateTimer = 0;
                    }
                    break;
                }
            }
            if (self.hp != 0) {
                self.defaultAction = self.framesPerKind * self.kind + self.facingOffset;
            }
        }
        super.update();
        Hero hero;
        // Contact damage is checked every tick, whatever the state. The hero must be within 15 px
        // vertically, the sprites must collide and registerHit must accept the hit. Only enemyType
        // 11 (kindIndex 5) deals magic damage.
        if (Math.abs((hero = BattleScreen.getInstance().hero).getY() - self.getY()) < 15
                && Sprite.collidesWith(self.sprite, self.getAnimationId(), self.getX(), self.getY(), hero.sprite, hero.getAnimationId(), hero.getX(), hero.getY(), false)
                && hero.registerHit(self.attackTick, self.getAnimationId())) {
            boolean magic = false;
            if (self.enemyType == 11) {
                magic = true;
            }
            hero.takeDamage(self.damage, magic);
        }
        // When both directions are running, the hit test uses animation 4's frame.
        if (self.firstShot != null && (!self.firstShot.isStopped(4) || !self.firstShot.isStopped(1))) {
            int frame = 1;
            if (!self.firstShot.isStopped(4)) {
                frame = 4;
            }
            if (Math.abs(hero.getY() - self.firstShotY) < 15 && Sprite.collidesWith(self.firstShot, frame, self.firstShotX, self.firstShotY, hero.sprite, hero.getAnimationId(), hero.getX(), hero.getY(), true)) {
                hero.takeDamage(self.damage, true);
            }
        }
        if (self.secondShot != null && (!self.secondShot.isStopped(4) || !self.secondShot.isStopped(1))) {
            int frame = 1;
            if (!self.secondShot.isStopped(4)) {
                frame = 4;
            }
            if (Math.abs(hero.getY() - self.secondShotY) < 15 && Sprite.collidesWith(self.secondShot, frame, self.secondShotX, self.secondShotY, hero.sprite, hero.getAnimationId(), hero.getX(), hero.getY(), true)) {
                hero.takeDamage(self.damage, true);
            }
        }
        if (aggressive) {
            if (self.hitPending) {
                self.actorState = 3;
                self.hitPending = false;
            } else if (self.stateTimer < 30 - GameState.stageDifficulty * 5) {
                self.stateTimer++;
            } else {
                self.stateTimer = 0;
                self.moveX = 0;
                self.moveY = 0;
                int heroX = BattleScreen.getInstance().hero.getX();
                int heroY = BattleScreen.getInstance().hero.getY();
                if (self.kind != 2) {
                    // Melee range is 80 px horizontally, or 100 for variant 1, and 15 px
                    // vertically. Rolls are 0..99 because the sign bit is shifted off before
                    // taking the modulus.
                    int range = 0;
                    if (self.kind == 1) {
                        range = 20;
                    }
                    if (Math.abs(heroX - self.getX()) < range + 80 && Math.abs(heroY - self.getY()) < 15) {
                        int roll = (self.random.nextInt() >>> 1) % 100;
                        // Fat variants use the strong attack on rolls 51 to 99, which is 49 out of
                        // 100.
                        if (self.index > self.soldierKinds - 1) {
                            if (roll > 50) {
                                self.strongAttack = true;
                            } else {
                                self.strongAttack = false;
                            }
                        }
                        self.actorState = 2;
                    } else {
                        // Out of range: 10% idle, 30% walk 15 steps toward the hero horizontally
                        // (90 px), 30% walk 15 steps toward it vertically (60 px), and 30% chase
                        // for up to 15 ticks.
                        int roll;
                        if ((roll = (self.random.nextInt() >>> 1) % 100) < 10) {
                            self.actorState = 0;
                        } else if (roll < 40) {
                            self.actorState = 1;
                            if (heroX > self.getX()) {
                                self.moveX = -15;
                            } else {
                                self.moveX = 15;
                            }
                        } else if (roll < 70) {
                            self.actorState = 1;
                            if (heroY > self.getY()) {
                                self.moveY = -15;
                            } else {
                                self.moveY = 15;
                            }
                        } else if (roll < 100) {
                            self.actorState = 1;
                            self.chaseTicks = 15;
                        }
                    }
                } else if (Math.abs(heroX - self.getX()) > 80 && Math.abs(heroX - self.getX()) < 180 && Math.abs(heroY - self.getY()) < 15) {
                    self.actorState = 2;
                } else if (Math.abs(heroX - self.getX()) < 220) {
                    // Within 220 px: 20% idle, 15% shoot, 20% horizontal move, 45% vertical move.
                    // Horizontally it backs off 8 steps (48 px) when closer than 190 px and
                    // otherwise steps 6 toward the hero. Vertically it moves away when the hero is
                    // within 60 by 30 px and toward it otherwise.
                    int roll;
                    if ((roll = (self.random.nextInt() >>> 1) % 100) < 20) {
                        self.actorState = 0;
                    } else if (roll < 35) {
                        self.actorState = 2;
                    } else if (roll < 55) {
                        self.actorState = 1;
                        if (Math.abs(heroX - self.getX()) < 190) {
                            if (heroX > self.getX()) {
                                self.moveX = 8;
                            } else {
                                self.moveX = -8;
                            }
                        } else if (heroX > self.getX()) {
                            self.moveX = -6;
                        } else {
                            self.moveX = 6;
                        }
                    } else if (roll < 100) {
                        self.actorState = 1;
                        if (Math.abs(heroX - self.getX()) < 60 && Math.abs(heroY - self.getY()) < 30) {
                            if (heroY <= self.getY()) {
                                self.moveY = -10;
                            } else {
                                self.moveY = 10;
                            }
                        } else if (heroY > self.getY()) {
                            self.moveY = -10;
                        } else {
                            self.moveY = 10;
                        }
                    }
                } else {
                    // At 220 px or more it walks 15 steps (90 px) toward the hero.
                    self.actorState = 1;
                    if (heroX > self.getX()) {
                        self.moveX = -15;
                    } else {
                        self.moveX = 15;
                    }
                }
            }
        } else if (this.hp != 0 && Math.abs(BattleScreen.getInstance().hero.getX() - getX()) < 125) {
            aggressive = true;
        }
        // Both animations of each slot advance every tick. An armed slot counts its delay down to
        // 0, then restarts the chosen animation from its start and disarms.
        if (kind == 2) {
            firstShot.advance(1, 1);
            self.firstShot.advance(4, 1);
            if (self.firstShotActive) {
                if (self.firstShotDelay != 0) {
                    self.firstShotDelay--;
                } else {
                    if (self.firstShotFlip) {
                        self.firstShot.stop(1);
                        self.firstShot.restart(1);
                    } else {
                        self.firstShot.stop(4);
                        self.firstShot.restart(4);
                    }
                    self.firstShotActive = false;
                }
            }
            secondShot.advance(1, 1);
            self.secondShot.advance(4, 1);
            if (self.secondShotActive) {
                if (self.secondShotDelay != 0) {
                    self.secondShotDelay--;
                } else {
                    if (self.secondShotFlip) {
                        self.secondShot.stop(1);
                        self.secondShot.restart(1);
                    } else {
                        self.secondShot.stop(4);
                        self.secondShot.restart(4);
                    }
                    self.secondShotActive = false;
                }
            }
        }
        fireEffect.advance(3, 1);
        fireEffect.advance(10, 1);
        bloodEffect.advance(0, 1);
        bloodEffect.advance(3, 1);
    }

    /**
     * Only the body is hidden during the blink; effects, projectiles and damage numbers still
     * draw. Projectiles sit 31 px above the stored point, offset +7 px for animation 1 and -20 px
     * for animation 4.
     */
    public final void paintActor(Graphics graphics, int x, int y, boolean flag) {
        if (visible) {
            super.paintActor(graphics, x, y, flag);
        }
        if (kind == 2) {
            if (!firstShot.isStopped(1)) {
                firstShot.drawCurrent(graphics, 1, firstShotX + x + 7, firstShotY + y - 36 + 5);
            }
            if (!firstShot.isStopped(4)) {
                firstShot.drawCurrent(graphics, 4, firstShotX + x - 20, firstShotY + y - 36 + 5);
            }
            if (!secondShot.isStopped(1)) {
                secondShot.drawCurrent(graphics, 1, secondShotX + x + 7, secondShotY + y - 36 + 5);
            }
            if (!secondShot.isStopped(4)) {
                secondShot.drawCurrent(graphics, 4, secondShotX + x - 20, secondShotY + y - 36 + 5);
            }
        }
        if (!fireEffect.isStopped(10)) {
            fireEffect.drawCurrent(graphics, 10, effectX + x, effectY + y + 50);
        }
        if (!fireEffect.isStopped(3)) {
            fireEffect.drawCurrent(graphics, 3, effectX + x, effectY + y + 50);
        }
        if (!bloodEffect.isStopped(0)) {
            bloodEffect.drawCurrent(graphics, 0, effectX + x, effectY + y);
        }
        if (!bloodEffect.isStopped(3)) {
            bloodEffect.drawCurrent(graphics, 3, effectX + x, effectY + y);
        }
        // Each popup lives 10 paint calls. The elapsed count (10 - timer, 0..9) drives the
        // horizontal shake, doubled, and the rise curve, drawn 50 px above the stored point.
        for (int i = 0; i < 10; i++) {
            if (damageTimers[i] > 0) {
                try {
                    UiDrawing.drawNumberRightAligned(graphics, damageFont, damageAmounts[i], damageXs[i] + (UiDrawing.shakeOffset(i, 10 - damageTimers[i]) << 1) + x, damageYs[i] - UiDrawing.shakeCurve(i, 10 - damageTimers[i]) + y - 50);
                    damageTimers[i]--;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignored once hp is 0. The amount is drawn from [min, max): for min 10 and max 20 it is 10 to
     * 19, so max itself is never rolled. A critical hit doubles the amount, so 15 becomes 30. A
     * lethal hit clamps hp to 0 and forces a knockdown.
     */
    public final void takeHit(int minDamage, int maxDamage, boolean knockDown, boolean critical) {
        if (hp != 0) {
            BattleScreen.getInstance().addCombo();
            aggressive = true;
            hitPending = true;
            this.knockDown = knockDown;
            this.critical = critical;
            int span;
            int amount;
            if ((span = maxDamage - minDamage) != 0) {
                amount = (random.nextInt() >>> 1) % span + minDamage;
            } else {
                amount = minDamage;
            }
            if (this.critical) {
                amount <<= 1;
            }
            hp -= amount;
            if (hp <= 0) {
                hp = 0;
                this.knockDown = true;
            }
            damageAmounts[damageIndex] = (short) amount;
            damageXs[damageIndex] = (short) getX();
            damageYs[damageIndex] = (short) getY();
            damageTimers[damageIndex] = 10;
            // The index wraps after slot 9, so an eleventh hit overwrites the oldest popup.
            if (damageIndex <= 8) {
                damageIndex++;
            } else {
                damageIndex = 0;
            }
        }
    }

    /**
     * Always knocks down with a fixed amount and no critical; `heavy` is not used.
     */
    public final void takeDamage(int amount, boolean heavy) {
        takeHit(amount, amount, true, false);
    }
}
