/*
 * Shows the controls help as a paged text box over the shared game background. show builds the
 * wrapped lines and the rows per page. paint draws the current page, with arrows where more pages
 * exist. nextScene turns pages and returns to scene 2 on the right soft key or a tap on back.
 */
package unnamed;

import app.engine.GameBase;
import app.engine.Screen;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {

    private static HelpScreen instance;

    /**
     * Appended to both control intros, which differ only in whether they describe touch or keys.
     */
    private static final String MOVES = "连续技：（需消耗怒气）\n·碎星：5+3  怒气50\n·流光：5+5+3  怒气90\n·月落：5+5+5+3  怒气130\n超必杀：（需消耗怒气）\n·天崩：*号键  怒气250\n·地裂：#号键  怒气400";

    private String[] lines;
    private int page;
    private int pageRows;

    public HelpScreen() {
        super(5);
    }

    public static Screen getInstance() {
        if (instance == null) instance = new HelpScreen();
        return instance;
    }

    public final void paint(Graphics g) {
        int top = GameState.getInstance().bannerSprite.getHeight(0);
        GameState.getInstance().paintBackground(g);
        GameState.getInstance().bannerSprite.paint(g, 0, (screenWidth - GameState.getInstance().bannerSprite.getWidth(0)) >> 1, 0, -1);
        GameState.getInstance().captionSprite.paint(g, 0, (screenWidth - GameState.getInstance().captionSprite.getWidth(0)) >> 1, 18, -1);
        // Draws a 15 × 14 grid centred on a 240 px width; the down arrow below sits 224 px (14 <<
        // 4) under top.
        UiDrawing.drawTileGrid(g, ((screenWidth - 240) >> 1), top, 15, 14, GameState.getInstance().infoBoxSprite);

        g.setColor(0);
        g.setFont(screenFont);
        int height = g.getFont().getHeight();
        // Draws rows from page × pageRows up to the next page's first row, stopping early on the
        // last page. Anchor 20 is TOP | LEFT.
        for (int i = page * pageRows; i < lines.length && i < (page + 1) * pageRows; i++) {
            g.drawString(lines[i], 35, 70 + (i - page * pageRows) * height, 20);
        }

        // page arrows, as in the bag (GameScreen)
        if (page > 0) {
            GameState.getInstance().keySprite.paint(g, 2, screenWidth >> 1, top - 5, -1);
        }
        // The last page index is (lines - 1) / pageRows. With 20 lines and 8 rows it is 2, so
        // pages 0 to 2 exist.
        if (page < (lines.length - 1) / pageRows) {
            GameState.getInstance().keySprite.paint(g, 3, screenWidth >> 1, top + (14 << 4) - 5, -1);
        }

        // Back key sprite at the lower right. nextScene treats a tap in the 48 × 16 box here as
        // back.
        GameState.getInstance().keySprite.paint(g, 8, screenWidth - 48, screenHeight - 16, -1);
    }

    public final void hide() {
    }

    public final void show() {
        String text;
        if (Screen.hasPointer()) {
            text = "基本操作：\n·触摸屏幕边缘可以移动方向。\n·触摸虚拟键5可以攻击。\n·连续使用攻击可以打出连续技。\n" + MOVES;
        } else {
            text = "基本操作：\n·按2，4，6，8键可以移动方向。\n·按5键可以攻击。\n·连续按5键可以使用连续技攻击。\n" + MOVES;
        }
        lines = UiDrawing.wrapText(text, screenWidth - 60, Screen.screenFont.charWidth('全'), Screen.screenFont.charWidth('0'));
        // Counts the rows that fit between y 70 and 16 px above the box bottom. For example, a 40
        // px banner and a 16 px font give (40 + 224 - 86) / 16 = 11.
        pageRows = (GameState.getInstance().bannerSprite.getHeight(0) + (14 << 4) - 16 - 70) / Screen.screenFont.getHeight();
        page = 0;
    }

    public final int nextScene() {
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }

        // 262144 is the bit that CanvasState gives key code -7.
        if (Screen.isKeyPressed(262144)) {
            StartMenu.state = 1;
            return 2;
        }
        // 128 and 8192 are keys 2 and 8 (1 << (50 - 43) and 1 << (56 - 43)). If up and down both
        // come in one tick, up wins.
        if ((Screen.isKeyPressed(1) || Screen.isKeyPressed(128)) && page > 0) {
            page--;
        } else if ((Screen.isKeyPressed(2) || Screen.isKeyPressed(8192)) && page < (lines.length - 1) / pageRows) {
            page++;
        }

        // tap on the back button in the lower right corner
        if (Screen.hasPointer() && DialogueBox.contains(screenWidth - 48, screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
            StartMenu.state = 1;
            return 2;
        }

        // Returning its own id keeps this screen.
        return screenId;
    }
}
