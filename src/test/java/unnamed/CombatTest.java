/*
 * Plays the tutorial battle through GameDriver and checks the hero's actions, rage costs, damage,
 * drops and boss spawns against the values the battle exposes. Every test begins with toBattle,
 * which waits for play and for soldiers. Many tests then clear the tutorial's dead flag so that
 * damage, rage and exp count. The helpers share the driver, battle screen and hero fields, and
 * beat and faceFromLeft keep the hero next to a target between presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** Battle play in the tutorial (scene 8, stage 0): moving, attacks and combos, rage skills, enemies, drops, bosses. */
public class CombatTest {
    private GameDriver d;
    private Object b; // BattleScreen
    private Object hero;

    @After
    public void down() {
        // d is null if the test failed before the driver started.
        if (d != null) {
            d.stop();
        }
    }

    /** As a player: title → new game → intro (right soft) → briefing (OK) → the tutorial, playing (state 2). */
    private void toBattle() {
        d = GameDriver.start().toTitle(false).toBriefing();
        d.press(GameDriver.FIRE);
        d.waitForScene(8, 5000);
        b = d.callStatic("unnamed.BattleScreen", "getInstance");
        d.waitFor(() -> d.intField(b, "state") == 2, 15000);
        hero = d.get(b, "hero");
        d.waitFor(() -> sprites().size() > 0, 2000);
    }

    private Vector<?> sprites() {
        return (Vector<?>) d.callStatic("unnamed.StageManager", "getSprites");
    }

    private Vector<?> drops() {
        return (Vector<?>) d.callStatic("unnamed.StageManager", "getParticles");
    }

    private int hp(Object o) {
        return d.intField(o, "hp");
    }

    /**
     * The action numbers the tests see are 0 idle, 2 walking after a strike, 8, 10 and 12 the
     * three strikes, 16 碎星, 20 月落, 22 天崩, and 24 and up 地裂.
     */
    private int sel() {
        return d.intField(hero, "currentAction");
    }

    private String message() {
        String[] m = (String[]) d.get(b, "messageLines");
        // Lines are joined with no separator, and no message reads as an empty string.
        return m == null ? "" : String.join("", m);
    }

    /** Hero 30 px left of the target on its line, facing right (the strike box reaches it). */
    private void faceFromLeft(Object target) {
        d.call(hero, "setPosition", (Integer) d.call(target, "getX") - 30, (Integer) d.call(target, "getY"));
        d.set(hero, "horizontalFacing", (byte) 2);
    }

    /** Presses 5 next to the target until it leaves the field (at most 40 presses). */
    private void beat(Object target) {
        // The hero is put back in place before every press, whatever the target did after the last
        // hit. There are 40 presses at most, then up to 5 s for the target to leave.
        for (int i = 0; i < 40 && sprites().contains(target); i++) {
            faceFromLeft(target);
            d.press('5');
        }
        d.waitFor(() -> !sprites().contains(target), 5000);
    }

    @Test
    public void movesWithArrowsDigitsAndDragging() {
        toBattle();
        int x = (Integer) d.call(hero, "getX"), y = (Integer) d.call(hero, "getY");
        d.press(GameDriver.RIGHT);
        assertTrue("right arrow", (Integer) d.call(hero, "getX") > x);
        x = (Integer) d.call(hero, "getX");
        d.press('4');
        assertTrue("4 walks left", (Integer) d.call(hero, "getX") < x);
        d.press('8');
        assertTrue("8 walks down", (Integer) d.call(hero, "getY") > y);
        int x0 = (Integer) d.call(hero, "getX");
        // Holding the pointer at (230, 150) should carry the hero more than 20 px to the right
        // within 3 s.
        d.pointerDown(230, 150);
        d.waitFor(() -> (Integer) d.call(hero, "getX") > x0 + 20, 3000);
        d.pointerUp(230, 150);
    }

    @Test
    public void attackDamagesAndKillsASoldierOnce() {
        toBattle();
        d.set(hero, "dead", false); // the tutorial's invulnerability also withholds exp
        Object s = sprites().elementAt(0);
        int full = hp(s);
        d.set(hero, "critRate", (byte) 100); // crit % : every hit a crit
        faceFromLeft(s);
        d.press(GameDriver.FIRE);
        d.waitFor(() -> (Boolean) d.get(b, "critShowing"), 2000); // crit.pak plays
        assertTrue("damaged", hp(s) < full);
        assertTrue("combo counter", d.intField(b, "comboCount") > 0);
        int exp = d.intField(hero, "exp"), kills = d.intField(d.callStatic("unnamed.GameState", "getInstance"), "killCount");
        beat(s);
        // The gain equals the soldier's own expGain and the kill count rises by exactly one, so a
        // kill is counted once.
        assertEquals("exp of one kill", exp + d.intField(s, "expGain"), d.intField(hero, "exp"));
        assertEquals("kill counted once", kills + 1, d.intField(d.callStatic("unnamed.GameState", "getInstance"), "killCount"));
    }

