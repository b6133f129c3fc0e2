/*
 * Runs the player's actor on a stage. Each update reads key and pointer input and settles on an
 * action. It then resolves hits against the active stage sprites, collects overlapping drops, and
 * advances the delayed skill effects: slashes, two arrow volleys and a row of spikes. Level,
 * energy, gold and a bag of 4-byte entries {id, kind, level or count, equipped} drive attack,
 * defense, crit rate, damage reduction and max HP; level and equipment bonuses are added to the
 * same fields and later removed by subtracting the same amounts. The load methods must run before
 * update, paintActor, resetAction or takeDamage, which dereference the sprites, and reset must run
 * before play starts.
 */
package unnamed;

import app.engine.ByteCodec;
import app.engine.RecordStorage;
import app.engine.Screen;
import app.engine.Sprite;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏主角英雄类
 * 管理英雄的属性系统（攻击、防御、生命、暴击、怒气值）、背包系统
 * （武器/护甲/饰品/药品）、战斗动画/特效、移动控制以及存档读档。
 *
 * @see ItemSelector
 */
public final class Hero extends ItemSelector {
    /** 背包物品列表，每项为 [id, type, level, equipped] */
    private Vector bagItems;
    /** 是否已初始化属性 */
    private boolean loaded = false;
    /** 移动方向（1=左, 2=右, 3=上, 4=下） */
    private int moveDir = 0;
    /** 受到重击标志 */
    private boolean heavyAttack = false;
    /** 待机标志 */
    private boolean idle = true;
    /** 连招步骤（0~4） */
    private int comboStep = 0;
    /** 待执行的怒气技能（0=无, 1~3） */
    private int pendingSkill = 0;
    /** 动作冷却计数器 */
    private int cooldown = 0;
    /** 当前动作标识 */
    private int actionType = 0;
    /** 攻击序号（在 0~50 间循环） */
    private int attackSerial = 0;
    /** 受击标志 */
    private boolean hitFlag = false;
    /** 随机数生成器 */
    private Random random;
    /** 斩击特效 */
    private Sprite[] slashEffects;
    /** 斩击特效数量 */
    private int slashCount = 1;
    /** 已发出的斩击数量 */
    private int slashIndex = 0;
    /** 斩击延迟计数器 */
    private int slashDelay = 0;
    /** 斩击X坐标 */
    private int slashX = 0;
    /** 斩击Y坐标 */
    private int slashY = 0;
    /** 远程箭矢特效 */
    private Sprite[] arrowEffects;
    /** 箭矢总数 */
    private int arrowCount = 2;
    /** 已发出的箭矢数量 */
    private int arrowIndex = 0;
    /** 箭矢延迟计数器 */
    private int arrowDelay = 0;
    /** 地刺特效 */
    private Sprite[] spikeEffects;
    /** 火焰特效 */
    private Sprite fireEffect = null;
    /** 地刺延迟计数器 */
    private int spikeDelay = 0;
    /** 地刺X坐标数组 */
    private int[] spikeX;
    /** 地刺Y坐标数组 */
    private int[] spikeY;
    /** 地刺发射方向基准X */
    private int spikeBaseX = 0;
    /** 地刺发射方向基准Y */
    private int spikeBaseY = 0;
    /** 地刺是否激活中 */
    private boolean spikeActive = false;
    /** 地刺排列数量 */
    private int spikeCount = 6;
    /** 地刺计时器 */
    private int spikeTimer = 0;
    /** 地刺是否向左发射 */
    private boolean spikeFromLeft = false;
    /** 升级时播放的特效 */
    private Sprite levelUpEffect;

    /** 武器数据引用 [id, type, level, equipped] */
    private byte[] weapon = null;
    /** 护甲数据引用 */
    private byte[] armor = null;
    /** 饰品数据引用 */
    private byte[] accessory = null;

    /** 物理攻击力 */
    private int attack = 0;
    /** 物理防御力 */
    private int defense = 25;
    /** 暴击率（百分比） */
    private byte critRate = 0;
    /** 英雄等级 */
    private byte level = 0;
    /** 怒气值 */
    private short energy = 0;
    /** 怒气上限的基数（按无符号读取，上限为其三倍） */
    private byte energyPerBar = 0;
    /** 当前经验值 */
    private int exp = 0;
    /** 升级所需经验 */
    private int nextExp = 0;
    /** 金币数量 */
    private int gold = 0;
    /** 伤害减免百分比 */
    private byte damageReduction = 0;
    /** 为 true 时生命、怒气和经验不再变化 */
    public boolean dead = false;

    /** 效果X偏移 */
    private int effectShiftX = 0;
    /** 效果Y偏移 */
    private int effectShiftY = 0;
    /** 未使用 */
    private boolean unusedFlagA = false;
    /** 未使用 */
    private boolean unusedFlagB = false;
    /** 触摸控制的纵向偏移 */
    private int touchOffsetY = 144;
    /** 上次命中目标的 {enemyType, hp, maxHp} */
    private int[] lastTargetStats = null;
    /** 读取存档时为 true，此时升级不扣除旧的生命上限 */
    private boolean loadingSave = false;

    /**
     * 获取攻击力。
     *
     * @return 当前攻击力
     */
    public final int getAttack() {
        return attack;
    }

    /**
     * 获取防御力。
     *
     * @return 当前防御力
     */
    public final int getDefense() {
        return defense;
    }

    /**
     * 获取暴击率。
     *
     * @return 暴击率，范围 [0, 100]
     */
    public final int getCritRate() {
        return critRate;
    }

    /**
     * 获取伤害减免百分比。
     *
     * @return 减免值，范围 [0, 100]
     */
    public final int getDamageReduction() {
        return damageReduction;
    }

    /**
     * 获取当前角色等级。
     *
     * @return 等级
     */
    public final int getLevel() {
        return level;
    }

    /**
     * 获取怒气值。
     *
     * @return 怒气值
     */
    public final int getEnergy() {
        return energy;
    }

    /**
     * 获取怒气上限基数（无符号）。
     *
     * @return 怒气上限基数
     */
    public final int getEnergyPerBar() {
        // Reads the byte as unsigned. reset stores -56, which reads back as 200, so addEnergy caps
        // energy at 3 × 200 = 600.
        return energyPerBar & 0xFF;
    }

    /**
     * 获取当前经验值。
     *
     * @return 经验值
     */
    public final int getExp() {
        return exp;
    }

    /**
     * 获取下一级升级所需的经验值。
     *
     * @return 升级所需经验
     */
    public final int getNextExp() {
        return nextExp;
    }

    /**
     * 获取当前金币数量。
     *
     * @return 金币数量
     */
    public final int getGold() {
        return gold;
    }

    /**
     * Unclamped. Equipment code removes a bonus by passing the negated value it added, and
     * level-ups remove the previous level's amount the same way.
     */
    private void addAttack(int amount) {
        attack += amount;
    }

    /**
     * Moves alongside attack on level-ups. It also receives a weapon's max power and an
     * accessory's damage value.
     */
    private void addDefense(int amount) {
        defense += amount;
    }

    /**
     * Clamps to [0, 100] after each change. update compares this percentage with a roll of 0–99,
     * so 100 makes every hit critical.
     */
    private void addCritRate(int amount) {
        critRate += amount;
        if (critRate > 100) {
            critRate = 100;
        }
        if (critRate < 0) {
            critRate = 0;
        }
    }

    /**
     * Same [0, 100] clamp. takeDamage scales damage by (100 - reduction) / 100, so 100 blocks all
     * damage.
     */
    private void addDamageReduction(int amount) {
        damageReduction += amount;
        if (damageReduction > 100) {
            damageReduction = 100;
        }
        if (damageReduction < 0) {
            damageReduction = 0;
        }
    }

    /**
     * Applies the change, caps the result at 3 × getEnergyPerBar() and returns false if energy
     * would drop below zero. In that case the change is undone. Example: with 300 energy,
     * addEnergy(-400) gives -100, which is reverted to 300 and returns false. Spending callers
     * rely on this: they deduct first and refund if the action cannot start. While dead it changes
     * nothing and returns true.
     */
    private boolean addEnergy(int amount) {
        if (dead) {
            return true;
        }
        energy += amount;
        if (energy > getEnergyPerBar() * 3) {
            energy = (short) (getEnergyPerBar() * 3);
        }
        if (energy < 0) {
            energy -= amount;
            return false;
        }
        return true;
    }

    /**
     * 增加经验值，自动处理升级。
     *
     * @param amount 经验值变化量
     */
    public final void addExp(int amount) {
        if (dead) {
            return;
        }
        exp += amount;
        // checkLevelUp can raise several levels in one call when the gain covers more than one
        // threshold.
        checkLevelUp();
    }

    /**
     * 增加金币。
     *
     * @param amount 金币变化量（可负）
     * @return 变化后金币是否仍不为负
     */
    public final boolean addGold(int amount) {
        // The amount is applied even when gold goes negative. The false return only reports that,
        // so a caller that spends must check it and undo the change itself.
        gold += amount;
        if (gold < 0) {
            return false;
        }
        return true;
    }

