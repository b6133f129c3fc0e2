/*
 * Drives the game through GameDriver from the title into battles and checks the battle screen's
 * state numbers, room grid bits, enemy lists and scene changes. Each test starts its own driver,
 * most of them reaching play through toStage. The helpers build on one another: killAll empties a
 * room, toMiniMap walks the cleared room out to the mini-map, and enterBossRoom picks the boss
 * cell there. The enemy list is StageManager's static sprite vector, so it reflects whatever room
 * or stage was loaded last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** Battle flow (scene 8): loading, rooms and the mini-map, boss rooms, the pause menu and the ends of a stage. */
public class BattleFlowTest {
    private GameDriver d;
    private Object b; // BattleScreen

    @After
    public void down() {
        // A test that fails before starting leaves d null.
        if (d != null) {
            d.stop();
        }
    }

    private Object gs() {
        return d.callStatic("unnamed.GameState", "getInstance");
    }

    /**
     * The state numbers the tests wait on are 0 while loading, 2 in play, 4 the pause menu, 6 the
     * mini-map, 7 after the hero dies, 8 while a room's dialogue runs, 12 the ending and 14 the
     * main-menu confirm.
     */
    private int state() {
        return d.intField(b, "state");
    }

    private Object hero() {
        return d.get(b, "hero");
    }

    private Vector<?> enemies() {
        return (Vector<?>) d.callStatic("unnamed.StageManager", "getSprites");
    }

    /** As a player: title → new game → intro skipped → the briefing; stage set as the level select sets it; OK. */
    private void toStage(int stage) {
        d = GameDriver.start().toTitle(false).toBriefing();
        // Set while the briefing is shown, before FIRE starts the battle, so the chosen stage is
        // the one that loads.
        d.set(gs(), "stageIndex", (byte) stage);
        d.press(GameDriver.FIRE);
        d.waitForScene(8, 5000);
        b = d.getStatic("unnamed.BattleScreenHolder", "instance");
        d.waitFor(() -> state() == 2, 10000);
    }

    /** A killing blow (its whole HP) through the enemy's own takeHit, as the hero's hits deal it. */
    private void kill(Object enemy) {
        int hp = (Integer) d.call(enemy, "getHp");
        d.call(enemy, "takeHit", hp, hp, true, false);
    }

    /** Every enemy in the room takes a killing blow; waits until the room is empty. */
    private void killAll() {
        // Iterates a copy, so enemies leaving the live vector do not disturb the loop.
        for (Object e : enemies().toArray()) {
            kill(e);
        }
        d.waitFor(() -> enemies().isEmpty(), 10000);
    }

    /** Clears the room and walks it to the right edge: the mini-map (state 6) opens. */
    private void toMiniMap() {
        killAll();
        d.waitFor(() -> (Boolean) d.get(b, "roomCleared"), 3000);
        // The hero is placed 10 px short of the map's right bound at y 100. The wait above makes
        // sure the room counts as cleared before the hero walks out.
        d.call(hero(), "setPosition", d.intField(d.get(b, "battleMap"), "maxX") - 10, 100);
        d.waitFor(() -> state() == 6, 3000);
    }

    /** Presses FIRE until the condition holds (dialogues need a press a line). */
    private void fireUntil(java.util.function.BooleanSupplier done, int presses) {
        // Stops pressing as soon as the condition holds, then still allows 3 s for the last press
        // to take effect.
        for (int i = 0; i < presses && !done.getAsBoolean(); i++) {
            d.press(GameDriver.FIRE);
        }
        d.waitFor(done, 3000);
    }

    @Test
    public void theTutorialLoadsStepByStepBehindTheTips() {
        d = GameDriver.start().toTitle(false).toBriefing();
        d.press(GameDriver.FIRE);
        d.waitForScene(8, 5000);
        b = d.getStatic("unnamed.BattleScreenHolder", "instance");
        // Loading runs over several ticks: the step counter passes 3 while the state is still 0.
        d.waitFor(() -> d.intField(b, "loadStep") > 3, 3000);
        assertEquals("still loading behind the tips", 0, state());
        d.waitFor(() -> state() == 2, 10000);
        assertTrue("tutorial hero is invulnerable", (Boolean) d.get(hero(), "dead"));
        assertNotNull(d.get(hero(), "sprite"));
        assertNotNull(d.get(b, "liteMapPak"));
        assertNotNull(d.get(b, "battleMap"));
        // The tutorial uses 6.map, the same map as stage 8 in the table further down.
        assertEquals("6.map", d.get(d.get(b, "stageManager"), "loadedMapName"));
        assertEquals("StageData layout 0", 2, enemies().size());
        d.sleep(500);
        d.screenshot("target/shots/battle-tutorial.png");
    }

