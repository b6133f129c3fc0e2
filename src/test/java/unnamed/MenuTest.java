/*
 * Plays the title menu through GameDriver as a player would: each test starts a fresh headless
 * MIDlet, usually reaches the title with toTitle, then presses keys or taps and checks the game's
 * fields, read by reflection on the game's own class copies. A save is made by calling saveGame
 * directly and carried into a second run by restart, which keeps the in-memory record store. Calls
 * from the MIDlet to its host are seen by putting a recording proxy into MIDletBridge; down puts
 * the real host back before stopping the driver.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The title menu (StartMenu, scene 2) and its jobs, the opening film and the music, played with keys and taps. */
public class MenuTest {
    /**
     * STARTED is compared with each Player's getState value; W and H match the 240x320 screen
     * GameDriver starts.
     */
    private static final int W = 240, H = 320, STARTED = 400;
    private static final String LINK = "http://portal.example/gamecms/go/jpgd";
    /**
     * startWithASave replaces d through restart, which stops the old driver, so down only has to
     * stop the latest one.
     */
    private GameDriver d;
    /**
     * Null unless recordHostCalls ran; it is the real host that the proxy forwards to and that
     * down restores.
     */
    private MicroEmulator host;
    /** What the MIDlet asked of its host: "url:..." for platformRequest, "destroyed" for notifyDestroyed. */
    private final List<String> asked = new Vector<>();

    @After
    public void down() {
        // MIDletBridge is static, so without this the proxy would stay installed for every later
        // test in the JVM.
        if (host != null) {
            MIDletBridge.setMicroEmulator(host);
        }
        if (d != null) {
            d.stop();
        }
    }

    // ---- helpers ----

    private Object menu() {
        // Fetched on every call rather than cached, because d and its game instance change when
        // the game is restarted.
        return d.callStatic("unnamed.StartMenu", "getInstance");
    }

    private Object gameState() {
        return d.callStatic("unnamed.GameState", "getInstance");
    }

    private Object hero() {
        return d.getStatic("unnamed.HeroHolder", "instance");
    }

    private int menuState() {
        return d.intStatic("unnamed.StartMenu", "state");
    }

    private int selected() {
        return d.intField(menu(), "selectedItem");
    }

    /** Moves the title cursor with LEFT to the item, as a player does. */
    private void select(int item) {
        // The limit of 7 presses matches the seven menu items (0 to 6), so a cursor that never
        // reaches the item ends the loop and the assert below reports where it stopped.
        for (int i = 0; i < 7 && selected() != item; i++) {
            d.press(GameDriver.LEFT);
        }
        assertEquals(item, selected());
    }

    /** Taps the centre of the title menu's touch column of item k. */
    private void tapItem(int k) {
        int menuH = (Integer) d.call(d.get(menu(), "menuImage"), "getHeight");
        // Item columns are 24 px wide and end at the right edge: k = 6 gives x = 240 - 24 + 12 =
        // 228, k = 0 gives 240 - 168 + 12 = 84; y is the middle of the bottom menuH rows.
        d.tap(W - 24 * (7 - k) + 12, H - menuH / 2);
    }