    /**
     * Keeps hp within [0, maxHp]. equipItem calls it with 0 just to clamp hp after maxHp changes.
     * While dead, hp is left as it is.
     */
    private void addHp(int amount) {
        if (dead) {
            return;
        }
        hp += amount;
        if (hp < 0) {
            hp = 0;
        }
        if (hp > maxHp) {
            hp = maxHp;
        }
    }

    /**
     * Unclamped, and hp is not adjusted here. Callers that lower maxHp clamp hp separately if
     * needed.
     */
    private void addMaxHp(int amount) {
        maxHp += amount;
    }

    /**
     * Levels up while exp is strictly greater than nextExp, carrying the surplus. Example: at
     * level 1 (nextExp 720), exp 800 becomes 80 at level 2 with nextExp 750. Exactly 720 does not
     * level. levelUpEffect must already be loaded.
     */
    private void checkLevelUp() {
        while (exp > nextExp) {
            exp -= nextExp;
            level++;
            // The effect restarts only if it is not already playing, so a multi-level gain plays
            // it once.
            if (levelUpEffect.isStopped(11)) {
                levelUpEffect.restart(11);
            }
            // computeNextExp reads the already raised level. Each apply method subtracts the
            // previous level's amount and adds the new one, so it must run exactly once per level
            // step.
            computeNextExp();
            applyLevelHp();
            applyLevelCritRate();
            applyLevelAttack();
        }
    }

    /**
     * Base attack and defense at level L are 46 + 4L. Example: going to level 2 removes 50 and
     * adds 54, a net +4 to both. At level 1 the delta is 0, which leaves reset's 50 in place.
     */
    private void applyLevelAttack() {
        int delta = 0;
        if (level != 1) {
            // Shift binds looser than minus, so this is (level - 1) × 4.
            int prev = 46 + (level - 1 << 2);
            addAttack(-prev);
            addDefense(-prev);
            delta = 46 + (level << 2);
        }
        addAttack(delta);
        addDefense(delta);
    }

    /**
     * Base crit at level L is 5 + (L - 1) / 5 with integer division. Example: reaching level 6
     * removes 5 + 4/5 = 5 and adds 5 + 5/5 = 6, a net +1. Levels 2 to 5 give net 0.
     */
    private void applyLevelCritRate() {
        byte delta = 0;
        if (level != 1) {
            addCritRate(-(5 + (level - 2) / 5));
            delta = (byte) (5 + (level - 1) / 5);
        }
        addCritRate(delta);
    }

    /**
     * Evaluated left to right with integer division: ((L-1)² + 60) / 5, times (3(L-1) + 60), then
     * / 10 × 10. The result is rounded down to a multiple of 10. Example: level 1 gives 12 × 60 =
     * 720; level 2 gives 61/5 = 12, then 12 × 63 = 756, which becomes 750.
     */
    private void computeNextExp() {
        nextExp = ((level - 1) * (level - 1) + 60) / 5 * ((level - 1) * 3 + 60) / 10 * 10;
    }

    /**
     * Base maxHp at level L is 460 + 40L, so level 1 is 500 and level 2 adds a net 40. While
     * loadingSave is true, the previous level's amount is not subtracted; only the new amount is
     * added.
     */
    private void applyLevelHp() {
        int delta = 0;
        if (level != 1) {
            if (!loadingSave) {
                addMaxHp(-(460 + (level - 1) * 40));
            }
            delta = 460 + level * 40;
        }
        addMaxHp(delta);
    }

    /**
     * Only the bag is created here. Stats stay at their field values until reset, and all sprites
     * stay null until the load methods run.
     */
    Hero() {
        this.bagItems = new Vector();
    }

    /**
     * 停止当前动作并重置战斗状态。
     *
     * @param unused 不使用的参数
     */
    public final void resetAction(boolean unused) {
        // Stops whatever animation the current action shows and puts the hero at action 0 facing
        // 2. spikeEffects must be loaded.
        this.sprite.stop(getAnimationId());
        this.horizontalFacing = 2;
        this.currentAction = 0;
        this.spikeActive = false;
        this.spikeTimer = 0;
        // Stops both spike animations so paintActor draws none and updateEffects can clear
        // spikeActive once spikeTimer is 0.
        for (int i = 0; i < this.spikeEffects.length; i++) {
            this.spikeEffects[i].stop(8);
            this.spikeEffects[i].stop(0);
        }
    }

    /**
     * 释放英雄的精灵和特效资源。
     */
    public final void releaseAssets() {
        // After this call, every load method must run again before update, paintActor, takeDamage
        // or resetAction, since they dereference these fields.
        this.sprite = null;
        this.fireEffect = null;
        this.slashEffects = null;
        this.arrowEffects = null;
        this.spikeX = null;
        this.spikeY = null;
        this.spikeEffects = null;
        this.levelUpEffect = null;
        // Both packs the load methods read from are evicted. The next load call reads them again.
        Sprite.evictPath("Hero.pak");
        Sprite.evictPath("fire_attack.pak");
    }

    /**
     * 加载英雄的动作数据和动画。
     */
    public final void loadHeroAssets() {
        // The action table is reloaded on every call, but the sprite is created only when it is
        // null.
        GameState.getInstance().loadAction("player.action", GameState.getInstance().actionSets[0]);
        this.actions = GameState.getInstance().actionSets[0].frames;
        if (this.sprite == null) {
            this.sprite = Sprite.load(null, "Hero.pak", true, 1);
            // Stops these actions' animations. takeDamage accepts a hit only while actions 20 to
            // 25 are all stopped.
            this.sprite.stop(this.actions[6].animationId);
            this.sprite.stop(this.actions[7].animationId);
            this.sprite.stop(this.actions[20].animationId);
            this.sprite.stop(this.actions[21].animationId);
            this.sprite.stop(this.actions[22].animationId);
            this.sprite.stop(this.actions[23].animationId);
            this.sprite.stop(this.actions[24].animationId);
            this.sprite.stop(this.actions[25].animationId);
        }
    }

    /**
     * 加载火焰攻击特效。
     */
    public final void loadFireAssets() {
        if (this.fireEffect == null) {
            this.fireEffect = Sprite.load(null, "fire_attack.pak", true, 1);
            // Animations 3 and 10 are the hit flashes that update restarts in state 3 and
            // paintActor draws while they play.
            this.fireEffect.stop(3);
            this.fireEffect.stop(10);
        }
    }

    /**
     * 加载斩击特效，创建 slashCount 个独立实例。
     */
    public final void loadSlashEffects() {
        if (this.slashEffects == null) {
            // One sprite per slash so several slashes could play at once. With slashCount 1 there
            // is a single slot.
            this.slashEffects = new Sprite[this.slashCount];
            for (int i = 0; i < this.slashCount; i++) {
                this.slashEffects[i] = Sprite.load(null, "fire_attack.pak", true, 1);
                this.slashEffects[i].stop(6);
                this.slashEffects[i].stop(6);
            }
        }
    }

    /**
     * 加载箭矢投射特效，创建 arrowCount 个独立实例。
     */
    public final void loadArrowEffects() {
        if (this.arrowEffects == null) {
            // paintActor and update index arrowEffects[0] and [1] directly as the two volleys, so
            // arrowCount must stay at least 2.
            this.arrowEffects = new Sprite[this.arrowCount];
            for (int i = 0; i < this.arrowCount; i++) {
                this.arrowEffects[i] = Sprite.load(null, "fire_attack.pak", true, 1);
                this.arrowEffects[i].stop(1);
            }
        }
    }

    /**
     * 加载地刺特效，初始化坐标和 spikeCount 个特效实例。
     */
    public final void loadSpikeEffects() {
        // Reallocates all three arrays if any is missing, keeping their lengths equal to
        // spikeCount. paintActor and updateEffects loop to spikeCount - 1.
        if (this.spikeX == null || this.spikeY == null || this.spikeEffects == null) {
            this.spikeX = new int[this.spikeCount];
            this.spikeY = new int[this.spikeCount];
            this.spikeEffects = new Sprite[this.spikeCount];
            for (int i = 0; i <= this.spikeCount - 1; i++) {
                this.spikeEffects[i] = Sprite.load(null, "fire_attack.pak", true, 1);
                this.spikeEffects[i].stop(8);
                this.spikeEffects[i].stop(0);
            }
        }
    }

    /**
     * 加载升级特效。
     */
    public final void loadLevelUpEffect() {
        if (this.levelUpEffect == null) {
            this.levelUpEffect = Sprite.load(null, "fire_attack.pak", true, 1);
            // Left stopped so checkLevelUp's isStopped test starts it on the first level-up.
            this.levelUpEffect.stop(11);
        }
    }