    @Test
    public void soldierHitsTheHero() {
        toBattle();
        d.set(hero, "dead", false);
        Object s = sprites().elementAt(0);
        int full = hp(hero);
        // The hero is put back 30 px left of the soldier on each poll until its hp drops, for up
        // to 15 s.
        d.waitFor(() -> {
            d.call(hero, "setPosition", (Integer) d.call(s, "getX") - 30, (Integer) d.call(s, "getY"));
            return hp(hero) < full;
        }, 15000);
    }

    /** Rage counts only outside the tutorial's invulnerability; far from the soldiers no hit adds any. */
    private void aloneWithRage(int rage) {
        d.set(hero, "dead", false);
        d.call(hero, "setPosition", 700, 100);
        d.set(hero, "energy", (short) rage);
    }

    @Test
    public void comboChainsIntoTheFinishers() {
        toBattle();
        // Costs traced: 600 - 130 (月落) = 470, then - 50 (碎星) = 420, then - 250 (天崩) = 170. Waiting
        // for action 0 between moves lets each one finish first.
        aloneWithRage(600);
        // Three presses of 5 step through strikes 8, 10 and 12. 3 then turns the third into 月落, as
        // 5+5+5+3 in the help text.
        d.press('5');
        d.waitFor(() -> sel() == 8, 1000);
        d.press('5');
        d.waitFor(() -> sel() == 10, 1000);
        d.press('5');
        d.waitFor(() -> sel() == 12, 1000);
        d.press('3');
        d.waitFor(() -> sel() == 20, 1000); // 月落 after three strikes
        assertEquals(600 - 130, d.intField(hero, "energy"));
        d.waitFor(() -> sel() == 0, 3000);
        d.press('5');
        d.waitFor(() -> sel() == 8, 1000);
        d.press('3');
        d.waitFor(() -> sel() == 16, 1000); // 碎星 after one
        assertEquals(600 - 130 - 50, d.intField(hero, "energy"));
        d.waitFor(() -> sel() == 0, 3000);
        d.press(GameDriver.STAR);
        d.waitFor(() -> sel() == 22, 1000); // 天崩
        assertEquals(600 - 130 - 50 - 250, d.intField(hero, "energy"));
    }

    @Test
    public void rageSkillsRefusedWhenRageIsShort() {
        toBattle();
        // Each refusal comes just under the cost: 40 below 50 for 碎星, 240 below 250 for 天崩, and
        // 390 below 400 for 地裂.
        aloneWithRage(240);
        d.press('5');
        d.waitFor(() -> sel() == 8, 1000);
        d.set(hero, "energy", (short) 40);
        d.press('3');
        assertEquals("怒气不足", message());
        // Clearing the message makes each later check see only the new refusal.
        d.set(b, "messageLines", null);
        d.set(hero, "energy", (short) 240);
        d.press(GameDriver.STAR);
        assertEquals("怒气不足", message());
        d.set(b, "messageLines", null);
        d.set(hero, "energy", (short) 390);
        d.press(GameDriver.POUND);
        assertEquals("怒气不足", message());
        assertEquals("nothing spent", 390, d.intField(hero, "energy"));
        assertTrue("no rage move", sel() < 16);
    }

    @Test
    public void rageKeptWhenARageSkillCannotStartYet() {
        toBattle();
        aloneWithRage(600);
        d.press(GameDriver.POUND);
        d.waitFor(() -> sel() >= 24, 1000); // 地裂 plays
        // Rage is refilled to 600, so any spend by the second press would show.
        d.set(hero, "energy", (short) 600);
        d.press(GameDriver.POUND);
        assertEquals("地裂 again while it plays", 600, d.intField(hero, "energy"));
        d.waitFor(() -> sel() == 0, 3000);
        d.press(GameDriver.STAR);
        d.waitFor(() -> sel() == 22, 1000); // 天崩: its spikes run
        d.press(GameDriver.STAR);
        // 350 means only the first 天崩 was paid for.
        assertEquals("天崩 again while its spikes run", 600 - 250, d.intField(hero, "energy"));
    }

    @Test
    public void potionWithNoneInTheBagThenOne() {
        toBattle();
        d.set(hero, "dead", false);
        Object gs = d.callStatic("unnamed.GameState", "getInstance");
        d.set(gs, "stageIndex", (byte) 1); // the tutorial ignores 0
        d.press('0');
        assertEquals("背包无金创药", message());
        d.call(hero, "addItem", 0, 9, 1);
        // hp is set to 100 so the heal shows as a rise above it.
        d.set(hero, "hp", 100);
        d.press('0');
        assertTrue("healed", hp(hero) > 100);
        assertEquals("used up", 0, d.call(hero, "getItemCount"));
    }