    @Test
    public void aClearedRoomOpensTheMiniMapAndTheChosenRoomLoads() {
        toStage(1);
        assertEquals("1.map", d.get(d.get(b, "stageManager"), "loadedMapName"));
        toMiniMap();
        d.screenshot("target/shots/battle-minimap.png");
        byte[][] m = (byte[][]) d.get(b, "mapData");
        int r = d.intField(b, "lastRow"), c = d.intField(b, "lastCol");
        // Each entry holds a row step, a column step and the key that moves the cursor that way.
        // They are tried right, down, left, up, and the first neighbour with the revealed bit 0x20
        // wins. For example, from (2, 3) with (2, 4) revealed, RIGHT then FIRE should land on
        // lastRow 2, lastCol 4.
        int[][] dirs = {{0, 1, GameDriver.RIGHT}, {1, 0, GameDriver.DOWN}, {0, -1, GameDriver.LEFT}, {-1, 0, GameDriver.UP}};
        int[] go = null;
        for (int[] dir : dirs) {
            int rr = r + dir[0], cc = c + dir[1];
            if (rr >= 0 && cc >= 0 && rr < m.length && cc < m[rr].length && (m[rr][cc] & 0x20) != 0) {
                go = dir;
                break;
            }
        }
        assertNotNull("the room reveals a neighbour", go);
        d.press(go[2]);
        d.press(GameDriver.FIRE);
        // Copied into effectively final locals for the lambda below.
        int tr = r + go[0], tc = c + go[1];
        d.waitFor(() -> state() == 2 && d.intField(b, "lastRow") == tr && d.intField(b, "lastCol") == tc, 8000);
        // 0x10 marks a visited cell, and the entered room must now carry it.
        assertTrue("visited", (m[tr][tc] & 0x10) != 0);
        assertEquals("the hero enters from the left", 80, (int) (Integer) d.call(hero(), "getX"));
        assertTrue("the new room has its soldiers", !enemies().isEmpty());
    }

    /** Moves the mini-map cursor onto the boss cell (as if walked there) and enters it. */
    private void enterBossRoom() {
        toMiniMap();
        byte[][] m = (byte[][]) d.get(b, "mapData");
        // Every boss cell (0x80) is revealed, and the cursor ends on the last one in row-major
        // order.
        for (int r = 0; r < m.length; r++) {
            for (int c = 0; c < m[r].length; c++) {
                if ((m[r][c] & 0x80) != 0) {
                    m[r][c] |= 0x20;
                    d.set(b, "cursorRow", r);
                    d.set(b, "cursorCol", c);
                }
            }
        }
        d.press(GameDriver.FIRE);
        d.waitFor(() -> state() == 8, 8000);
    }

    private Object boss() {
        return d.callStatic("unnamed.StageManager", "findFirstTarget");
    }

    @Test
    public void aBossRoomStartsItsDialogueAndTheBossBeatenLeadsToTheResult() {
        toStage(2);
        enterBossRoom();
        Object dialogue = d.get(b, "dialogue");
        d.waitFor(() -> (Boolean) d.get(dialogue, "active"), 3000);
        // Dialogue 1 plays on entering stage 2's boss room, and dialogue 2 after the boss falls.
        assertEquals("粘罕 before the fight", 1, d.intField(dialogue, "dialogueIndex"));
        assertEquals("the false 粘罕 (Boss 7)", "unnamed.Boss", boss().getClass().getName());
        d.screenshot("target/shots/battle-boss.png");
        // Presses through the opening lines until play (state 2) resumes.
        fireUntil(() -> state() == 2, 30);
        kill(boss());
        d.waitFor(() -> state() == 8, 15000);
        assertEquals("after the fight", 2, d.intField(dialogue, "dialogueIndex"));
        // Scene 12 follows once the closing lines are paged through.
        fireUntil(() -> d.scene() == 12, 40);
    }

    @Test
    public void stageOneBossRoomHoldsFatSoldiersWhoseDefeatWinsTheStage() {
        toStage(1);
        enterBossRoom();
        d.waitFor(() -> state() == 2, 3000);
        // Stage 1's boss room counts two foes and has no dialogue, so beating both goes straight
        // to scene 12.
        assertEquals("two fat soldiers to beat", 2, d.intField(d.get(b, "stageManager"), "foesLeft"));
        for (Object e : enemies().toArray()) {
            kill(e);
        }
        d.waitForScene(12, 10000);
    }

    @Test
    public void stageEightWonPlaysTheEndingThenTheTitle() {
        toStage(8);
        enterBossRoom();
        fireUntil(() -> state() == 2, 30);
        kill(boss());
        // State 12 is the ending. The title (scene 2, StartMenu.state 1) follows within a minute.
        d.waitFor(() -> state() == 12, 20000);
        d.screenshot("target/shots/battle-ending.png");
        d.waitForScene(2, 60000);
        d.waitFor(() -> d.intStatic("unnamed.StartMenu", "state") == 1, 10000);
    }

