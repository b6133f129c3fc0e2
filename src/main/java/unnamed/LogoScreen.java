/*
 * Scene 0 runs three steps kept in logoStep. It plays the logo animation until it stops, then
 * calls HERO.loadAssetsFor with tickCount while the loading screen is drawn, then asks whether to
 * enable sound. nextScene advances the steps and paint draws the current one. The answer comes
 * from a tap in the bottom-left or bottom-right 20-pixel square or from key 0x20000 or 0x40000. It
 * sets soundEnabled and moves to scene 1 if the driver reports ready, otherwise to scene 2. hide
 * drops the logo sprite and calls Sprite.evictPath for its file.
 */
package unnamed;

import app.engine.GameBase;
import app.engine.Screen;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends Screen {
    private Sprite pakLogo = null;
    private byte logoStep = 0;
    public static LogoScreen instance;

    public LogoScreen() {
        super(0);
        logoStep = 0;
    }

    /**
     * The logo is loaded on first use, so both paint and nextScene can call this in either order.
     */
    private Sprite getPakLogo() {
        if (pakLogo == null) {
            pakLogo = Sprite.load(null, "mobileLogo.pak", true, 1);
        }
        return pakLogo;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        switch (logoStep) {
            case 0:
                if (!getPakLogo().isStopped(0)) {
                    // The getPakLogo call just before guarantees pakLogo is set here.
                    getPakLogo().drawCurrent(g, 0, (screenWidth - pakLogo.getWidth(0)) >> 1, screenHeight - pakLogo.getHeight(0));
                    return;
                }
                return;
            case 1:
                // Coming from firstScene, startingUp is set, so drawLoading shows the startup tip
                // and not one chosen by tickCount.
                GameBase.instance.drawLoading(g, tickCount);
                return;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("\u662f\u5426\u8981\u5f00\u542f\u58f0\u97f3", screenWidth >> 1, screenHeight >> 1, 17);
                g.drawString("\u662f", 3, screenHeight - 3, 36);
                g.drawString("\u5426", screenWidth - 3, screenHeight - 3, 40);
                return;
            default:
                return;
        }
    }

    public final void hide() {
        if (pakLogo != null) {
            pakLogo = null;
        }
        Sprite.evictPath("mobileLogo.pak");
    }

    public final void show() {
        tickCount = 0;
    }

    public final int nextScene() {
        switch (logoStep) {
            case 0:
                getPakLogo().advance(0, 1);
                if (getPakLogo().isStopped(0)) {
                    logoStep = 1;
                    // The loading step passes tickCount to loadAssetsFor as the asset id, so it is
                    // reset here before that step begins.
                    tickCount = -1;
                    break;
                }
                break;
            case 1:
                // Only id 8 returns true, so the sound prompt appears after the background has
                // loaded.
                if (HERO.loadAssetsFor(tickCount)) {
                    logoStep = 2;
                    tickCount = 0;
                    System.out.println("sss");
                    break;
                }
                break;
            case 2:
                if (hasPointer()) {
                    // Tapping the left square turns sound on and tapping the right one turns it
                    // off, matching the two key checks below.
                    if (DialogueBox.contains(0, screenHeight - 20, 20, 20, getTapX(), getTapY())) {
                        GameBase.instance.soundEnabled = true;
                        return ((HERO) GameBase.instance).isSceneDone() ? 1 : 2;
                    } else if (DialogueBox.contains(screenWidth - 20, screenHeight - 20, 20, 20, getTapX(), getTapY())) {
                        GameBase.instance.soundEnabled = false;
                        return ((HERO) GameBase.instance).isSceneDone() ? 1 : 2;
                    }
                }
                if (isKeyPressed(0x20000)) {
                    GameBase.instance.soundEnabled = true;
                    return ((HERO) GameBase.instance).isSceneDone() ? 1 : 2;
                } else if (isKeyPressed(0x40000)) {
                    GameBase.instance.soundEnabled = false;
                    return ((HERO) GameBase.instance).isSceneDone() ? 1 : 2;
                }
                // tickCount is held at 0 while the prompt waits for an answer.
                tickCount = 0;
                return screenId;
        }
        return screenId;
    }
}