    /**
     * 将英雄属性和背包重置为初始值。
     * 设置等级1、攻击力50、防御力50、暴击率5的默认状态，
     * 清空所有装备，生命上限设为500并回满生命。
     */
    public final void reset() {
        // Runs once; later calls return at once until restart clears loaded.
        if (this.loaded) {
            return;
        }
        this.horizontalFacing = 2;
        this.level = 1;
        this.attack = 50;
        this.defense = 50;
        this.critRate = 5;
        this.energy = 0;
        this.exp = 0;
        this.nextExp = 0;
        this.gold = 0;
        this.damageReduction = 0;
        this.maxHp = 500;
        this.weapon = null;
        this.armor = null;
        this.accessory = null;
        this.bagItems.removeAllElements();
        // At level 1 the three apply calls add nothing. The base values set above already match
        // the level-1 formulas: attack 46 + 4 = 50, crit 5, maxHp 460 + 40 = 500. computeNextExp
        // then sets nextExp to 720.
        applyLevelAttack();
        applyLevelCritRate();
        computeNextExp();
        applyLevelHp();
        // Reads back as 200 unsigned, giving a 600 energy cap.
        this.energyPerBar = -56;
        this.hp = this.maxHp;
        // The shared generator drives the crit rolls in update, so reset must run before any melee
        // hit is resolved.
        this.random = GameState.getInstance().random;
        this.loaded = true;
    }

    /**
     * 重置英雄状态，重新加载完整属性。
     */
    public final void restart() {
        this.loaded = false;
        reset();
    }

    /**
     * 英雄受到伤害。若第 20~25 号动作仍在播放，则忽略本次伤害。
     *
     * @param damage 伤害值
     * @param heavy  是否为重击
     */
    public final void takeDamage(int damage, boolean heavy) {
        // Hits are ignored while any of actions 20 to 25 is playing. update selects these for rage
        // skill 3 (20/21), the spike cast (22/23) and action type 1 (24/25).
        if (!(this.sprite.isStopped(this.actions[20].animationId) && this.sprite.isStopped(this.actions[21].animationId)
                && this.sprite.isStopped(this.actions[22].animationId) && this.sprite.isStopped(this.actions[23].animationId)
                && this.sprite.isStopped(this.actions[24].animationId) && this.sprite.isStopped(this.actions[25].animationId))) {
            return;
        }
        // The next update consumes this flag and switches to the hit reaction state 3. heavy
        // chooses the heavier pose there.
        this.hitFlag = true;
        this.heavyAttack = heavy;
        // Taking damage builds energy: 6 for a hit above 150, otherwise 3.
        if (damage > 150) {
            addEnergy(6);
        } else {
            addEnergy(3);
        }
        // Example: 200 damage with reduction 25 removes 200 × 75 / 100 = 150 hp and adds 6 energy.
        addHp(-(damage * (100 - this.damageReduction) / 100));
        GameState.getInstance().hitsTaken++;
    }

    /**
     * 绘制英雄和所有特效精灵。
     * 渲染远程箭矢、火焰、升级特效、斩击和地刺特效。
     *
     * @param graphics 图形上下文
     * @param x        X偏移
     * @param y        Y偏移
     * @param flag     传给父类绘制的参数
     */
    public final void paintActor(Graphics graphics, int x, int y, boolean flag) {
        // Draws the volley sprites once before the hero and again after super.paintActor below, so
        // later draws cover the earlier ones.
        if (!this.arrowEffects[0].isStopped(1)) {
            for (int n = 0; n <= 0; n++) {
                this.arrowEffects[0].drawCurrent(graphics, 1, getX() + x - 5, getY() + y - 5);
            }
        }
        if (!this.arrowEffects[1].isStopped(1)) {
            for (int n = 0; n < 2; n++) {
                int dx;
                switch (n) {
                    case 0:
                        dx = -20;
                        break;
                    default:
                        dx = 20;
                        break;
                }
                this.arrowEffects[1].drawCurrent(graphics, 1, getX() + x + dx, getY() + y - 10);
            }
        }
        super.paintActor(graphics, x, y, flag);
        if (!this.fireEffect.isStopped(10)) {
            // update sets effectShiftY to the hero's y minus 50, so adding 50 places the flash at
            // the hero's recorded position.
            this.fireEffect.drawCurrent(graphics, 10, this.effectShiftX + x, this.effectShiftY + y + 50);
        }
        if (!this.fireEffect.isStopped(3)) {
            this.fireEffect.drawCurrent(graphics, 3, this.effectShiftX + x, this.effectShiftY + y + 50);
        }
        if (!this.levelUpEffect.isStopped(11)) {
            this.levelUpEffect.drawCurrent(graphics, 11, getX() + x, getY() + y);
        }
        // All slash slots share the single slashX/slashY position set when a slash starts.
        for (int slot = 0; slot < this.slashCount; slot++) {
            if (!this.slashEffects[slot].isStopped(6)) {
                this.slashEffects[slot].drawCurrent(graphics, 6, this.slashX + x, this.slashY + y);
            }
        }
        // Volley 0 is drawn three times: at -30 and +30 horizontally, and once at (5, 5).
        if (!this.arrowEffects[0].isStopped(1)) {
            for (int slot = 0; slot < 3; slot++) {
                int dx = 0;
                int dy = 0;
                switch (slot) {
                    case 0:
                        dx = -30;
                        break;
                    case 1:
                        dx = 30;
                        break;
                    case 2:
                        dy = 5;
                        dx = 5;
                        break;
                    default:
                        break;
                }
                this.arrowEffects[0].drawCurrent(graphics, 1, getX() + x + dx, getY() + y + dy);
            }
        }
        // Volley 1 is drawn four times: at ±60 on the hero's row and at ±30 ten pixels lower.
        if (!this.arrowEffects[1].isStopped(1)) {
            for (int slot = 0; slot < 4; slot++) {
                int dx = 0;
                int dy = 0;
                switch (slot) {
                    case 0:
                        dx = -60;
                        break;
                    case 1:
                        dx = 60;
                        break;
                    case 2:
                        dx = -30;
                        dy = 10;
                        break;
                    case 3:
                        dx = 30;
                        dy = 10;
                        break;
                    default:
                        break;
                }
                this.arrowEffects[1].drawCurrent(graphics, 1, getX() + x + dx, getY() + y + dy);
            }
        }
        // A spike using animation 8 is drawn 30 px left of its x and one using animation 0 is
        // drawn 30 px right. Each is drawn in three rows at -20, 0 and +20, with the outer rows
        // pulled 10 px back toward x.
        for (int slot = 0; slot <= this.spikeCount - 1; slot++) {
            if (!this.spikeEffects[slot].isStopped(8)) {
                this.spikeEffects[slot].drawCurrent(graphics, 8, this.spikeX[slot] + x - 30 + 10, this.spikeY[slot] - 20 + y);
                this.spikeEffects[slot].drawCurrent(graphics, 8, this.spikeX[slot] + x - 30, this.spikeY[slot] + y);
                this.spikeEffects[slot].drawCurrent(graphics, 8, this.spikeX[slot] + x - 30 + 10, this.spikeY[slot] + 20 + y);
            }
            if (!this.spikeEffects[slot].isStopped(0)) {
                this.spikeEffects[slot].drawCurrent(graphics, 0, this.spikeX[slot] + x + 30 - 10, this.spikeY[slot] - 20 + y);
                this.spikeEffects[slot].drawCurrent(graphics, 0, this.spikeX[slot] + x + 30, this.spikeY[slot] + y);
                this.spikeEffects[slot].drawCurrent(graphics, 0, this.spikeX[slot] + x + 30 - 10, this.spikeY[slot] + 20 + y);
            }
        }
    }

