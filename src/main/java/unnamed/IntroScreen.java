/*
 * Scrolling intro text screen: show wraps the text into lines and resets the hero, stage and map,
 * paint moves the lines upward with each tick, and nextScene counts ticks and switches to scene 7
 * on a tap on the skip label, on key 262144, or once the text has scrolled off the top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GameBase;
import app.engine.Screen;

public final class IntroScreen extends Screen {
    private String[] lines;
    private String introText;
    private int tick;
    private int lineY;
    private boolean introDone;
    private static IntroScreen instance;

    public static IntroScreen getInstance() {
        if (instance == null) {
            instance = new IntroScreen();
        }
        return instance;
    }

    public IntroScreen() {
        super(6);
        this.lines = null;
        this.introText = "北宋末年，金军南下。靖康二年四月，东京陷落，北宋灭亡。金军铁蹄之下，战火四起，民不聊生。数月后，高宗赵构定都南京应天府，南宋建立。为抵抗金军进一步入侵，高宗拜岳飞为元帅，抗击金军，史称岳家军。";
        this.lineY = 0;
    }

    //draw intro text
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        // lines is filled in show, so show must run before the first paint.
        for (int row = 0; row < this.lines.length; row++) {
            // Rows start 20 px apart below the bottom edge and rise 3 px per tick; after the loop
            // lineY holds the last row's y, which nextScene tests. E.g. height 320 and 10 rows:
            // the last row sits at 500 - 3*tick and is above the top after tick 166.
            this.lineY = Screen.screenHeight + (row * 20) - (this.tick * 3);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(Screen.screenFont);
            graphics.drawString(this.lines[row], 10, this.lineY, 20);
        }
        graphics.setColor(0xFFFFFF);
        graphics.setFont(Screen.screenFont);
        // Anchor 40 is bottom-right, putting the skip label in the corner covered by nextScene's
        // 40x20 tap box.
        graphics.drawString("跳过", Screen.screenWidth, Screen.screenHeight - 10, 40);
    }

    public final void hide() {
    }

    public final void show() {
        this.tick = 0;
        // The wrap width leaves five pixels plus two wide-character widths of margin.
        this.lines = UiDrawing.wrapText(this.introText, (Screen.screenWidth - 5) - (2 * Screen.screenFont.charWidth('\u554a')), Screen.screenFont.charWidth('\u554a'), Screen.screenFont.charWidth('a'));
        // The flag is set just before the test, so every show restarts the hero and puts the game
        // at stage 0, map 1.
        this.introDone = true;
        if (this.introDone) {
            HeroHolder.instance.restart();
            GameState.getInstance().stageIndex = 0;
            GameState.getInstance().mapIndex = 1;
            this.introDone = false;
        }
    }

    public final int nextScene() {
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }
        this.tick++;
        // All three exits set the same state before leaving for scene 7: stage 0, the battle reset
        // flag and chapter select state 4.
        if (Screen.hasPointer() && DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
            GameState.getInstance().stageIndex = 0;
            BattleScreen.resetFlag = true;
            ChapterSelectScreen.state = 4;
            return 7;
        } else if (Screen.isKeyPressed(262144)) {
            GameState.getInstance().stageIndex = 0;
            BattleScreen.resetFlag = true;
            ChapterSelectScreen.state = 4;
            return 7;
        } else if (this.lineY < 0) {
            GameState.getInstance().stageIndex = 0;
            BattleScreen.resetFlag = true;
            ChapterSelectScreen.state = 4;
            return 7;
        } else {
            return this.screenId;
        }
    }
}