    /** The room's layout soldiers fall without ending the stage: only what addObject put there (兀术) counts. */
    @Test
    public void layoutSoldiersFallingInABossRoomLeaveTheBossToBeat() {
        toStage(8);
        // Every roll 20: the boss room draws StageData layout 10, whose first row was a fat soldier (kind 4).
        d.set(gs(), "random", new java.util.Random() {
            @Override
            public int nextInt() {
                return 20;
            }
        });
        enterBossRoom();
        fireUntil(() -> state() == 2, 30);
        d.set(hero(), "dead", true); // the hero stands while the room is cleared
        Object boss = boss();
        assertEquals("兀术 and layout 10's three", 4, enemies().size());
        for (Object e : enemies().toArray()) {
            if (e != boss) {
                kill(e);
            }
        }
        // Stops waiting once only one enemy is left or the state changes. The extra second gives
        // an early stage end time to show.
        d.waitFor(() -> enemies().size() == 1 || state() != 2, 10000);
        d.sleep(1000);
        assertEquals("the fight goes on", 2, state());
        assertEquals("兀术 still to beat", boss, enemies().firstElement());
        kill(boss);
        d.waitFor(() -> state() == 12, 20000);
    }

    @Test
    public void theTutorialWonPaysItsThousandAndGoesToTown() {
        toStage(0);
        // Gold before the skip. The reward is then read from the hero that HeroHolder keeps, after
        // the town opens.
        int gold = (Integer) d.call(hero(), "getGold");
        d.press(GameDriver.SOFT_RIGHT); // skip the tutorial
        d.waitFor(() -> state() == 8, 3000);
        // Up to 60 FIRE presses page through the closing dialogue until scene 7, the town,
        // appears.
        fireUntil(() -> d.scene() == 7, 60);
        assertEquals("the town", 0, d.intStatic("unnamed.ChapterSelectScreen", "state"));
        assertEquals(gold + 1000, (int) (Integer) d.call(d.getStatic("unnamed.HeroHolder", "instance"), "getGold"));
    }

    @Test
    public void heroDeadIsGameOverThenTheTitle() {
        toStage(1);
        // A 99999 hit kills the hero, and in a fresh game this is the first counted death.
        d.call(hero(), "takeDamage", 99999, true);
        d.waitFor(() -> state() == 7, 3000);
        assertEquals("deaths counted", 1, d.intField(gs(), "deathCount"));
        d.press(GameDriver.FIRE);
        d.waitForScene(2, 5000);
        d.waitFor(() -> d.intStatic("unnamed.StartMenu", "state") == 1, 10000);
    }

    @Test
    public void thePauseMenuOpensTheBagSavesTheSoundAndTheMainMenu() {
        toStage(1);
        // The inline numbers name the entry the cursor lands on. The cursor keeps its place when
        // the menu reopens, so each RIGHT moves on from the last choice, and the final LEFT steps
        // back from 5 to 4.
        d.press(GameDriver.SOFT_LEFT);
        d.waitFor(() -> state() == 4, 3000);
        d.press(GameDriver.RIGHT); // 1 bag
        d.press(GameDriver.FIRE);
        d.waitForScene(9, 5000);
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(8, 5000);
        d.press(GameDriver.RIGHT); // 2 save
        d.press(GameDriver.FIRE);
        // Saving raises savedFlag, and the next FIRE clears it.
        d.waitFor(() -> (Boolean) d.get(b, "savedFlag"), 3000);
        d.press(GameDriver.FIRE);
        d.waitFor(() -> !(Boolean) d.get(b, "savedFlag"), 3000);
        d.press(GameDriver.RIGHT); // 3 sound
        d.press(GameDriver.FIRE);
        d.waitForScene(3, 5000);
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(8, 5000);
        d.waitFor(() -> state() == 2, 3000);
        d.press(GameDriver.SOFT_LEFT);
        d.waitFor(() -> state() == 4, 3000);
        d.press(GameDriver.RIGHT); // 4 main menu
        d.press(GameDriver.FIRE);
        d.waitFor(() -> state() == 14, 3000);
        // SOFT_RIGHT answers no and returns to the pause menu. SOFT_LEFT further down answers yes
        // and leaves for the title.
        d.press(GameDriver.SOFT_RIGHT); // no
        d.waitFor(() -> state() == 4, 3000);
        d.press(GameDriver.RIGHT); // 5 resume
        d.press(GameDriver.FIRE);
        d.waitFor(() -> state() == 2, 3000);
        d.press(GameDriver.SOFT_LEFT);
        d.waitFor(() -> state() == 4, 3000);
        d.press(GameDriver.LEFT); // 4 main menu
        d.press(GameDriver.FIRE);
        d.waitFor(() -> state() == 14, 3000);
        d.press(GameDriver.SOFT_LEFT); // yes
        d.waitForScene(2, 5000);
        d.waitFor(() -> d.intStatic("unnamed.StartMenu", "state") == 1, 10000);
    }

