package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The start: logo, tips loading, the sound prompt, the opening film skipped with 0, the title menu. */
public class StartTest {
    private GameDriver d;

    @After
    public void down() {
        // d stays null when GameDriver.start() throws, so only a driver that actually started is
        // stopped.
        if (d != null) {
            d.stop();
        }
    }

    @Test
    public void reachesTheTitleMenu() {
        d = GameDriver.start().toTitle(true);
        d.screenshot("target/shots/start-title.png");
        // toTitle(true) answers the sound prompt so that soundEnabled must come out true.
        assertTrue((Boolean) d.get(d.midlet, "soundEnabled"));
        assertEquals("came from the film", 1, d.intStatic("app.engine.Screen", "previousScene"));
    }
}