    /**
     * 英雄每帧更新逻辑。
     *
     * 1. 读取键盘输入（移动/攻击/大招/怒气/药品）
     * 2. 读取按钮点击输入
     * 3. 触摸屏方向控制
     * 4. 碰撞检测（敌人/掉落物品）
     * 5. 连招系统状态管理
     * 6. 更新动画帧和特效
     */
    public final void update() {
        // Only the first matching branch runs, so at most one direction applies per frame: right,
        // then left, up, down. Horizontal moves also set facing; vertical moves keep it.
        if (Screen.isKeyDown(8) || Screen.isKeyDown(2048)) {
            this.moveDir = 2;
            this.horizontalFacing = 2;
            this.actorState = 1;
        } else if (Screen.isKeyDown(4) || Screen.isKeyDown(512)) {
            this.moveDir = 1;
            this.horizontalFacing = 1;
            this.actorState = 1;
        } else if (Screen.isKeyDown(1) || Screen.isKeyDown(128)) {
            this.moveDir = 3;
            this.actorState = 1;
        } else if (Screen.isKeyDown(2) || Screen.isKeyDown(8192)) {
            this.moveDir = 4;
            this.actorState = 1;
        } else if (Screen.isKeyPressed(32) && GameState.getInstance().stageIndex != 0) {
            if (!useHealingItem()) {
                BattleScreen.getInstance().showMessage(new String[]{"背包无金创药"});
            }
        } else if (!Screen.isKeyPressed(16) && !Screen.isKeyPressed(1024)) {
            if (Screen.isKeyPressed(256)) {
                useRageSkill();
            } else if (Screen.isKeyPressed(32768)) {
                // Energy is deducted first and refunded if animations 18 and 19 are not both
                // stopped. It is kept only when action type 1 actually starts.
                if (addEnergy(-400)) {
                    if (this.sprite.isStopped(19) && this.sprite.isStopped(18)) {
                        this.actionType = 1;
                        // The attack serial cycles 0, 1, …, 50, 0. A fresh value is passed to
                        // registerHit for each new attack.
                        if (this.attackSerial < 50) {
                            this.attackSerial++;
                        } else {
                            this.attackSerial = 0;
                        }
                    } else {
                        addEnergy(400);
                    }
                } else {
                    BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                }
            } else if (Screen.isKeyPressed(65536)) {
                if (addEnergy(-250)) {
                    // The spike cast also needs no spikes in flight, no steps left in spikeTimer,
                    // and no hit taken this frame. Otherwise the 250 energy is refunded.
                    if (this.sprite.isStopped(19) && this.sprite.isStopped(18) && !this.spikeActive && this.spikeTimer == 0 && !this.hitFlag) {
                        this.actionType = 4;
                        // updateEffects waits out the 4-frame cooldown before laying spikes.
                        // spikeTimer 6 means six spike steps.
                        this.cooldown = 4;
                        this.spikeTimer = 6;
                        if (this.attackSerial < 50) {
                            this.attackSerial++;
                        } else {
                            this.attackSerial = 0;
                        }
                    } else {
                        addEnergy(250);
                    }
                } else {
                    BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                }
            }
        } else {
            // A melee request. Case 2 of the state switch below turns it into a combo step.
            this.actorState = 2;
        }
        if (Screen.hasPointer()) {
            // Five 20×20 touch buttons spaced 40 px apart at the bottom edge. Example: with a
            // 240-wide screen their left edges are at x = 30, 70, 110, 150 and 190, all at y =
            // screenHeight - 20.
            for (int index = 0; index < 5; index++) {
                if (DialogueBox.contains((Screen.screenWidth >> 1) - 90 + index * 40, Screen.screenHeight - 20, 20, 20, Screen.getTapX(), Screen.getTapY())) {
                    // The buttons mirror the keys: 0 attack, 1 action type 1 for 400 energy, 2
                    // spikes for 250, 3 healing drug, 4 rage skill.
                    switch (index) {
                        case 0: {
                            this.actorState = 2;
                            break;
                        }
                        case 1:
                            if (addEnergy(-400)) {
                                if (this.sprite.isStopped(19) && this.sprite.isStopped(18)) {
                                    this.actionType = 1;
                                    if (this.attackSerial < 50) {
                                        this.attackSerial++;
                                        break;
                                    }
                                    this.attackSerial = 0;
                                } else {
                                    addEnergy(400);
                                }
                                break;
                            }
                            BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                            break;
                        case 2:
                            if (addEnergy(-250)) {
                                if (this.sprite.isStopped(19) && this.sprite.isStopped(18) && !this.spikeActive && this.spikeTimer == 0 && !this.hitFlag) {
                                    this.actionType = 4;
                                    this.cooldown = 4;
                                    this.spikeTimer = 6;
                                    if (this.attackSerial < 50) {
                                        this.attackSerial++;
                                        break;
                                    }
                                    this.attackSerial = 0;
                                } else {
                                    addEnergy(250);
                                }
                                break;
                            }
                            BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                            break;
                        case 3:
                            if (GameState.getInstance().stageIndex != 0 && !useHealingItem()) {
                                BattleScreen.getInstance().showMessage(new String[]{"背包无金创药"});
                            }
                            break;
                        case 4:
                            useRageSkill();
                            break;
                        default:
                            break;
                    }
                }
            }
            // Movement by pointer applies only above the button row and only when the pointer x is
            // not -1.
            if (Screen.getPointerY() < Screen.screenHeight - 20 && Screen.getPointerX() != -1) {
                int scrollX = BattleScreen.getInstance().getMapScrollX();
                int scrollY = BattleScreen.getInstance().getMapScrollY();
                // A 25 px dead zone on each side of the hero. Horizontal steering is tested first,
                // so vertical steering happens only when the pointer is within that zone.
                if (Screen.getPointerX() - scrollX > getX() + 25) {
                    this.moveDir = 2;
                    this.horizontalFacing = 2;
                    this.actorState = 1;
                } else if (Screen.getPointerX() - scrollX < getX() - 25) {
                    this.moveDir = 1;
                    this.horizontalFacing = 1;
                    this.actorState = 1;
                } else if (Screen.getPointerY() + scrollY > getY() + this.touchOffsetY) {
                    this.moveDir = 4;
                    this.actorState = 1;
                } else if (Screen.getPointerY() + scrollY < getY() + this.touchOffsetY - 70) {
                    this.moveDir = 3;
                    this.actorState = 1;
                }
            }
        }
        // Being hit overrides any movement or attack chosen above for this frame.
        if (this.hitFlag) {
            this.actorState = 3;
            this.hitFlag = false;
        }
        for (int i = 0; i < StageManager.getSprites().size(); i++) {
            ItemSelector target = (ItemSelector) StageManager.getSprites().elementAt(i);
            if (target.active) {
                // Melee needs the target within 15 px vertically and an overlap between the hero's
                // current animation and the target's sprite.
                if (Math.abs(target.getY() - getY()) < 15
                        && Sprite.collidesWith(this.sprite, getAnimationId(), getX(), getY(), target.sprite, target.getAnimationId(), target.getX(), target.getY(), false)) {
                    // registerHit receives the current serial and animation. Damage is applied
                    // only when it returns true.
                    if (target.registerHit(this.attackSerial, getAnimationId())) {
                        int damage = this.attack;
                        int defenseValue = this.defense;
                        boolean heavy = false;
                        // Animations 8 and 9 (combo step 1, both facings) count as heavy hits.
                        if (getAnimationId() == 9 || getAnimationId() == 8) {
                            heavy = true;
                        }
                        boolean crit = false;
                        // The shift drops the sign bit, so the remainder is 0–99. A crit rate of 5
                        // means a 5% chance.
                        if ((this.random.nextInt() >>> 1) % 100 < this.critRate) {
                            crit = true;
                            BattleScreen.getInstance().showCrit();
                        }
                        // Actions 8 to 19 (combo steps and rage skills 1 and 2) build energy on
                        // hit: 5 on a crit, 2 otherwise.
                        if (this.currentAction >= 8 && this.currentAction <= 19) {
                            if (crit) {
                                addEnergy(5);
                            } else {
                                addEnergy(2);
                            }
                        }
                        // Actions 16 and 17 (rage skill 1) pass half of both attack and defense.
                        // Example: 54 becomes 27.
                        if (this.currentAction == 16 || this.currentAction == 17) {
                            damage /= 2;
                            defenseValue /= 2;
                        }
                        target.takeHit(damage, defenseValue, heavy, crit);
                        recordTarget(target);
                    } else if (getAnimationId() == 11 || getAnimationId() == 10) {
                        if (this.attackSerial < 50) {
                            this.attackSerial++;
                        } else {
                            this.attackSerial = 0;
                        }
                    }
                }
                // Volley 0 hits only targets within 30 px vertically and 180 px horizontally.
                if (!this.arrowEffects[0].isStopped(1) && Math.abs(target.getY() - getY()) < 30 && Math.abs(target.getX() - getX()) < 180) {
                    // Six probe offsets. Probes 4 and 5 fall to default and both test the hero's
                    // own position.
                    for (int n = 0; n < 6; n++) {
                        int dx = 0;
                        int dy = 0;
                        switch (n) {
                            case 0:
                                dx = -20;
                                break;
                            case 1:
                                dx = 20;
                                break;
                            case 2:
                                dy = 5;
                                break;
                            case 3:
                                dy = -5;
                                break;
                            default:
                                break;
                        }
                        if (Sprite.collidesWith(this.arrowEffects[0], 1, getX() + dx, getY() + dy, target.sprite, target.getAnimationId(), target.getX(), target.getY(), true)
                                && target.registerHit(this.attackSerial, getAnimationId())) {
                            int dmg = this.attack;
                            int dfn = this.defense;
                            // During actions 20 and 21 (rage skill 3), volley 0 passes triple
                            // attack and defense. Each accepted hit adds 2 energy.
                            if (this.currentAction == 20 || this.currentAction == 21) {
                                dmg *= 3;
                                dfn *= 3;
                            }
                            addEnergy(2);
                            target.takeHit(dmg, dfn, true, false);
                            recordTarget(target);
                        }
                    }
                }
                if (!this.arrowEffects[1].isStopped(1) && Math.abs(target.getY() - getY()) < 30 && Math.abs(target.getX() - getX()) < 180) {
                    for (int n = 0; n < 6; n++) {
                        int dx = 0;
                        int dy = 0;
                        switch (n) {
                            case 0:
                                dx = -60;
                                break;
                            case 1:
                                dx = 60;
                                break;
                            case 2:
                                dx = -30;
                                dy = 10;
                                break;
                            case 3:
                                dx = 30;
                                dy = 10;
                                break;
                            case 4:
                                dx = -20;
                                dy = -10;
                                break;
                            case 5:
                                dx = 20;
                                dy = -10;
                                break;
                            default:
                                break;
                        }
                        if (Sprite.collidesWith(this.arrowEffects[1], 1, getX() + dx, getY() + dy, target.sprite, target.getAnimationId(), target.getX(), target.getY(), true)
                                && target.registerHit(this.attackSerial, getAnimationId())) {
                            int dmg = this.attack;
                            int dfn = this.defense;
                            // Volley 1 passes five times attack and defense during actions 20 and
                            // 21.
                            if (this.currentAction == 20 || this.currentAction == 21) {
                                dmg *= 5;
                                dfn *= 5;
                            }
                            addEnergy(2);
                            target.takeHit(dmg, dfn, true, false);
                            recordTarget(target);
                        }
                    }
                }
                // Slashes are tested only for targets within 15 px vertically and 180 px
                // horizontally of the hero.
                if (Math.abs(target.getY() - getY()) < 15 && Math.abs(target.getX() - getX()) < 180) {
                    for (int n = 0; n < this.slashCount; n++) {
                        if (!this.slashEffects[n].isStopped(6)
                                && Sprite.collidesWith(this.slashEffects[n], 6, this.slashX, this.slashY, target.sprite, target.getAnimationId(), target.getX(), target.getY(), true)
                                && target.registerHit(this.attackSerial, getAnimationId())) {
                            // A slash always passes triple attack and defense, whatever the
                            // current action.
                            target.takeHit(this.attack * 3, this.defense * 3, true, false);
                            recordTarget(target);
                        }
                    }
                }
                // Spikes test targets within 35 px vertically and 100 px horizontally of
                // spikeBaseX/Y, which advances with each new spike.
                if (this.spikeActive && Math.abs(target.getY() - this.spikeBaseY) < 35 && Math.abs(target.getX() - this.spikeBaseX) < 100) {
                    int hit = 0;
                    // The collision offsets mirror paintActor's outer rows. Animation 8 tests 30
                    // px left and animation 0 tests 30 px right, each at ±20 vertically.
                    for (int spike = 0; spike <= this.spikeCount - 1; spike++) {
                        if (!this.spikeEffects[spike].isStopped(8)
                                && (Sprite.collidesWith(this.spikeEffects[spike], 8, this.spikeX[spike] - 30, this.spikeY[spike] - 20, target.sprite, target.getAnimationId(),
                                target.getX(), target.getY(), true)
                                || Sprite.collidesWith(this.spikeEffects[spike], 8, this.spikeX[spike] - 30, this.spikeY[spike] + 20,
                                target.sprite, target.getAnimationId(), target.getX(), target.getY(), true))) {
                            hit = 1;
                        }
                        if (!this.spikeEffects[spike].isStopped(0)
                                && (Sprite.collidesWith(this.spikeEffects[spike], 0, this.spikeX[spike] + 30, this.spikeY[spike] - 20, target.sprite, target.getAnimationId(),
                                target.getX(), target.getY(), true)
                                || Sprite.collidesWith(this.spikeEffects[spike], 0, this.spikeX[spike] + 30, this.spikeY[spike] + 20,
                                target.sprite, target.getAnimationId(), target.getX(), target.getY(), true))) {
                            hit = 1;
                        }
                    }
                    // All spikes together call registerHit at most once per target per frame, with
                    // id 200 and attack shifted left by 3. Example: attack 54 passes 432.
                    if (hit != 0 && target.registerHit(this.attackSerial, 200)) {
                        target.takeHit(this.attack << 3, this.defense << 3, true, false);
                        recordTarget(target);
                    }
                }
            }
        }
        int action = 0;
        int dir;
        // dir 0 for facing 2 and 1 otherwise. Every action pair below is indexed as base + dir.
        if (this.horizontalFacing == 2) {
            dir = 0;
        } else {
            dir = 1;
        }
        switch (this.actorState) {
            case 0: {
                setAction(dir);
                break;
            }
            case 1: {
                switch (this.moveDir) {
                    case 1:
                        // Movement happens only if the current action allows it: 10 px per frame
                        // horizontally, 6 px vertically. The walk action (2 + dir) is set
                        // afterwards.
                        if (this.actions[this.currentAction].movesSprite) {
                            move(-10, 0);
                        }
                        break;
                    case 2:
                        if (this.actions[this.currentAction].movesSprite) {
                            move(10, 0);
                        }
                        break;
                    case 3:
                        if (this.actions[this.currentAction].movesSprite) {
                            move(0, -6);
                        }
                        break;
                    case 4:
                        if (this.actions[this.currentAction].movesSprite) {
                            move(0, 6);
                        }
                        break;
                    default:
                        break;
                }
                setAction(dir + 2);
                break;
            }
            case 2: {
                // With no combo animation playing and nothing queued, the attack starts combo step
                // 1 with a fresh serial.
                if (isSlotEmpty(0) && isSlotEmpty(1) && isSlotEmpty(2) && isSlotEmpty(3) && this.comboStep == 0 && this.pendingSkill == 0) {
                    if (this.attackSerial < 50) {
                        this.attackSerial++;
                    } else {
                        this.attackSerial = 0;
                    }
                    this.comboStep = 1;
                    this.idle = false;
                    break;
                }
                // Pressing attack while a slot's animation plays queues the next step: slot 0
                // queues step 2, slot 1 queues step 3, slot 2 queues step 4. Each step plays only
                // after that slot empties.
                if (!isSlotEmpty(0) && this.pendingSkill == 0) {
                    this.comboStep = 2;
                    this.idle = false;
                    break;
                }
                if (!isSlotEmpty(1) && this.pendingSkill == 0) {
                    this.comboStep = 3;
                    this.idle = false;
                    break;
                }
                if (!isSlotEmpty(2) && this.pendingSkill == 0) {
                    this.comboStep = 4;
                    this.idle = false;
                }
                break;
            }
            case 3: {
                int pose;
                // The hit pose is 6 + dir for a heavy hit and 4 + dir otherwise. The heavy flag is
                // consumed here.
                if (this.heavyAttack) {
                    pose = 6;
                    this.heavyAttack = false;
                } else {
                    pose = 4;
                }
                setAction(pose + dir);
                // The flash restarts fire animation 3 for dir 0 or 10 for dir 1, the two
                // animations paintActor draws. The position is stored relative to the hero's
                // current spot.
                int duration = 3;
                if (dir == 1) {
                    duration = 10;
                }
                this.effectShiftX = getX();
                this.effectShiftY = getY() - 50;
                this.fireEffect.restart(duration);
                // Being hit cancels any pending action type before updateEffects runs it.
                if (this.actionType != 0) {
                    this.actionType = 0;
                }
                break;
            }
            default:
                break;
        }
        // action becomes 1 when step 1 is requested, or when the queued step's or skill's
        // preceding slot has emptied: step 2 or skill 1 waits for slot 0, step 3 or skill 2 for
        // slot 1, step 4 or skill 3 for slot 2.
        if (!this.idle) {
            if (this.comboStep == 1) {
                action = 1;
            } else if (this.comboStep != 2 && this.pendingSkill != 1 || !isSlotEmpty(0)) {
                if (this.comboStep != 3 && this.pendingSkill != 2 || !isSlotEmpty(1)) {
                    if ((this.comboStep == 4 || this.pendingSkill == 3) && isSlotEmpty(2)) {
                        action = 1;
                    }
                } else {
                    action = 1;
                }
            } else {
                action = 1;
            }
        }
        this.defaultAction = dir;
        if (action != 0) {
            if (this.pendingSkill == 0) {
                // (3 + step) shifted left once, plus dir: step 1 gives action 8, step 2 gives 10,
                // step 3 gives 12, step 4 gives 14.
                setAction((3 + this.comboStep << 1) + dir);
            } else {
                // (7 + skill) shifted left once, plus dir: skill 1 gives 16, skill 2 gives 18,
                // skill 3 gives 20. Skills 2 and 3 also queue their effect type after a 5-frame
                // cooldown.
                setAction((7 + this.pendingSkill << 1) + dir);
                if (this.pendingSkill == 2) {
                    this.cooldown = 5;
                    this.actionType = this.pendingSkill;
                }
                if (this.pendingSkill == 3) {
                    this.cooldown = 5;
                    this.actionType = this.pendingSkill;
                }
            }
            // Both queues clear once the action is set, so each request plays once.
            this.comboStep = 0;
            this.pendingSkill = 0;
        }
        // While a cast type is pending, its pose (24 + dir for type 1, 22 + dir for type 4)
        // overrides the action chosen above on every frame.
        if (this.actionType == 1) {
            setAction(dir + 24);
        } else if (this.actionType == 4) {
            setAction(dir + 22);
        }
        // The state is cleared every frame, so movement and attack must be requested again on each
        // update.
        this.actorState = 0;
        Vector drops;
        if ((drops = StageManager.getParticles()).size() > 0) {
            for (int i = 0; i < drops.size(); i++) {
                DropIcon drop;
                // A drop is collected when it is within 14 px vertically and the hero's animation
                // overlaps a 23×21 box at the drop's position.
                if (Math.abs((drop = (DropIcon) drops.elementAt(i)).getY() - getY()) < 14
                        && this.sprite.collides(getAnimationId(), getX(), getY(), drop.getX(), drop.getY(), 23, 21)) {
                    if (drop.getItemId() != -1) {
                        if (drop.slot != -1) {
                            // Item 1 in slot 9 adds energy on the spot instead of going into the
                            // bag. The break ends the scan for this frame.
                            if (drop.slot == 9 && drop.getItemId() == 1) {
                                BattleScreen.getInstance().stageManager.removeParticle(drop);
                                int rage = RewardHolder.instance.getDrugEffect(drop.getItemId());
                                addEnergy(rage);
                                BattleScreen.getInstance().showMessage(new String[]{"怒气增加" + rage + "点"});
                                break;
                            }
                            // Equipment and drugs go to the bag. Anything with item id -1 or slot
                            // -1 falls through to the gold pickup below.
                            if (addItem(drop.getItemId(), drop.slot, drop.getAmount())) {
                                BattleScreen.getInstance().stageManager.removeParticle(drop);
                                String text = "";
                                int color = 16777215;
                                // The name lookup follows the slot groups: 0–2 weapons, 3–5 armor,
                                // 6–8 accessories, 9 drugs. Within each equipment group the three
                                // slots use three different colors, and the same three repeat
                                // across groups.
                                switch (drop.slot) {
                                    case 0:
                                        text = RewardHolder.instance.getWeaponName(drop.getItemId());
                                        color = 2031360;
                                        break;
                                    case 1:
                                        text = RewardHolder.instance.getWeaponName(drop.getItemId());
                                        color = 28893;
                                        break;
                                    case 2:
                                        text = RewardHolder.instance.getWeaponName(drop.getItemId());
                                        color = 10696174;
                                        break;
                                    case 3:
                                        text = RewardHolder.instance.getArmorName(drop.getItemId());
                                        color = 2031360;
                                        break;
                                    case 4:
                                        text = RewardHolder.instance.getArmorName(drop.getItemId());
                                        color = 28893;
                                        break;
                                    case 5:
                                        text = RewardHolder.instance.getArmorName(drop.getItemId());
                                        color = 10696174;
                                        break;
                                    case 6:
                                        text = RewardHolder.instance.getAccessoryName(drop.getItemId());
                                        color = 2031360;
                                        break;
                                    case 7:
                                        text = RewardHolder.instance.getAccessoryName(drop.getItemId());
                                        color = 28893;
                                        break;
                                    case 8:
                                        text = RewardHolder.instance.getAccessoryName(drop.getItemId());
                                        color = 10696174;
                                        break;
                                    case 9:
                                        text = RewardHolder.instance.getDrugName(drop.getItemId());
                                        break;
                                    default:
                                        break;
                                }
                                BattleScreen.getInstance().showMessage(new String[]{"获得", text}, color, (byte) 1);
                                // Steps i back so the same index is examined again on the next
                                // pass.
                                i--;
                                continue;
                            }
                            // The drop stays on the ground, so this message repeats on every frame
                            // the hero overlaps it while the bag is full.
                            BattleScreen.getInstance().showMessage(new String[]{"", "包裹已满"}, 16711680, (byte) 1);
                            continue;
                        }
                    }
                    // The drop's amount is taken as gold.
                    BattleScreen.getInstance().stageManager.removeParticle(drop);
                    addGold(drop.getAmount());
                    BattleScreen.getInstance().showMessage(new String[]{"获得" + drop.getAmount() + "两"});
                }
            }
        }
        // Effects advance after the action is chosen, so a cast requested this frame counts its
        // cooldown starting now.
        super.update();
        updateEffects();
        this.fireEffect.advance(3, 1);
        this.fireEffect.advance(10, 1);
        this.levelUpEffect.advance(11, 1);
    }

