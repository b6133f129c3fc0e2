/*
 * Top-level driver built on GameBase. It creates scenes by numeric id, loads shared assets one id
 * per call and draws the loading tip screen. After pauseApp, paint shows a black screen with a
 * centred message, and update keeps returning the current scene's id until key mask 1024 or 16 is
 * pressed, which clears the pause. firstScene starts at the logo scene, loads the loading
 * animation, picks a random startup tip and loads sounds. startingUp stays set until scene 1 or 2
 * is requested, and while it is set drawLoading shows that tip instead of the one chosen by its
 * index argument.
 */
package unnamed;

import app.engine.GameBase;
import app.engine.Sprite;
import app.engine.Screen;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HERO extends GameBase {
    /**
     * Indexed by scene id 0-12; ids with no case in getScene return whatever the slot already
     * holds.
     */
    static Screen scenes[] = new Screen[13];
    private Sprite loadingPak = null;
    private boolean paused = false;
    private boolean startingUp;
    private String[] wrappedLines = null;
    private static int startupTipIndex = 0;

    protected void pauseApp() {
        super.pauseApp();
        paused = true;
        // The sound player may not exist yet, so it is stopped only when present.
        if (GameState.getInstance().soundPlayer != null) {
            GameState.getInstance().soundPlayer.stopAll();
        }
    }

    protected final void paint(Graphics g) {
        if (!paused) {
            super.paint(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("\u6309\u786e\u5b9a\u62165\u952e\u7ee7\u7eed", Screen.screenWidth >> 1, Screen.screenHeight >> 1, 17);
    }

    public final boolean isSceneDone() {
        // ready is set in firstScene; LogoScreen reads it to choose scene 1 over scene 2.
        return ready;
    }

    protected final int update() {
        if (!paused) {
            return super.update();
        }
        // Returning the unchanged scene id keeps the current scene while paused.
        if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
            paused = false;
        }
        return getCurrentScene().getScreenId();
    }

    public final Screen firstScene() {
        startingUp = true;
        if (LogoScreen.instance == null) {
            LogoScreen.instance = new LogoScreen();
        }
        scenes[0] = LogoScreen.instance;
        if (loadingPak == null) {
            loadingPak = Sprite.load(null, "loading.pak", true, 1);
        }

        // The unsigned shift keeps the roll non-negative, so the index falls in 0..tips.length-1;
        // tips must not be empty.
        startupTipIndex = (GameState.getInstance().random.nextInt() >>> 1) % GameState.getInstance().tips.length;

        GameState.getInstance().loadSounds();

        delay = 70;
        ready = true;
        return scenes[0];
    }

    /**
     * 根据 ID 加载对应的资源包，返回 true 表示已执行最后一步加载。
     */
    public static boolean loadAssetsFor(int id) {
        // Id 6 and any unlisted id load nothing and return false; only id 8 returns true, so a
        // caller stepping through ids stops after the background.
        switch (id) {
            case 0:
                GameState.getInstance().infoBoxSprite = Sprite.load(null, "shuomingkuang.pak", true, 1);
                return false;
            case 1:
                GameState.getInstance().popupBoxSprite = Sprite.load(null, "tanchukuang.pak", true, 1);
                return false;
            case 2:
                GameState.getInstance().keySprite = Sprite.load(null, "key.pak", true, 1);
                return false;
            case 3:
                GameState.getInstance().captionSprite = Sprite.load(null, "daojuzi.pak", true, 1);
                return false;
            case 4:
                GameState.getInstance().itemIconSprite = Sprite.load(null, "ico.pak", true, 1);
                return false;
            case 5:
                GameState.getInstance().bannerSprite = Sprite.load(null, "juanzhou2.pak", true, 1);
                return false;
            case 7:
                try {
                    GameState.getInstance().iconImage = Image.createImage("/MiniMapIcon.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return false;
            case 8:
                GameState.getInstance().loadBackground();
                return true;
            default:
                return false;
        }
    }

    public final Screen getScene(int id) {
        Screen scene = null;
        // Each case stores its instance in scenes[id] before returning it, so later default
        // lookups of that id give the same object. Ids 1 and 2 also end the startup phase, and ids
        // outside 0-12 fail on the array index.
        switch (id) {
            case 1:
                startingUp = false;
                if (StageScene.instance == null) {
                    StageScene.instance = new StageScene();
                }
                scenes[1] = StageScene.instance;
                scene = scenes[id];
                break;
            case 2:
                startingUp = false;
                scenes[2] = StartMenu.getInstance();
                scene = scenes[id];
                break;
            case 3:
                scenes[3] = SoundScreen.getInstance();
                scene = scenes[id];
                break;
            case 4:
                scenes[4] = AboutScreen.getInstance();
                scene = scenes[id];
                break;
            case 5:
                scenes[5] = HelpScreen.getInstance();
                scene = scenes[id];
                break;
            case 6:
                scenes[6] = IntroScreen.getInstance();
                scene = scenes[id];
                break;
            case 7:
                scenes[7] = ChapterSelectScreen.getInstance();
                scene = scenes[id];
                break;
            case 8:
                scenes[8] = BattleScreen.getInstance();
                scene = scenes[id];
                break;
            case 9:
                scenes[9] = GameScreen.getInstance();
                scene = scenes[id];
                break;
            case 10:
                scenes[10] = ShopScreenHolder.instance;
                scene = scenes[id];
                break;
            case 12:
                scenes[12] = ChallengeScreen.getInstance();
                scene = scenes[id];
                break;
            default:
                scene = scenes[id];
                break;
        }
        return scene;
    }

    public final void drawLoading(Graphics g, int index) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0xFFFFFF);
        g.setFont(Screen.screenFont);
        int fontHeight = g.getFont().getHeight();
        // The width of one full-width character is used for every character when centring each
        // line.
        int charWidth = g.getFont().charWidth('\u554a');
        if (startingUp) {
            // Lines wrap to the screen width minus 60, with separate widths for full-width and
            // narrow characters.
            wrappedLines = UiDrawing.wrapText(GameState.getInstance().tips[startupTipIndex], Screen.screenWidth - 60, Screen.screenFont.charWidth('\u554a'), Screen.screenFont.charWidth('a'));
        } else {
            wrappedLines = UiDrawing.wrapText(GameState.getInstance().tips[index], Screen.screenWidth - 60, Screen.screenFont.charWidth('\u554a'), Screen.screenFont.charWidth('a'));
        }
        for (int i = 0; i < wrappedLines.length; i++) {
            // The y formula halves both the line step and the leftover height. For a 320-pixel
            // screen, font height 16 and two lines, y is 144 and then (46+288)>>1 = 167, so lines
            // sit 23 pixels apart.
            g.drawString(wrappedLines[i], (Screen.screenWidth - (wrappedLines[i].length() * charWidth)) >> 1,
                         ((i * (fontHeight + 30)) + (Screen.screenHeight - (fontHeight * wrappedLines.length))) >> 1, 0);
        }
        // loadingPak is loaded by firstScene, which must run before this draw.
        loadingPak.paint(g, 0, (Screen.screenWidth - 95), (Screen.screenHeight - loadingPak.getHeight(0)) + 10, -1);
    }
}