    /** The track (0 title, 1 battle) whose Player is STARTED, or -1 when none plays. */
    private int playingTrack() {
        Object player = d.get(gameState(), "soundPlayer");
        Object[] players = (Object[]) d.get(player, "players");
        int[] tracks = (int[]) d.get(player, "slotTracks");
        // players and slotTracks are parallel: slot i's Player plays track tracks[i]; the assert
        // fails as soon as a second STARTED slot is found.
        int track = -1;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && (Integer) d.call(players[i], "getState") == STARTED) {
                assertEquals("two tracks playing", -1, track);
                track = tracks[i];
            }
        }
        return track;
    }

    /** Saves as the town's save item does, then starts the game again with that record store. */
    private void startWithASave() {
        d = GameDriver.start().toTitle(true);
        d.call(gameState(), "saveGame");
        // The record store survives the restart, so the second title sees hasSave.
        d = d.restart().toTitle(true);
    }

    /** Puts a recorder between the MIDlet and MicroEmulator (MIDlet.platformRequest/notifyDestroyed pass it). */
    private void recordHostCalls() {
        host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (p, m, args) -> {
                    // platformRequest is answered here with false and never forwarded; only the
                    // requested URL is kept.
                    if (m.getName().equals("platformRequest")) {
                        asked.add("url:" + args[0]);
                        return false;
                    }
                    if (m.getName().equals("notifyDestroyed")) {
                        // The record tells whether the MIDlet's stopRequested flag was set when
                        // notifyDestroyed came; the call is then passed on to the real host like
                        // every other call.
                        asked.add((Boolean) d.get(d.midlet, "stopRequested") ? "destroyed" : "destroyed, not stopped");
                    }
                    return m.invoke(host, args);
                }));
    }

    // ---- the jobs ----

    @Test
    public void newGameWithoutASaveResetsTheHeroAndPlaysThePrologue() {
        d = GameDriver.start().toTitle(true);
        assertFalse((Boolean) d.get(menu(), "hasSave"));
        assertEquals("the cursor starts on new game", 5, selected());
        // The casts match the field types: Field.set unboxes and only widens, so an Integer into a
        // byte field would throw.
        d.set(hero(), "level", (byte) 7);
        d.set(hero(), "gold", 999);
        d.set(gameState(), "stageIndex", (byte) 3);
        // The cursor starts on new game, so FIRE picks it; the hero and state fields set above
        // must be back at their start values afterwards.
        d.press(GameDriver.FIRE);
        d.waitForScene(6, 2000);
        assertEquals(1, d.intField(hero(), "level"));
        assertEquals(0, d.intField(hero(), "gold"));
        assertEquals(0, d.intField(gameState(), "stageIndex"));
        assertEquals(1, d.intField(gameState(), "mapIndex"));
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(7, 2000);
        assertEquals("the tutorial briefing", 4, d.intStatic("unnamed.ChapterSelectScreen", "state"));
        assertTrue((Boolean) d.getStatic("unnamed.BattleScreen", "resetFlag"));
    }

    @Test
    public void newGameWithASaveAsksBeforeOverwritingIt() {
        startWithASave();
        // With a save the cursor starts on continue (6); without one it starts on new game (5), as
        // the first test checks.
        assertEquals("continue is selected first", 6, selected());
        select(5);
        d.press(GameDriver.FIRE);
        assertTrue((Boolean) d.get(menu(), "confirmOverwrite"));
        d.press(GameDriver.SOFT_RIGHT);
        assertFalse("right soft goes back", (Boolean) d.get(menu(), "confirmOverwrite"));
        assertEquals(2, d.scene());
        // Key '5' reopens the confirmation just as FIRE did.
        d.press('5');
        assertTrue((Boolean) d.get(menu(), "confirmOverwrite"));
        d.press(GameDriver.SOFT_LEFT);
        d.waitForScene(6, 2000);
        // the prologue ends by itself once its text has scrolled out of sight: skip to its last lines
        Object intro = d.getStatic("unnamed.IntroScreen", "instance");
        // The expression is the tick the test takes as the prologue's end; with 10 lines it is
        // (320 + 200) / 3 - 10 = 173 - 10 = 163, so ten ticks are left to play.
        d.set(intro, "tick", (H + 20 * ((Object[]) d.get(intro, "lines")).length) / 3 - 10);
        d.waitForScene(7, 3000);
        assertEquals(4, d.intStatic("unnamed.ChapterSelectScreen", "state"));
    }

    @Test
    public void continueIsOfferedOnlyWithASaveAndLeadsToTheTown() {
        d = GameDriver.start().toTitle(true);
        d.press(GameDriver.RIGHT);
        // From new game (5) one RIGHT would land on continue; with no save the cursor goes on to
        // 0.
        assertEquals("without a save the cursor wraps past continue", 0, selected());
        // Two taps on the continue column would select and then open it; neither has any effect
        // here.
        tapItem(6);
        tapItem(6);
        assertEquals("continue is not offered", 0, selected());
        assertEquals(2, d.scene());
        // Stopped here because startWithASave assigns d a new driver and down would never stop
        // this one.
        d.stop();

        startWithASave();
        d.press(GameDriver.FIRE);
        d.waitForScene(7, 2000);
        // Continue enters scene 7 in state 0 and only later reaches state 2.
        assertEquals("loading", 0, d.intStatic("unnamed.ChapterSelectScreen", "state"));
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 2, 5000);
    }

    @Test
    public void soundScreenTogglesTheMusicAndGoesBack() {
        d = GameDriver.start().toTitle(true);
        // The title track must be playing first, so the check after switching sound off shows that
        // it was stopped.
        d.waitFor(() -> playingTrack() == 0, 2000);
        select(4);
        d.press(GameDriver.FIRE);
        d.waitForScene(3, 2000);
        // FIRE, '6', LEFT and a tap on the centre each flip soundEnabled once on the sound screen,
        // checked after each.
        d.press(GameDriver.FIRE);
        assertFalse((Boolean) d.get(d.midlet, "soundEnabled"));
        assertEquals("turning the sound off stops the music", -1, playingTrack());
        d.press('6');
        assertTrue((Boolean) d.get(d.midlet, "soundEnabled"));
        d.waitFor(() -> playingTrack() == 0, 2000);
        d.press(GameDriver.LEFT);
        assertFalse((Boolean) d.get(d.midlet, "soundEnabled"));
        d.tap(W / 2, H / 2);
        assertTrue("a tap on the switch", (Boolean) d.get(d.midlet, "soundEnabled"));
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(2, 2000);
        assertEquals(1, menuState());
    }

    @Test
    public void aboutOpensByTapsAndGoesBack() {
        d = GameDriver.start().toTitle(true);
        // The first tap on an item only moves the cursor; a second tap on the same item opens it.
        tapItem(3);
        assertEquals("the first tap selects", 3, selected());
        assertEquals(2, d.scene());
        tapItem(3);
        d.waitForScene(4, 2000);
        d.tap(W - 24, H - 8); // 返回
        d.waitForScene(2, 2000);
        assertEquals(1, menuState());
    }

    @Test
    public void helpShowsTheControlsAndGoesBack() {
        d = GameDriver.start().toTitle(true);
        select(2);
        d.press('5');
        d.waitForScene(5, 2000);
        Object help = d.getStatic("unnamed.HelpScreen", "instance");
        String text = String.join("", (String[]) d.get(help, "lines"));
        // The help text is joined from its lines, so each key sequence is found even if it sits
        // across two lines.
        assertTrue(text, text.contains("5+3") && text.contains("5+5+5+3") && text.contains("#"));
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(2, 2000);
        assertEquals(1, menuState());
    }

    @Test
    public void moreGamesOpensTheLinkAndGoesBack() {
        d = GameDriver.start().toTitle(true);
        recordHostCalls();
        select(1);
        d.press(GameDriver.FIRE);
        // State 3 is the more-games page; left soft requests the link and stays there, right soft
        // returns to state 1.
        assertEquals(3, menuState());
        assertNotNull(d.get(menu(), "lastImage"));
        d.press(GameDriver.SOFT_LEFT);
        assertEquals("[url:" + LINK + "]", asked.toString());
        assertEquals(3, menuState());
        d.press(GameDriver.SOFT_RIGHT);
        assertEquals(1, menuState());
    }

    @Test
    public void exitAsksThenEndsTheMidlet() {
        d = GameDriver.start().toTitle(true);
        recordHostCalls();
        select(0);
        d.press(GameDriver.FIRE);
        // Right soft cancels the exit question; FIRE asks again and left soft confirms into state
        // 4, where right soft ends the MIDlet.
        assertEquals("确认退出", 2, menuState());
        d.press(GameDriver.SOFT_RIGHT);
        assertEquals(1, menuState());
        d.press(GameDriver.FIRE);
        d.press(GameDriver.SOFT_LEFT);
        assertEquals("the exit page", 4, menuState());
        d.press(GameDriver.SOFT_RIGHT);
        // notifyDestroyed comes from the game's own thread, so it is awaited rather than checked
        // right after the press.
        d.waitFor(() -> asked.contains("destroyed"), 2000);
        assertEquals("[destroyed]", asked.toString());
    }

    @Test
    public void openingFilmPlaysThroughWithShakesFlashesAndWipesThenTheTitleLoads() {
        d = GameDriver.start();
        d.waitFor(() -> d.intField(d.getStatic("unnamed.LogoScreen", "instance"), "logoStep") == 2, 10000);
        d.press(GameDriver.SOFT_LEFT);
        d.waitForScene(1, 2000);
        Object film = d.getStatic("unnamed.StageScene", "instance");
        d.waitFor(() -> d.intField(film, "state") == 1, 10000);
        boolean[] seen = new boolean[3]; // shake, flash, wipe
        int[] lastTick = new int[1];
        // Each poll samples the three effects only while the film scene is current and keeps its
        // latest tick, so a skipped film would end with a low lastTick.
        d.waitFor(() -> {
            if (d.scene() == 1) {
                lastTick[0] = d.intStatic("app.engine.Screen", "tickCount");
                seen[0] |= (Integer) d.callStatic("app.engine.Screen", "getRumbleLevel") != 0;
                seen[1] |= (Boolean) d.get(film, "flashing");
                Object wipe = d.get(film, "overlay");
                seen[2] |= wipe != null && (Boolean) d.get(wipe, "active");
            }
            return d.scene() == 2;
        }, 20000);
        assertTrue("shook", seen[0]);
        assertTrue("flashed", seen[1]);
        assertTrue("wiped", seen[2]);
        assertTrue("played to its end, not skipped: " + lastTick[0], lastTick[0] >= 190);
        d.waitFor(() -> menuState() == 1, 5000);
        assertNotNull("the title images are loaded again", d.get(menu(), "poemImage"));
        assertNotNull(d.get(menu(), "menuImage"));
    }

    @Test
    public void withoutSoundNothingPlaysAndTapsAnswerThePromptAndSkipTheFilm() {
        d = GameDriver.start();
        d.waitFor(() -> d.intField(d.getStatic("unnamed.LogoScreen", "instance"), "logoStep") == 2, 10000);
        // A tap near the bottom-right corner answers the sound prompt the way right soft does in
        // toTitle(false).
        d.tap(W - 10, H - 10); // 否
        d.waitForScene(1, 2000);
        d.waitFor(() -> d.intField(d.getStatic("unnamed.StageScene", "instance"), "state") == 1, 10000);
        d.tap(W / 2 - 6, H - 13); // 跳过
        d.waitForScene(2, 2000);
        d.waitFor(() -> menuState() == 1, 5000);
        assertFalse((Boolean) d.get(d.midlet, "soundEnabled"));
        assertEquals(-1, playingTrack());
    }

    @Test
    public void titleMusicOnTheMenusAndBattleMusicInBattle() {
        d = GameDriver.start().toTitle(true);
        d.waitFor(() -> playingTrack() == 0, 2000);
        d.press(GameDriver.FIRE);
        d.waitForScene(6, 2000);
        assertEquals(0, playingTrack());
        // The prologue is left with a tap here instead of right soft; the title track keeps
        // playing through it until the battle track takes over in scene 8.
        d.tap(W - 20, H - 10); // 跳过
        d.waitForScene(7, 2000);
        d.press(GameDriver.FIRE); // the briefing: into the tutorial battle
        d.waitForScene(8, 2000);
        d.waitFor(() -> playingTrack() == 1, 10000);
    }
}
