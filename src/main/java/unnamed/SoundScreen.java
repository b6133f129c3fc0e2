/*
 * Sound on/off settings screen. paint draws the shared background, a centred banner and caption, a
 * tile grid panel, and the label with the current state; nextScene flips GameBase's soundEnabled
 * flag from keys or a tap near the centre, stops all playback when it turns off, and goes back to
 * the previous scene on key 262144 or a tap in the bottom-right corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GameBase;
import app.engine.Screen;

public final class SoundScreen extends Screen {
    private static SoundScreen instance;
    /**
     * Grows by 30 per frame up to the screen width and is reset to zero on show and on every
     * toggle.
     */
    private int slideX;

    public SoundScreen() {
        super(3);
        this.slideX = 0;
    }

    public static Screen getInstance() {
        if (instance == null) {
            instance = new SoundScreen();
        }
        return instance;
    }

    //paint sound settings
    public final void paint(Graphics graphics) {
        GameState.getInstance().paintBackground(graphics);
        // Banner and caption are centred horizontally, with >> 1 halving the spare width; the grid
        // below starts at the banner height.
        GameState.getInstance().bannerSprite.paint(graphics, 0, (Screen.screenWidth - GameState.getInstance().bannerSprite.getWidth(0)) >> 1, 0, 0xFFFFFFFF);
        GameState.getInstance().captionSprite.paint(graphics, 1, (Screen.screenWidth - GameState.getInstance().captionSprite.getWidth(1)) >> 1, 18, 0xFFFFFFFF);
        // (screenWidth - 240) >> 1 centres a block 240 px wide.
        UiDrawing.drawTileGrid(graphics, (Screen.screenWidth - 240) >> 1, GameState.getInstance().bannerSprite.getHeight(0), 15, 14, GameState.getInstance().infoBoxSprite);
        graphics.setColor(0);
        graphics.setFont(Screen.screenFont);
        // Label and state share a y that centres one font line vertically; the label starts 50 px
        // left of centre and the state 20 px right of it.
        graphics.drawString("声音", (Screen.screenWidth >> 1) - 50, (Screen.screenHeight - graphics.getFont().getHeight()) >> 1, 20);
        if (GameBase.instance.soundEnabled) {
            graphics.drawString("<开>", (Screen.screenWidth >> 1) + 20, (Screen.screenHeight - graphics.getFont().getHeight()) >> 1, 20);
        } else {
            graphics.drawString("<关>", (Screen.screenWidth >> 1) + 20, (Screen.screenHeight - graphics.getFont().getHeight()) >> 1, 20);
        }
        GameState.getInstance().keySprite.paint(graphics, 8, Screen.screenWidth - 48, Screen.screenHeight - 16, 0xFFFFFFFF);
    }

    public final void hide() {
    }

    public final void show() {
        this.slideX = 0;
    }

    public final int nextScene() {
        // Playback is requested every frame while sound is enabled, so turning it back on resumes
        // the music on the next frame.
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }
        if (this.slideX < Screen.screenWidth) {
            this.slideX += 30;
        }
        // Any of these six key codes toggles sound; turning it off also stops every player.
        if (Screen.isKeyPressed(8) || Screen.isKeyPressed(4) || Screen.isKeyPressed(16) || Screen.isKeyPressed(1024) || Screen.isKeyPressed(512) || Screen.isKeyPressed(2048)) {
            GameBase.instance.soundEnabled = !GameBase.instance.soundEnabled;
            if (!GameBase.instance.soundEnabled) {
                GameState.getInstance().soundPlayer.stopAll();
            }
            this.slideX = 0;
        } else if (Screen.isKeyPressed(262144)) {
            return Screen.previousScene;
        }
        // The 100x60 tap box around the centre covers the label and state; the 40x50 box covers
        // the key sprite drawn in the bottom-right corner.
        if (Screen.hasPointer()) {
            if (DialogueBox.contains((Screen.screenWidth >> 1) - 50, Screen.screenHeight / 2 - 30, 100, 60, Screen.getTapX(), Screen.getTapY())) {
                GameBase.instance.soundEnabled = !GameBase.instance.soundEnabled;
                if (!GameBase.instance.soundEnabled) {
                    GameState.getInstance().soundPlayer.stopAll();
                }
                this.slideX = 0;
            }
            if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 50, 40, 50, Screen.getTapX(), Screen.getTapY())) {
                return Screen.previousScene;
            }
        }
        return this.screenId;
    }
}
