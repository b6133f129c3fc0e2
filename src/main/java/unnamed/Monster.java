/*
 * A short-lived battle actor such as a projectile, run as a per-frame state machine: state 2 moves
 * it by moveMode, state 3 plays the ending animation, and state 4 marks it finished. The init
 * overloads build on each other, from a still sprite, to a stepped mover, to a homing mover that
 * follows a target. Each update moves it, advances its sprite, and while in state 2 and past its
 * cooldown, tests it against BattleScreen's hero.
 */
package unnamed;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class Monster extends ItemSelector {

	private byte moveMode = MODE_STATIC;

	private int flightAnim;
	private int endAnim;

	private int speedX;
	private int speedY;
	private int stepCount;
	/**
	 * Moving modes stop once stepCount exceeds this, so they take stepLimit + 1 steps (counts 0 to
	 * stepLimit).
	 */
	private int stepLimit;

    private int damage;
    private int frameCounter;
    /**
     * Collision is only tested when the hero's y is closer than this.
     */
    private int attackRange = 30;
    /**
     * Zero means the homing x step is not capped.
     */
    private int maxSpeed = 0;
    private ItemSelector target = null;
    /**
     * Frames in state 2 that must pass before it can damage the hero.
     */
    private int cooldown = 0;

	/**
	 * Starts in state 2 on the flight animation and resets moveMode to static, so the other
	 * overloads must call this first and then set their own fields.
	 */
	public final void init(String path, int flightAnim, int endAnim, int x, int y, int damage, int cooldown) {
        this.sprite = Sprite.load(null, path, true, 1);
        setPosition(x, y);

        this.flightAnim = flightAnim;
        this.endAnim = endAnim;
        this.currentAction = this.flightAnim;
        this.active = false;
        this.actorState = 2;

        this.damage = damage;
        this.cooldown = cooldown;
        this.moveMode = MODE_STATIC;
	}

	public final void init(String path, int flightAnim, int endAnim, byte moveMode, int steps, int x, int y,
						   int speedX, int speedY, int damage, int cooldown) {
		init(path, flightAnim, endAnim, x, y, damage, cooldown);

		this.speedX = speedX;
		this.speedY = speedY;
		this.stepLimit = steps;
		this.stepCount = 0;
		this.moveMode = moveMode;

	}

    /**
     * Fixes the step limit at 14 and caps the homing x step at 50.
     */
    public final void initWithTarget(String path, int flightAnim, int endAnim, byte moveMode, ItemSelector target,
                                     int unused1, int unused2, int x, int y,
                                     int speedX, int speedY, int damage, int cooldown) {

        init(path, flightAnim, endAnim, moveMode, 14, x, y, speedX, speedY, damage, cooldown);
        maxSpeed = 50;

        this.target = target;
    }

	public final void update() {
		switch (actorState) {
            case 2: // moving
                // Cycles through 0 to 101 and is passed to the hero's hit check.
                frameCounter = frameCounter > 100 ? 0 : frameCounter + 1;

                switch (moveMode) {
                    case MODE_STATIC:
                        // A static actor lasts as long as its flight animation. An endAnim of -1
                        // skips straight to finished instead of switching to state 3.
                        if (sprite.isStopped(currentAction)) {
                            if (endAnim == -1) {
                                finished = true;
                                actorState = 4;
                            }
                            else {
                                currentAction = endAnim;
                                actorState = 3;
                            }
                        }
                        break;

                    case MODE_UNIFORM:
                        if (stepCount > stepLimit) {
                            if (endAnim == -1) {
                                finished = true;
                                actorState = 4;
                            } else {
                                currentAction = endAnim;
                                actorState = 3;
                            }

                        } else {
                            move(speedX, speedY);
                            stepCount++;
                        }
                        break;

                    case MODE_ACCELERATING:
                        if (stepCount > stepLimit) {
                            if (endAnim == -1) {
                                finished = true;
                                actorState = 4;
                            } else {
                                currentAction = endAnim;
                                actorState = 3;
                            }
                        } else {
                            // The x step grows with the square of the step count: speedX 2 gives
                            // 0, 2, 8, 18, and so on, while y moves at a constant rate.
                            move(speedX * stepCount * stepCount, speedY);
                            stepCount++;
                        }
                        break;

                    case MODE_HOMING: {
                        if (stepCount > stepLimit) {
                            if (endAnim == -1) {
                                finished = true;
                                actorState = 4;
                            } else {
                                currentAction = endAnim;
                                actorState = 3;
                            }
                        } else {
                            // Same quadratic x step, but capped at maxSpeed only when positive.
                            // For example, speedX 1 at step 8 gives 64, which is cut to 50.
                            int dx = speedX * stepCount * stepCount;
                            if (maxSpeed > 0 && dx > maxSpeed) dx = maxSpeed;
                            int dy = 0;
                            // Steers vertically toward 25 px below the target's y and holds still
                            // when level with it.
                            if (target.getY() + 25 > getY()) dy = speedY;
                            else if (target.getY() + 25 < getY()) dy = -speedY;

                            move(dx, dy);
                            stepCount++;
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;

            case 3: // playing the ending animation
                frameCounter = frameCounter > 100 ? 0 : frameCounter + 1;
                if (sprite.isStopped(currentAction)) {
                    finished = true;
                    actorState = 4;
                }
                break;

            default:
                break;
		}

        // Loops the flight animation only while steps remain. With no steps left, or with a zero
        // limit, the animation can stop, which is what the static mode and state 3 wait for.
        if (sprite.isStopped(currentAction) && stepCount < stepLimit)
            sprite.restart(currentAction);
        sprite.advance(currentAction, 1);

		switch (actorState) {
            case 2:
                // The cooldown counts down only in state 2, and each frame it is positive skips
                // the hit test.
                if (cooldown > 0) {
                    cooldown--;
                    return;
                }

                Hero hero = BattleScreen.getInstance().hero;
                // A cheap vertical distance check runs before the pixel collision test.
                if (Math.abs(hero.getY() - getY()) < attackRange) {
                    if (Sprite.collidesWith(sprite, flightAnim, getX(), getY(), hero.sprite, hero.getAnimationId(), hero.getX(), hero.getY(), true)) {
                        // Damage is applied only when the hero's registerHit returns true for this
                        // frame counter and animation.
                        if (hero.registerHit(frameCounter, flightAnim))
                            hero.takeDamage(damage, false);
                    }
                }
                break;

            default:
                break;
		}
	}

	public final void paintActor(Graphics g, int x, int y, boolean flag) {
		// Drawn at its own position offset by x, y; nothing is drawn once finished.
		if (!finished)
            sprite.drawCurrent(g, currentAction, getX() + x, getY() + y);
	}

	/**
	 * This actor ignores incoming damage.
	 */
	public final void takeDamage(int damage, boolean heavy) {}

	private static final byte MODE_STATIC = 0;
	private static final byte MODE_UNIFORM = 1;
	private static final byte MODE_ACCELERATING = 2;
	private static final byte MODE_HOMING = 3;
}