    /** Every room of every grid but the walls (shape 15) opens onto a neighbour (the shape-5 case was missing). */
    @Test
    public void everyRoomShapeRevealsItsDoors() {
        // No battle is entered; the screen object is only used for markNeighbors on hand-set
        // grids.
        d = GameDriver.start().toTitle(false);
        b = d.getStatic("unnamed.BattleScreenHolder", "instance");
        for (int t = 0; t < 23; t++) {
            // Tables 0 to 22 are checked and cells of shape 15 are skipped. Each other cell gets a
            // fresh copy, so bits set for an earlier cell are not counted.
            byte[][] shape = (byte[][]) d.callStatic("unnamed.ByteTables", "copyTable", t);
            for (int r = 0; r < shape.length; r++) {
                for (int c = 0; c < shape[r].length; c++) {
                    if (shape[r][c] == 15) {
                        continue;
                    }
                    byte[][] m = (byte[][]) d.callStatic("unnamed.ByteTables", "copyTable", t);
                    d.set(b, "mapData", m);
                    d.set(b, "lastRow", r);
                    d.set(b, "lastCol", c);
                    d.call(b, "markNeighbors");
                    int revealed = 0;
                    for (byte[] row : m) {
                        for (byte cell : row) {
                            revealed += (cell & 0x20) != 0 ? 1 : 0;
                        }
                    }
                    assertTrue("table " + t + " cell " + r + "," + c + " shape " + shape[r][c], revealed > 0);
                }
            }
        }
    }

    /** Each stage's map, pictures (/1.img, /2.img, PNGs), soldiers and boss (or fat soldiers) load. */
    @Test
    public void everyStageLoadsItsMapPicturesSoldiersAndBoss() throws Exception {
        d = GameDriver.start().toTitle(false);
        // No battle runs here, so initActions is called directly before the stages load.
        d.call(gs(), "initActions");
        // Indexed by stage: stage 2 loads 3.map and its boss is type 7. Stage 0 has no boss (-1)
        // and is skipped by the s > 0 test.
        String[] maps = {"6.map", "1.map", "3.map", "1.map", "2.map", "3.map", "4.map", "5.map", "6.map"};
        int[] boss = {-1, 5, 7, 0, 1, 2, 6, 3, 4};
        for (int s = 0; s <= 8; s++) {
            d.set(gs(), "stageIndex", (byte) s);
            // Uses a fresh manager per stage and calls clearAll at the end. Otherwise the static
            // sprite list would carry the previous stage's enemies into the count.
            Object field = d.cls("unnamed.StageManager").getDeclaredConstructor().newInstance();
            Object map = d.call(field, "loadStage", 0);
            assertEquals(maps[s], d.get(field, "loadedMapName"));
            assertNotNull("stage " + s + " picture", d.get(field, "mapImage"));
            assertTrue("stage " + s + " soldiers", enemies().size() > 0);
            if (s > 0) {
                // The boss spawned at (480, 96) is the last element of the enemy list.
                d.call(field, "addObject", boss[s], 480, 96);
                Object last = enemies().lastElement();
                assertNotNull("stage " + s + " boss sprite", d.get(last, "sprite"));
                assertNotNull("stage " + s + " boss actions", d.get(last, "actions"));
            }
            d.call(field, "clearAll");
        }
    }

    /** Every StageData layout puts its soldiers on walkable tiles (bit 7) of every battle map. */
    @Test
    public void everyLayoutStandsOnWalkableGround() {
        d = GameDriver.start().toTitle(false);
        for (int n = 1; n <= 6; n++) {
            // Checks maps 1 to 6 against layouts 0 to 23. Each layout row's first two bytes are
            // tile coordinates, which must be inside the map's x bound and on a tile with bit 0x80
            // set.
            Object map = d.callStatic("unnamed.TileMap", "load", n + ".map");
            // initFrame(0) comes before any getTile read.
            d.call(map, "initFrame", 0);
            for (int l = 0; l < 24; l++) {
                byte[][] rows = (byte[][]) d.callStatic("unnamed.StageData", "getStage", l);
                assertTrue(rows.length > 0);
                for (byte[] row : rows) {
                    int tile = ((Number) d.call(map, "getTile", (int) row[0], (int) row[1])).intValue();
                    assertTrue(n + ".map layout " + l, row[0] < (Integer) d.call(map, "getBoundX") && (tile & 0x80) != 0);
                }
            }
        }
    }
}
