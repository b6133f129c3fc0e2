/*
 * Shows a static credits panel and returns to the start menu. paint layers the shared background,
 * a centred banner and caption, a tiled box, the wrapped text and a key hint, all drawn from
 * GameState's sprites. nextScene keeps this screen until the confirm key or a tap on the hint is
 * seen.
 */
package unnamed;

import app.engine.GameBase;
import app.engine.Screen;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen {

    private static AboutScreen instance;

    /**
     * Wrapped once when the instance is built, to the screen width minus 60 px, passing the widths
     * of a full-width character and of a digit as the measures.
     */
    private final String[] lines = UiDrawing.wrapText("示例游戏工作室倾情制作\n示例发行公司荣誉出品\n客服电话：01012345678\n客服邮箱：service@studio.example", screenWidth - 60, Screen.screenFont.charWidth('全'), Screen.screenFont.charWidth('0'));

    public AboutScreen() {
        super(4);
    }

    /**
     * Lazily created on the first call; later calls return the same screen.
     */
    public static Screen getInstance() {
        if (instance == null) instance = new AboutScreen();
        return instance;
    }

    public final void paint(Graphics g) {
        GameState.getInstance().paintBackground(g);
        GameState.getInstance().bannerSprite.paint(g, 0, (screenWidth - GameState.getInstance().bannerSprite.getWidth(0)) >> 1, 0, -1);
        GameState.getInstance().captionSprite.paint(g, 2, (screenWidth - GameState.getInstance().captionSprite.getWidth(2)) >> 1, 18, -1);
        // Centres a 240-px wide grid horizontally and starts it just below the banner's height.
        UiDrawing.drawTileGrid(g, ((screenWidth - 240) >> 1), GameState.getInstance().bannerSprite.getHeight(0), 15, 14, GameState.getInstance().infoBoxSprite);

        g.setColor(0);
        g.setFont(screenFont);
        int height = g.getFont().getHeight();
        for (int i = 0; i<lines.length; i++) {
            // Lines stack downward from y = 70 at one font height each, so the third line sits at
            // 70 + 2 × height.
            g.drawString(lines[i], 35, 70 + i*height, Graphics.LEFT|Graphics.TOP);
        }

        GameState.getInstance().keySprite.paint(g, 8, screenWidth - 48, screenHeight - 16, -1);
    }

    public final void hide() {
    }

    public final void show() {}

    public final int nextScene() {
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }

        // Both exits set StartMenu.state to 1 before returning 2; returning screenId instead keeps
        // this screen active.
        if (Screen.isKeyPressed(262144)) {
            StartMenu.state = 1;
            return 2;
        }

        // tap on the confirm button in the lower right corner
        if (Screen.hasPointer() && DialogueBox.contains(screenWidth - 48, screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
            StartMenu.state = 1;
            return 2;
        }

        return screenId;
    }
}