    @Test
    public void walkingDoesNotCutAnAttack() {
        toBattle();
        int x = (Integer) d.call(hero, "getX");
        // FIRE is held until the first strike (8) starts, then RIGHT is held. For 200 ms neither
        // the action nor x may change, and only after the strike ends (action 2) does the hero
        // step.
        d.keyDown(GameDriver.FIRE);
        d.waitFor(() -> sel() == 8, 1000);
        d.keyUp(GameDriver.FIRE);
        d.keyDown(GameDriver.RIGHT);
        GameDriver.sleep(200);
        assertEquals("still striking", 8, sel());
        assertEquals("no step while striking", x, d.call(hero, "getX"));
        d.waitFor(() -> sel() == 2, 2000);
        d.waitFor(() -> (Integer) d.call(hero, "getX") > x, 1000);
        d.keyUp(GameDriver.RIGHT);
    }

    @Test
    public void boxBreaksIntoGoldThatTheHeroPicksUp() {
        toBattle();
        Object field = d.get(b, "stageManager");
        d.call(field, "addBox", 480, 96); // as a box room does on entry
        Object box = sprites().lastElement();
        int gold = d.intField(hero, "gold");
        beat(box);
        // A broken box leaves exactly one drop, and slot -1 marks gold.
        assertEquals("one drop", 1, drops().size());
        Object drop = drops().elementAt(0);
        assertEquals("gold", -1, d.intField(drop, "slot"));
        int amount = (Integer) d.call(drop, "getAmount");
        // The hero is placed 60 px left of the drop and walked right until the drop is picked up
        // and leaves the particle list.
        d.call(hero, "setPosition", (Integer) d.call(drop, "getX") - 60, (Integer) d.call(drop, "getY"));
        d.keyDown(GameDriver.RIGHT);
        d.waitFor(() -> drops().isEmpty(), 3000);
        d.keyUp(GameDriver.RIGHT);
        assertEquals(gold + amount, d.intField(hero, "gold"));
        // The pickup message carries the same amount that was added to the gold.
        assertEquals("获得" + amount + "两", message());
    }

    /** Each boss room's enemy (fat soldiers 5/6, bosses 0-4 and 7), spawned as StageManager.addObject does there. */
    @Test
    public void everyBossIsBeaten() {
        toBattle();
        d.set(hero, "dead", false);
        d.set(hero, "maxHp", 30000);
        Object field = d.get(b, "stageManager");
        d.set(field, "foesLeft", 100); // the tutorial room is not a boss room: keep it from ending
        Object gs = d.callStatic("unnamed.GameState", "getInstance");
        // Paired by index: type 5 on stage 1 and type 6 on stage 6 spawn Soldier objects, and the
        // rest spawn Boss objects, such as type 7 on stage 2.
        int[] types = {5, 6, 0, 1, 2, 3, 4, 7};
        int[] stages = {1, 6, 3, 4, 5, 7, 8, 2};
        for (int i = 0; i < types.length; i++) {
            d.set(gs, "stageIndex", (byte) stages[i]);
            d.set(hero, "hp", 30000);
            d.call(field, "addObject", types[i], 400, 100);
            Object boss = sprites().lastElement();
            assertEquals(i < 2 ? "Soldier" : "Boss", boss.getClass().getSimpleName());
            int level = d.intField(hero, "level"), exp = d.intField(hero, "exp");
            GameDriver.sleep(1000); // let it act
            // hp 1 lets a single hit finish it, after the second of action above.
            d.set(boss, "hp", 1);
            beat(boss);
            assertTrue("exp for type " + types[i], d.intField(hero, "level") > level || d.intField(hero, "exp") > exp);
        }
    }

    /** Box loot on every stage and difficulty: items come as (kind, id), no table index out of range. */
    @Test
    public void boxLootFitsEveryStageAndDifficulty() {
        toBattle();
        Object field = d.get(b, "stageManager");
        Object gs = d.callStatic("unnamed.GameState", "getInstance");
        // 8 stages × 4 difficulties × 30 boxes = 960 drops checked. stageDifficulty is static, so
        // it is set through setStatic.
        for (int stage = 1; stage <= 8; stage++) {
            d.set(gs, "stageIndex", (byte) stage);
            for (int diff = 0; diff < 4; diff++) {
                d.setStatic("unnamed.GameState", "stageDifficulty", (byte) diff);
                for (int k = 0; k < 30; k++) {
                    d.call(field, "addBox", 480, 96);
                    Object box = sprites().lastElement();
                    // The box is taken off the field before onDefeated runs with the battle
                    // screen. Each drop is removed after its checks, so lastElement is the newest
                    // one.
                    sprites().removeElement(box);
                    d.call(box, "onDefeated", b);
                    Object drop = drops().lastElement();
                    int kind = d.intField(drop, "slot");
                    // Kinds run from -1 (gold) to 9, and only item kinds need an item id of 0 or
                    // more.
                    assertTrue("kind " + kind, kind >= -1 && kind <= 9);
                    assertTrue("item id", kind == -1 || (Integer) d.call(drop, "getItemId") >= 0);
                    assertTrue("amount", (Integer) d.call(drop, "getAmount") > 0);
                    d.call(field, "removeParticle", drop);
                }
            }
        }
    }
}
