/*
 * Title menu driven by the static state byte: state 0 loads the menu assets one step per frame
 * behind a loading screen, state 1 animates the scrolling background, the sliding figure and the
 * menu and handles selection, state 2 asks to confirm quitting, and states 3 and 4 show the last
 * image with confirm and back. Items are chosen by keys or by tapping 24-pixel columns, where the
 * first tap selects and a second tap on the same column acts. nextScene returns 2 to stay or
 * another screen id to leave, and hide frees the assets only when leaving through item 5 or 6.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.GameBase;
import app.engine.RecordStorage;
import app.engine.Screen;
import app.engine.Sprite;

public final class StartMenu extends Screen {
    /**
     * Shared across instances and kept between visits: 0 loading, 1 menu, 2 quit prompt, 3 and 4
     * image prompts. Leaving through items 2 to 4 keeps it at 1, so the assets must still be
     * loaded when the menu is shown again.
     */
    static byte state = 0;
    /**
     * Highest selectable index: 6 when a save exists, so the continue item is reachable, otherwise
     * 5.
     */
    private int maxItem = 5;
    private int selectedItem = 0;
    private boolean enabled = true;
    boolean started = false;
    private boolean hasSave = false;
    /**
     * Assets filled step by step in loadResource and drawn in state 1; hide clears them.
     */
    private Sprite cloakPak = null;
    private Sprite headPak = null;
    private Image poemImage = null;
    private Image yuefeiImage = null;
    private Sprite zhuanPak = null;
    private Image menuImage = null;
    private Image redBgImage = null;
    private Image lastImage = null;
    /**
     * panelOpen starts the panel animation and panelVisible shows the menu; both become true once
     * the figure stops sliding.
     */
    private boolean panelOpen = false;
    private boolean panelVisible = false;
    /**
     * Horizontal offset of the background, cycling from 0 up to the screen width in steps of 2.
     */
    private int scrollX = 0;
    /**
     * The figure starts at the right edge and slides left to its centred position.
     */
    private int yuefeiX = Screen.screenWidth;
    /**
     * Head and cloak positions are offsets from yuefeiX, so they move with the figure.
     */
    private int headOffsetX = 144;
    private int headY = 52;
    private int cloakOffsetX = 144;
    private int cloakY = 111;
    /**
     * Next loadResource step, advanced once per frame in state 0.
     */
    private byte loadStep;
    /**
     * Random tip index passed to the loading screen.
     */
    private int tipIndex;
    /**
     * True while the warning about overwriting the existing save is shown; it replaces menu
     * navigation until confirmed or cancelled.
     */
    private boolean confirmOverwrite;

    public static StartMenu getInstance() {
        return StartMenuHolder.instance;
    }

    public StartMenu() {
        super(2);
        this.loadStep = 0;
        this.tipIndex = 0;
        this.confirmOverwrite = false;
    }

    //draw menu
    public final void paint(Graphics graphics) {
        switch (state) {
        case 0:
            /*程序加载时的背景切换动画*/
            GameBase.instance.drawLoading(graphics, this.tipIndex);
            return;
        case 1:
            /*首界面 背景图动画*/
            graphics.drawImage(this.poemImage, this.scrollX, 0, 0);
            
            // A second copy one screen width to the left is drawn, so the scroll wraps around when
            // scrollX resets to 0.
            graphics.drawImage(this.poemImage, this.scrollX - Screen.screenWidth, 0, 0);
            
            //红色背景
            graphics.drawImage(this.redBgImage, 0, Screen.screenHeight, 36);

            //头和披风随岳飞移动
            this.headPak.advance(0, -1); this.headPak.drawCurrent(graphics, 0, this.yuefeiX + this.headOffsetX, this.headY);
            // Head and cloak animations advance once per paint and are drawn at the figure's x
            // plus their offsets, so they follow it while it slides.
            this.cloakPak.advance(0, -1); this.cloakPak.drawCurrent(graphics, 0, this.yuefeiX + this.cloakOffsetX, this.cloakY);
            
            //岳飞
            graphics.drawImage(this.yuefeiImage, this.yuefeiX, Screen.screenHeight, 36);

           
            
            // Once open, the panel animation steps forward each paint; after it stops, frame 2 is
            // painted as its resting image.
            if (this.panelOpen) {
                this.zhuanPak.advance(0, 1); this.zhuanPak.drawCurrent(graphics, 0, 0, 0);
                if (this.zhuanPak.isStopped(0)) {
                    this.zhuanPak.paint(graphics, 2, 0, 0, 0);
                }
            }

            if (this.panelVisible) {
                // The highlight grid shifts 24 px per item from the menu's left edge, matching the
                // 24-pixel tap columns in nextScene.
                UiDrawing.drawTileGrid(graphics, Screen.screenWidth - this.menuImage.getWidth() + (this.selectedItem*24) - 12 , Screen.screenHeight - this.menuImage.getHeight() - 28, 2, 6, GameState.getInstance().popupBoxSprite);
               
                //without a save the last menu item is cut off
                if (!this.hasSave) {
                    graphics.setClip((Screen.screenWidth - 6) - this.menuImage.getWidth(), (Screen.screenHeight - 20) - this.menuImage.getHeight(), this.menuImage.getWidth() - 20, this.menuImage.getHeight());
                } else {
                    graphics.setClip((Screen.screenWidth - 6) - this.menuImage.getWidth(), (Screen.screenHeight - 20) - this.menuImage.getHeight(), this.menuImage.getWidth(), this.menuImage.getHeight());
                }
                graphics.drawImage(this.menuImage, (Screen.screenWidth - 6) - this.menuImage.getWidth(), (Screen.screenHeight - 20) - this.menuImage.getHeight(), 20);
                // The clip is restored to the whole screen so that later drawing is not cut off.
                graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                
              
            }
            
            //overwrite warning
            if (confirmOverwrite) {
            	
                graphics.setFont(Screen.screenFont);
                //Ensures the clipping rectangle is set to the entire screen.
                String text = "开始新游戏会覆盖已有的存档";
                graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                // Top of a dialog 80 px tall centred vertically; the buttons sit 26 px above its
                // bottom, where nextScene's 48x20 tap boxes lie.
                int top = (Screen.screenHeight - 80) >> 1;
                int charWidth = Screen.screenFont.charWidth('\u554a');
                int height = Screen.screenFont.getHeight();
                int totalWidth = charWidth * 11;
                // The panel is sized for 11 wide characters rounded up to whole 16 px tiles:
                // charWidth 12 gives totalWidth 132, 9 tiles and a width of 144, centred on
                // screen.
                int width = ((totalWidth / 16) + 1) * 16;
                UiDrawing.drawTileGrid(graphics, (Screen.screenWidth - width) >> 1, (Screen.screenHeight - 80) >> 1, totalWidth / 16 + 1, 5, GameState.getInstance().popupBoxSprite);
                graphics.setColor(0xFFFFFF);
                // The warning wraps at nine wide characters, and each line is centred horizontally
                // (anchor 17) below the dialog top.
                String[] lines = UiDrawing.wrapText(text, charWidth * 9, graphics.getFont().charWidth('\u6e38'), graphics.getFont().charWidth('a'));
                for (int row = 0; row < lines.length; row++) {
                    graphics.drawString(lines[row], Screen.screenWidth >> 1, top + 10 + (row * height), 17);
                }
                // The left sprite is the confirm button and the right one cancel, matching the tap
                // handling in nextScene.
                GameState.getInstance().keySprite.paint(graphics, 0, (Screen.screenWidth >> 1) - 58, (top + 80) - 26, 0xFFFFFFFF);
                GameState.getInstance().keySprite.paint(graphics, 6, (Screen.screenWidth >> 1) + 10, (top + 80) - 26, 0xFFFFFFFF);
                //Ensures the clipping rectangle is set to the entire screen.
                graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            }
            break;
        case 2:
            // Quit prompt: confirm is anchored bottom-left and back bottom-right, the same corners
            // nextScene tests with 40x20 tap boxes.
            graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            UiDrawing.drawTextColored(graphics, "确认退出", Screen.screenWidth >> 1, Screen.screenHeight >> 1, 33, 0xFFFFFF);
            UiDrawing.drawTextColored(graphics, "确认", 1, Screen.screenHeight, 36, 0xFFFFFF);
            UiDrawing.drawTextColored(graphics, "返回", Screen.screenWidth, Screen.screenHeight, 40, 0xFFFFFF);
            return;
        case 3:
        case 4:
            // Anchor 33 is bottom-centre; placing the bottom at half of screen height plus image
            // height centres the image vertically.
            graphics.drawImage(this.lastImage, Screen.screenWidth >> 1, (Screen.screenHeight + this.lastImage.getHeight()) >> 1, 33);
            UiDrawing.drawTextColored(graphics, "确认", 1, Screen.screenHeight, 36, 0xFFFFFF);
            UiDrawing.drawTextColored(graphics, "返回", Screen.screenWidth, Screen.screenHeight, 40, 0xFFFFFF);

            break;
        }

    }

    public final void hide() {
        // Assets are released only when leaving through item 5 or 6; other exits keep them because
        // state stays 1 and paint draws them without reloading.
        switch (this.selectedItem) {
        case 5:
        case 6:
            this.poemImage = null;
            this.yuefeiImage = null;
            this.menuImage = null;
            this.redBgImage = null;
            if (this.cloakPak != null) {
                // Each sprite is evicted before its reference is cleared, and the null checks make
                // a repeated hide harmless.
                Sprite.evict(this.cloakPak);
                this.cloakPak = null;
            }
            if (this.headPak != null) {
                Sprite.evict(this.headPak);
                this.headPak = null;
            }
            if (this.zhuanPak != null) {
                Sprite.evict(this.zhuanPak);
                this.zhuanPak = null;
            }
            break;
        }
    }

    public final void show() {
        // Reads the save flag; the default selection becomes the last item, which is continue with
        // a save and new game without one.
        this.hasSave = GameState.getInstance().readBool(RecordStorage.open("YUEFEI"), "RMS");
        if (this.hasSave) {
            this.maxItem = 6;
            this.selectedItem = 6;
        } else {
            this.maxItem = 5;
            this.selectedItem = 5;
        }
        // The unsigned shift keeps the value non-negative, giving an index in 0..tips.length-1; an
        // empty tips array would make the modulo throw.
        this.tipIndex = (GameState.getInstance().random.nextInt()>>> 1) % GameState.getInstance().tips.length;
        UiDrawing.wrapText(GameState.getInstance().tips[this.tipIndex], Screen.screenWidth - 60, Screen.screenFont.charWidth('\u554a'), Screen.screenFont.charWidth('a'));
        this.started = false;
        // Login data and saved game state are restored each time the menu is shown.
        GameState.getInstance().loadLoginData();
        GameState.getInstance().restoreGame();
    }

    /*加载资源*/
    private boolean loadResource(int step) {
        // Loads one group of assets per call and returns true only on step 7, when loading is
        // complete. The null checks let a step rerun without reloading, and an IOException from an
        // image makes the step return false, so loading moves on with that asset still null.
        try {
            System.out.println(240);
            switch (step) {
                case 0:
                    if (this.lastImage == null) {
                        try {
                            // A failure here is caught locally, so the cloak sprite below still
                            // loads.
                            this.lastImage = Image.createImage("/last.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.cloakPak == null) {
                        this.cloakPak = Sprite.load(null, "/240/cloak.pak", true, 1);
                    }
                    break;
                case 1:
                    if (this.headPak == null) {
                        this.headPak = Sprite.load(null, "/240/head.pak", true, 1);
                    }
                    break;
                case 2:
                    if (this.zhuanPak == null) {
                        this.zhuanPak = Sprite.load(null, "/240/yuefeizhuan.pak", true, 1);
                    }
                    break;
                case 3:
                    if (this.poemImage == null) {
                        this.poemImage = Image.createImage("/240/poem.png");
                    }
                    break;
                case 4:
                    if (this.redBgImage == null) {
                        this.redBgImage = Image.createImage("/240/redBG.png");
                    }
                    // falls through: the menu image is loaded along with the red background
                case 5:
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/240/menu.png");
                    }
                    break;
                case 6:
                    if (this.yuefeiImage == null) {
                        this.yuefeiImage = Image.createImage("/240/yuefei.png");
                    }
                    break;
                case 7:
				//coming from scene 8: free the battle resources
                    if (Screen.previousScene == 8) {
                        if (BattleScreen.getInstance().tipPak != null) {
                            Sprite.evict(BattleScreen.getInstance().tipPak);
                        }
                        if (BattleScreen.getInstance().avatarAnim != null) {
                            Sprite.evict(BattleScreen.getInstance().avatarAnim);
                        }
                        if (BattleScreen.getInstance().liteMapPak != null) {
                            Sprite.evict(BattleScreen.getInstance().liteMapPak);
                        }
                        if (BattleScreen.getInstance().numberImages != null) {
                            Sprite.evict(BattleScreen.getInstance().numberImages);
                        }
                        if (BattleScreen.getInstance().critAnim != null) {
                            Sprite.evict(BattleScreen.getInstance().critAnim);
                        }
                        if (BattleScreen.getInstance().bossHpBar != null) {
                            Sprite.evict(BattleScreen.getInstance().bossHpBar);
                        }
                        BattleScreen.getInstance().releaseAssets();
                        Sprite.evictPath("bossxuecao.pak");
                    }
				//all steps done
                    return true;
            }
            // Steps 0 to 6 report not done, so nextScene calls again with the next step.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    return false;
           
    }

    //move scene 
    public final int nextScene() {
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }
        
        switch (state) {
        case 0:
            // The post-increment feeds steps 0, 1, 2 and so on to successive frames; eight frames
            // reach step 7, then state switches to the menu and the counter resets for the next
            // load.
            if (this.loadResource(this.loadStep++)) {
                state = 1;
                this.loadStep = 0;
            }
            break;
        case 1:
            //X axis
            if (this.scrollX - Screen.screenWidth >= 0) {
                this.scrollX = 0;
            } else {
                this.scrollX += 2;
            }

            if (!this.panelOpen) {
                this.yuefeiX -= 50;
                // The figure moves 50 px per frame until it reaches its centred x, then is clamped
                // there and the panel opens; e.g. width 240 and image width 100 give a target of
                // 70: 240, 190, 140, 90, then 40 is clamped to 70.
                if (this.yuefeiX <= (Screen.screenWidth - this.yuefeiImage.getWidth())/2 ) {
                    this.yuefeiX = (Screen.screenWidth - this.yuefeiImage.getWidth())/2;
                    this.panelOpen = true;
                    this.panelVisible = true;
                }
            }

            // Each item has a 24-pixel column counted from the right edge, item 6 rightmost and
            // item 0 starting 168 px in; tapping an unselected column only selects it, tapping the
            // selected one acts on it.
            if (Screen.hasPointer() && this.enabled) {
                if (!confirmOverwrite) {
                    //menu buttons, rightmost first
                	if (DialogueBox.contains(Screen.screenWidth - 24, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        // The continue column does nothing without a save.
                        if (this.hasSave) {
                            if (this.selectedItem == 6) {
                                this.started = true;
                                return 7;
                            }
                            this.selectedItem = 6;
                        }
                    } else if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        // Second tap on new game: with no save it goes straight to scene 6,
                        // otherwise the overwrite warning is raised first.
                        if (this.selectedItem == 5) {
                            if (!this.hasSave) {
                                this.confirmOverwrite = false;
                                return 6;
                            }
                            this.confirmOverwrite = true;
                        } else {
                            this.selectedItem = 5;
                        }
                    } else if (DialogueBox.contains(Screen.screenWidth - 72, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        if (this.selectedItem == 4) {
                            return 3;
                        }
                        this.selectedItem = 4;
                    } else if (DialogueBox.contains(Screen.screenWidth - 96, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        if (this.selectedItem == 3) {
                            return 4;
                        }
                        this.selectedItem = 3;
                    } else if (DialogueBox.contains(Screen.screenWidth - 120, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        if (this.selectedItem == 2) {
                            return 5;
                        }
                        this.selectedItem = 2;
                    } else if (DialogueBox.contains(Screen.screenWidth - 144, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        // Items 1 and 0 change the state on this screen instead of returning a
                        // screen id.
                        if (this.selectedItem == 1) {
                            state = 3;
                        } else {
                            this.selectedItem = 1;
                        }
                    } else if (DialogueBox.contains(Screen.screenWidth - 168, Screen.screenHeight - this.menuImage.getHeight(), 24, this.menuImage.getHeight(), Screen.getTapX(), Screen.getTapY())) {
                        if (this.selectedItem == 0) {
                            state = 2;
                        } else {
                            this.selectedItem = 0;
                        }
                    }
                } else {
                    // (screenHeight + 80 >> 1) equals the dialog top plus 80, because + binds
                    // before >>, so these boxes line up with the buttons painted in the dialog:
                    // the left one confirms, the right one cancels.
                    if (DialogueBox.contains((Screen.screenWidth >> 1) - 58, (Screen.screenHeight + 80 >> 1) - 26, 48, 20, Screen.getTapX(), Screen.getTapY())) {
                        this.confirmOverwrite = false;
                        return 6;
                    }
                    if (DialogueBox.contains((Screen.screenWidth >> 1) + 10, (Screen.screenHeight + 80 >> 1) - 26, 48, 20, Screen.getTapX(), Screen.getTapY())) {
                        this.confirmOverwrite = false;
                    }
                }
            }
            // While the warning is up, only key 131072 (start the new game) and key 262144
            // (cancel) are read; navigation keys are ignored.
            if (confirmOverwrite) {
                if (Screen.isKeyPressed(131072)) {
                    this.confirmOverwrite = false;
                    return 6;
                }
                if (Screen.isKeyPressed(262144)) {
                    this.confirmOverwrite = false;
                }
            } else if (Screen.isKeyPressed(4)) {
                // Selection wraps: stepping below 0 goes to maxItem and above maxItem back to 0;
                // e.g. maxItem 5, item 0 and key 4 give 5.
                if (this.enabled && (this.selectedItem = this.selectedItem - 1) < 0) {
                    this.selectedItem = this.maxItem;
                }
            } else if (Screen.isKeyPressed(8)) {
                if (this.enabled && (this.selectedItem = this.selectedItem + 1) > this.maxItem) {
                    this.selectedItem = 0;
                }
            } else if ((Screen.isKeyPressed(16) || Screen.isKeyPressed(1024)) && this.enabled) {
                // Activation mirrors a second tap on a column: items 2 to 4 return screens 5, 4
                // and 3, and item 6 sets started and returns 7.
                switch (this.selectedItem) {
                case 0:
                    state = 2;
                    break;
                case 1:
                    state = 3;
                    break;
                case 2:
                    return 5;
                case 3:
                    return 4;
                case 4:
                    return 3;
                case 5:
                    if (!this.hasSave) {
                        this.confirmOverwrite = false;
                        return 6;
                    }
                    this.confirmOverwrite = true;
                    break;
                case 6:
                    this.started = true;
                    return 7;
                }
            }
            break;
        case 2:
            // Confirming the quit moves to state 4 rather than exiting at once; back returns to
            // the menu.
            if (Screen.hasPointer()) {
                if (DialogueBox.contains(0, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    state = 4;
                } else if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    state = 1;
                }
            }
            if (Screen.isKeyPressed(131072)) {
                state = 4;
            } else if (Screen.isKeyPressed(262144)) {
                state = 1;
            }
            break;
        case 3:
            if (Screen.hasPointer()) {
                // In state 3 confirm makes a platform request and stays here; only back leaves, to
                // the menu.
                if (DialogueBox.contains(0, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    try {
                        GameBase.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    state = 1;
                }
            }
            if (Screen.isKeyPressed(131072)) {
                try {
                    GameBase.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Screen.isKeyPressed(262144)) {
                state = 1;
            }
            break;
        case 4:
            if (Screen.hasPointer()) {
                // State 4 exits on either choice; confirm makes the platform request first, and
                // any exception from it is printed, not rethrown, so the exit still happens.
                if (DialogueBox.contains(0, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    try {
                        GameBase.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Screen.exitGame();
                } else if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                    Screen.exitGame();
                }
            }
            if (Screen.isKeyPressed(131072)) {
                try {
                    GameBase.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Screen.exitGame();
            } else if (Screen.isKeyPressed(262144)) {
                Screen.exitGame();
            }
            break;
        }
        // 2 is this screen's id, so every path that does not return early keeps the menu active.
        return 2;
    }
}