    /**
     * Uses the first bag entry of kind 9 with id 0. It returns false when there is none.
     */
    private boolean useHealingItem() {
        int size = this.bagItems.size();
        for (int i = 0; i < size; i++) {
            if (getItemKind(i) == 9 && getItemId(i) == 0) {
                useItemAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A rage skill can be queued only while a combo slot is playing or a combo step is pending.
     * The first playing slot decides which skill: slot 0 costs 50 energy for skill 1, slot 1 costs
     * 90 for skill 2, slot 2 costs 130 for skill 3. If only slot 3 is playing or only comboStep is
     * set, nothing happens.
     */
    private void useRageSkill() {
        if (!isSlotEmpty(0) || !isSlotEmpty(1) || !isSlotEmpty(2) || !isSlotEmpty(3) || this.comboStep != 0) {
            if (!isSlotEmpty(0)) {
                if (addEnergy(-50)) {
                    this.pendingSkill = 1;
                    this.idle = false;
                    return;
                }
                BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                return;
            }
            if (!isSlotEmpty(1)) {
                if (addEnergy(-90)) {
                    this.pendingSkill = 2;
                    this.idle = false;
                    return;
                }
                BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
                return;
            }
            if (!isSlotEmpty(2)) {
                if (addEnergy(-130)) {
                    this.pendingSkill = 3;
                    this.idle = false;
                    return;
                }
                BattleScreen.getInstance().showMessage(new String[]{"怒气不足"});
            }
        }
    }

    /**
     * Slot s covers actions 8 + 2s and 9 + 2s, one per facing: slot 0 is actions 8/9 and slot 3 is
     * 14/15. A slot is empty when neither animation is active.
     */
    private boolean isSlotEmpty(int slot) {
        for (int frame = 0; frame < 2; frame++) {
            if (this.sprite.isActive(this.actions[8 + (slot << 1) + frame].animationId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs once per update. It advances the effect sprites, lays one spike every second frame
     * while a spike run is active, then carries out the pending action type once its cooldown has
     * reached 0.
     */
    private void updateEffects() {
        for (int i = 0; i < this.slashCount; i++) {
            this.slashEffects[i].advance(6, 1);
        }
        for (int i = 0; i <= this.arrowCount - 1; i++) {
            this.arrowEffects[i].advance(1, 1);
        }
        if (this.spikeActive) {
            int allStopped = 1;
            for (int idx = 0; idx <= this.spikeCount - 1; idx++) {
                this.spikeEffects[idx].advance(8, 1);
                this.spikeEffects[idx].advance(0, 1);
                if (allStopped != 0) {
                    // Stays 1 only while every spike checked so far has both animations stopped.
                    // Once it is 0 it is not recomputed, but the advance calls still run for every
                    // spike.
                    allStopped = (allStopped != 0 && this.spikeEffects[idx].isStopped(8) ? 1 : 0) != 0 && this.spikeEffects[idx].isStopped(0) ? 1 : 0;
                }
            }
            // After a spike is laid, spikeDelay is 1, so the next frame only counts down and the
            // following frame lays the next spike.
            if (this.spikeDelay > 0) {
                this.spikeDelay--;
            } else {
                // The run ends only when no steps remain and every spike animation has finished.
                if (allStopped != 0 && this.spikeTimer == 0) {
                    this.spikeActive = false;
                }
                if (this.spikeTimer > 0) {
                    this.spikeTimer--;
                    for (int idx = 0; idx <= this.spikeCount - 1; idx++) {
                        this.spikeY[idx] = this.spikeBaseY;
                        if (this.spikeFromLeft) {
                            if (this.spikeEffects[idx].isStopped(8)) {
                                // Each step goes 30 px further from the previous one. Example:
                                // cast at x 100 facing 2 lays spikes at 130, 160, 190, 220, 250
                                // and 280; facing 1 goes 70, 40 and so on.
                                this.spikeBaseX = this.spikeX[idx] = this.spikeBaseX - 30;
                                this.spikeEffects[idx].start(8, true);
                                break;
                            }
                            // If slot idx is still playing, slot idx + 1 is tried. The loop places
                            // the spike in the first slot whose animation has stopped. If none
                            // has, nothing is laid, but the step still uses up one count of
                            // spikeTimer.
                            if (idx <= this.spikeCount - 2 && this.spikeEffects[idx + 1].isStopped(8)) {
                                int nx = this.spikeBaseX - 30;
                                this.spikeX[idx + 1] = nx;
                                this.spikeBaseX = nx;
                                this.spikeEffects[idx + 1].start(8, true);
                                break;
                            }
                        } else {
                            if (this.spikeEffects[idx].isStopped(0)) {
                                this.spikeBaseX = this.spikeX[idx] = this.spikeBaseX + 30;
                                this.spikeEffects[idx].start(0, true);
                                break;
                            }
                            if (idx <= this.spikeCount - 2 && this.spikeEffects[idx + 1].isStopped(0)) {
                                int nx = this.spikeBaseX + 30;
                                this.spikeX[idx + 1] = nx;
                                this.spikeBaseX = nx;
                                this.spikeEffects[idx + 1].start(0, true);
                                break;
                            }
                        }
                    }
                    // Each spike step takes a new serial, so a target can be hit once per step
                    // rather than once per cast.
                    if (this.attackSerial < 50) {
                        this.attackSerial++;
                    } else {
                        this.attackSerial = 0;
                    }
                    this.spikeDelay = 1;
                }
            }
        }
        if (this.actionType == 0) {
            return;
        }
        // Counts down before acting. Example: a cooldown of 4 delays the effect by four calls.
        if (this.cooldown != 0) {
            this.cooldown--;
            return;
        }
        switch (this.actionType) {
            case 1:
                // Calls startSpawning. If a spike cast was also queued (spikeTimer still 6), the
                // break falls through to the spike setup below in the same call.
                BattleScreen.getInstance().startSpawning();
                if (this.spikeTimer == 6) {
                    this.actionType = 4;
                    break;
                }
                this.actionType = 0;
                return;
            case 2:
                // Lays one slash per call, 4 calls apart, until slashCount slashes have started.
                // The call after the last one resets the counters and clears the type.
                if (this.slashIndex < this.slashCount) {
                    if (this.slashDelay != 0) {
                        this.slashDelay--;
                        return;
                    }
                    int slot = 0;
                    while (slot < this.slashCount) {
                        if (!this.slashEffects[slot].isStopped(6)) {
                            slot++;
                            continue;
                        }
                        // The slash is placed 70 px ahead in the facing direction and 25 px below
                        // the hero.
                        if (this.horizontalFacing == 2) {
                            this.slashX = getX() + 70;
                        } else {
                            this.slashX = getX() - 70;
                        }
                        this.slashY = getY() + 25;
                        this.slashEffects[slot].start(6, true);
                        this.slashIndex++;
                        break;
                    }
                    // Vibrates and restarts the delay even if no stopped slot was found.
                    BattleScreen.vibrate();
                    this.slashDelay = 4;
                    return;
                }
                this.slashIndex = 0;
                this.slashDelay = 0;
                this.actionType = 0;
                return;
            case 3:
                // Restarts one stopped volley per call, 4 calls apart. With arrowCount 2, volley 0
                // starts first and volley 1 four calls later. The call after that clears the type.
                if (this.arrowIndex <= this.arrowCount - 1) {
                    if (this.arrowDelay != 0) {
                        this.arrowDelay--;
                        return;
                    }
                    for (int i = 0; i <= this.arrowCount - 1; i++) {
                        if (this.arrowEffects[i].isStopped(1)) {
                            this.arrowEffects[i].restart(1);
                            this.arrowIndex++;
                            break;
                        }
                    }
                    BattleScreen.vibrate();
                    this.arrowDelay = 4;
                    return;
                }
                this.arrowIndex = 0;
                this.arrowDelay = 0;
                this.actionType = 0;
                return;
            case 4:
                break;
            default:
                this.actionType = 0;
                return;
        }
        // Spike setup: all spikes and the base start at the hero's position. The spike branch
        // above then lays them one by one in the facing direction.
        for (int i = 0; i <= this.spikeCount - 1; i++) {
            this.spikeX[i] = getX();
            this.spikeY[i] = getY();
        }
        this.spikeBaseX = getX();
        this.spikeBaseY = getY();
        this.spikeActive = true;
        // Facing 1 sends the row toward smaller x using animation 8. Any other facing sends it
        // toward larger x using animation 0.
        if (this.horizontalFacing == 1) {
            this.spikeFromLeft = true;
        } else {
            this.spikeFromLeft = false;
        }
        BattleScreen.vibrate();
        this.actionType = 0;
    }

    private void recordTarget(ItemSelector target) {
        // The array is allocated on first use and then overwritten in place, so a caller holding
        // it sees later updates.
        if (this.lastTargetStats == null) {
            this.lastTargetStats = new int[]{target.enemyType, target.hp, target.maxHp};
            return;
        }
        this.lastTargetStats[0] = target.enemyType;
        this.lastTargetStats[1] = target.hp;
        this.lastTargetStats[2] = target.maxHp;
    }

    /**
     * 获取当前装备的武器数据。
     *
     * @return [id, type, level, equipped] 或 null
     */
    public final byte[] getWeaponData() {
        // The same array object that sits in the bag. Writes through it change the bag entry, and
        // its index 3 is the equipped flag.
        return weapon;
    }

    /**
     * 获取当前装备的护甲数据。
     *
     * @return [id, type, level, equipped] 或 null
     */
    public final byte[] getArmorData() {
        return armor;
    }

    /**
     * 获取当前装备的饰品数据。
     *
     * @return [id, type, level, equipped] 或 null
     */
    public final byte[] getAccessoryData() {
        return accessory;
    }

    /**
     * 获取背包内物品总数。
     *
     * @return 物品数量
     */
    public final int getItemCount() {
        if (bagItems == null) {
            return 0;
        }
        return bagItems.size();
    }

    /**
     * 获取指定索引物品的ID。
     *
     * @param index 物品索引
     * @return 物品ID
     */
    public final byte getItemId(int index) {
        // Entry layout: index 0 id, index 1 kind, index 2 level (or count for drugs), index 3
        // equipped flag.
        return ((byte[]) bagItems.elementAt(index))[0];
    }

    /**
     * 获取指定索引物品的种类（武器0-2/护甲3-5/饰品6-8/药品9）。
     *
     * @param index 物品索引
     * @return 物品种类
     */
    public final byte getItemKind(int index) {
        return ((byte[]) bagItems.elementAt(index))[1];
    }

    /**
     * 获取指定索引物品的等级（药品为数量）。
     *
     * @param index 物品索引
     * @return 物品等级或数量
     */
    public final byte getItemQuantity(int index) {
        return ((byte[]) bagItems.elementAt(index))[2];
    }

    /**
     * 获取指定索引物品的装备标志。
     *
     * @param index 物品索引
     * @return 1 表示已装备
     */
    public final byte isItemEquipped(int index) {
        return ((byte[]) bagItems.elementAt(index))[3];
    }

    /**
     * 添加一个物品到背包（最多64项）。
     *
     * @param itemId   物品ID
     * @param kind     物品种类
     * @param quantity 药品数量
     * @return true 添加成功
     */
    public final boolean addItem(int itemId, int kind, int quantity) {
        int count;
        // The 64-entry cap is checked first, so a full bag rejects even a drug that would fit into
        // an existing stack.
        if ((count = getItemCount()) >= 64) {
            return false;
        }
        // Drugs fill existing stacks of the same id up to 99, then put any remainder in a new
        // entry. Example: a stack of 95 plus 10 becomes 99, and a new entry holds 6.
        if (kind == 9) {
            int remaining = quantity;
            for (int j = 0; j < count; j++) {
                byte[] stack;
                if ((stack = (byte[]) bagItems.elementAt(j))[0] == itemId && stack[1] == kind && stack[2] < 99) {
                    int room;
                    if ((room = 99 - stack[2]) >= remaining) {
                        stack[2] += remaining;
                        remaining = 0;
                        break;
                    }
                    stack[2] = 99;
                    remaining -= room;
                }
            }
            if (remaining > 0) {
                byte[] added = {(byte) itemId, (byte) kind, (byte) remaining, 0};
                bagItems.addElement(added);
            }
            return true;
        }
        // Equipment always enters at level 1 and unequipped; quantity is ignored.
        byte[] item = {(byte) itemId, (byte) kind, 1, 0};
        bagItems.addElement(item);
        return true;
    }

    /**
     * 从背包中移除指定索引的物品。
     *
     * @param index 物品索引
     * @return true 移除成功
     */
    public final boolean removeItem(int index) {
        // Returns false for an out-of-range index. Only the entry is removed; the weapon, armor
        // and accessory references and their stat bonuses stay as they are.
        for (int j = 0; j < getItemCount(); j++) {
            if (j == index) {
                bagItems.removeElementAt(index);
                return true;
            }
        }
        return false;
    }

    /**
     * 消耗指定数量的药品。
     *
     * @param index  物品索引
     * @param amount 消耗数量
     * @return true 消耗成功
     */
    public final boolean consumeItem(int index, byte amount) {
        // Works only on drug entries (kind 9). Asking for more than the count fails. Using up the
        // exact count removes the entry, and a smaller amount just lowers the count.
        for (int j = 0; j < getItemCount(); j++) {
            if (j == index) {
                byte[] item;
                if ((item = (byte[]) bagItems.elementAt(index)) != null && item[1] == 9) {
                    byte have = item[2];
                    if (amount > have) {
                        return false;
                    }
                    if (have == amount) {
                        bagItems.removeElementAt(index);
                        return true;
                    }
                    item[2] -= amount;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 使用指定索引的药品。
     *
     * @param index 药品索引
     * @return true 使用成功
     */
    public final boolean useItemAt(int index) {
        // The kind is not checked here: index 2 of any in-range entry is decremented and the entry
        // is removed at 0. Callers pass a drug entry.
        if (index >= 0 && index < getItemCount()) {
            byte[] item = (byte[]) bagItems.elementAt(index);
            item[2]--;
            if (item[2] == 0) {
                bagItems.removeElementAt(index);
            }
            // Drug 0 heals a percentage of maxHp. Example: maxHp 540 with an effect of 30 heals
            // 162. Drug 1 adds its effect value as energy.
            if (item[0] == 0) {
                addHp(getMaxHp() * RewardHolder.instance.getDrugEffect(item[0]) / 100);
            }
            if (item[0] == 1) {
                addEnergy(RewardHolder.instance.getDrugEffect(item[0]));
            }
            return true;
        }
        return false;
    }

    /**
     * Reverses the bonuses only when this exact array is the equipped one. It returns true for any
     * kind 0–8 entry, equipped or not.
     */
    private boolean unequipItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            byte[] item;
            switch ((item = (byte[]) bagItems.elementAt(index))[1]) {
                case 0:
                case 1:
                case 2:
                    if (this.weapon != null && this.weapon == item) {
                        this.weapon[3] = 0;
                        // Weapon min power goes to attack and max power to defense. Both are
                        // looked up by id and current level, so the level must not have changed
                        // since equipping.
                        addAttack(-RewardHolder.instance.getWeaponMinPower(this.weapon[0], this.weapon[2]));
                        addDefense(-RewardHolder.instance.getWeaponMaxPower(this.weapon[0], this.weapon[2]));
                        addCritRate(-RewardHolder.instance.getWeaponCritRate(this.weapon[0], this.weapon[2]));
                        this.weapon = null;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    if (this.armor != null && this.armor == item) {
                        this.armor[3] = 0;
                        addMaxHp(-RewardHolder.instance.getArmorHpBonus(this.armor[0], this.armor[2]));
                        addDamageReduction(-RewardHolder.instance.getArmorReduction(this.armor[0], this.armor[2]));
                        this.armor = null;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    if (this.accessory != null && this.accessory == item) {
                        this.accessory[3] = 0;
                        addAttack(-RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                        addDefense(-RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                        addDamageReduction(-RewardHolder.instance.getAccessoryReduction(this.accessory[0]));
                        this.accessory = null;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 装备指定索引的物品。
     *
     * @param index 物品索引
     * @return true 装备成功
     */
    public final boolean equipItem(int index) {
        // Removes the old item's bonuses and clears its flag, then adds the new item's bonuses and
        // sets its flag. Re-equipping the same entry subtracts and re-adds the same amounts, with
        // no net change.
        if (index >= 0 && index < getItemCount()) {
            byte[] item;
            switch ((item = (byte[]) bagItems.elementAt(index))[1]) {
                case 0:
                case 1:
                case 2:
                    if (this.weapon != null) {
                        this.weapon[3] = 0;
                        addAttack(-RewardHolder.instance.getWeaponMinPower(this.weapon[0], this.weapon[2]));
                        addDefense(-RewardHolder.instance.getWeaponMaxPower(this.weapon[0], this.weapon[2]));
                        addCritRate(-RewardHolder.instance.getWeaponCritRate(this.weapon[0], this.weapon[2]));
                    }
                    this.weapon = item;
                    addAttack(RewardHolder.instance.getWeaponMinPower(this.weapon[0], this.weapon[2]));
                    addDefense(RewardHolder.instance.getWeaponMaxPower(this.weapon[0], this.weapon[2]));
                    addCritRate(RewardHolder.instance.getWeaponCritRate(this.weapon[0], this.weapon[2]));
                    break;
                case 3:
                case 4:
                case 5:
                    if (this.armor != null) {
                        this.armor[3] = 0;
                        addMaxHp(-RewardHolder.instance.getArmorHpBonus(this.armor[0], this.armor[2]));
                        addDamageReduction(-RewardHolder.instance.getArmorReduction(this.armor[0], this.armor[2]));
                    }
                    this.armor = item;
                    addMaxHp(RewardHolder.instance.getArmorHpBonus(this.armor[0], this.armor[2]));
                    // Clamps hp to the new maxHp after an armor swap that may have lowered it.
                    addHp(0);
                    addDamageReduction(RewardHolder.instance.getArmorReduction(this.armor[0], this.armor[2]));
                    break;
                case 6:
                case 7:
                case 8:
                    if (this.accessory != null) {
                        this.accessory[3] = 0;
                        addAttack(-RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                        addDefense(-RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                        addDamageReduction(-RewardHolder.instance.getAccessoryReduction(this.accessory[0]));
                    }
                    this.accessory = item;
                    addAttack(RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                    addDefense(RewardHolder.instance.getAccessoryDamage(this.accessory[0]));
                    addDamageReduction(RewardHolder.instance.getAccessoryReduction(this.accessory[0]));
                    break;
                default:
                    return false;
            }
            item[3] = 1;
            return true;
        }
        return false;
    }

    /**
     * 强化指定索引的装备。
     *
     * @param index 物品索引
     * @return true 强化成功
     */
    public final boolean enhanceItem(int index) {
        // Only weapons and armor can be enhanced, and only below GameState.maxUpgradeLevel.
        if (index >= 0 && index < getItemCount()) {
            byte[] item;
            switch ((item = (byte[]) bagItems.elementAt(index))[1]) {
                case 0:
                case 1:
                case 2:
                    if (item[2] >= GameState.maxUpgradeLevel) {
                        return false;
                    }
                    // An equipped item is unequipped before its level rises and re-equipped after.
                    // The bonus removed is then the old level's and the bonus added is the new
                    // level's.
                    if (this.weapon == item) {
                        unequipItem(index);
                        item[2]++;
                        equipItem(index);
                        break;
                    }
                    item[2]++;
                    break;
                case 3:
                case 4:
                case 5:
                    if (item[2] >= GameState.maxUpgradeLevel) {
                        return false;
                    }
                    if (this.armor == item) {
                        unequipItem(index);
                        item[2]++;
                        equipItem(index);
                        break;
                    }
                    item[2]++;
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 保存英雄状态到存档。
     *
     * @param storage 存档存储实例
     * @param name    存档名
     * @return true 保存成功
     */
    public final boolean saveState(RecordStorage storage, String name) {
        // Layout: hp at bytes 0–3, energy at 4–5 (high byte first), level at 6, exp at 7–10, gold
        // at 11–14, entry count at 15, then 4 bytes per bag entry. Example: 3 entries give 28
        // bytes. Attack and other derived stats are not stored.
        int count = getItemCount();
        byte[] data = new byte[16 + (count << 2)];
        ByteCodec.writeInt(this.hp, data, 0);
        data[4] = (byte) (0xFF & this.energy >> 8);
        data[5] = (byte) (0xFF & this.energy);
        data[6] = this.level;
        ByteCodec.writeInt(this.exp, data, 7);
        ByteCodec.writeInt(this.gold, data, 11);
        // One byte is enough for the count, since addItem caps the bag at 64 entries.
        data[15] = (byte) count;
        int offset = 16;
        for (int j = 0; j < count; j++) {
            byte[] item = (byte[]) bagItems.elementAt(j);
            // The offset advances by the value copyBytes returns.
            offset += ByteCodec.copyBytes(item, 0, data, offset, item.length);
        }
        try {
            storage.save(name, data);
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        } finally {
            // The storage is closed on both the success and failure paths.
            storage.close();
        }
        return true;
    }

    /**
     * 从存档读取英雄状态，包括属性和背包物品。
     *
     * @param storage 存档存储实例
     * @param name    存档名
     * @return true 读取成功
     */
    public final boolean loadState(RecordStorage storage, String name) {
        DataInputStream stream;
        // Returns false before touching any state when no record is found.
        if ((stream = storage.load(name)) == null) {
            return false;
        }
        // restart sets level 1 with an empty bag and no equipment. The bag index then matches the
        // loop counter i that equipItem receives below.
        restart();
        read: {
            try {
                try {
                    this.hp = stream.readInt();
                    // readShort reads the two energy bytes high byte first, the order saveState
                    // wrote them in.
                    this.energy = stream.readShort();
                    this.level = stream.readByte();
                    this.exp = stream.readInt();
                    this.gold = stream.readInt();
                    // Stats are rebuilt from the level with the same formulas the level-up methods
                    // use. Example: level 5 gives attack and defense 66, crit 5 and maxHp 660,
                    // before any equipment.
                    this.attack = this.defense = 46 + (this.level << 2);
                    this.critRate = (byte) (5 + (this.level - 1) / 5);
                    computeNextExp();
                    this.maxHp = 460 + this.level * 40;
                    byte count = stream.readByte();
                    for (int i = 0; i < count; i++) {
                        byte[] item = new byte[4];
                        stream.read(item);
                        this.bagItems.addElement(item);
                        switch (item[1]) {
                            case 0:
                            case 1:
                            case 2:
                                if (item[3] == 1) {
                                    // Entries saved as equipped go back through equipItem, which
                                    // re-adds their bonuses and sets the flag again. If two
                                    // entries of one group are flagged, the later one stays
                                    // equipped.
                                    equipItem(i);
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                if (item[3] == 1) {
                                    equipItem(i);
                                }
                                break;
                            case 6:
                            case 7:
                            case 8:
                                if (item[3] == 1) {
                                    equipItem(i);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (IOException error) {
                    error.printStackTrace();
                    // On a read error the stream is closed and false is returned. The reset from
                    // restart and any fields read before the failure stay in place.
                    break read;
                }
            } catch (Throwable error) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                // Any other throwable closes the stream and is rethrown.
                throw error;
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
            // Cleared only after a complete read.
            this.loadingSave = false;
            return true;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 复活英雄，恢复HP至最大值。
     */
    public final void revive() {
        // Restores hp directly, without addHp's dead check.
        this.hp = getMaxHp();
        this.actorState = 0;
        this.hitFlag = false;
        // Action type 1 shows pose 24 + dir, during which takeDamage ignores hits, and has
        // updateEffects call startSpawning once the cooldown is 0. A fresh serial is taken as
        // well.
        this.actionType = 1;
        if (this.attackSerial < 50) {
            this.attackSerial++;
            return;
        }
        this.attackSerial = 0;
    }
}
