/*
 * Runs the battle screen as one state machine that nextScene() and paint() share through the state
 * field. show() prepares each visit, nextScene() advances the logic once per tick and returns the
 * next screen id, paint() draws the frame, and hide() releases sprites on exit. A stage is a grid
 * of rooms kept in mapData, with the layout drawn at random for the stage. The hero clears a room,
 * opens the room map at the right edge and picks a revealed neighbour; that room is then loaded
 * through a fade and a stepwise loader. Enemies, effects and fire attacks live in StageManager's
 * shared lists and are updated and pruned here each tick.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.GameBase;
import app.engine.Screen;
import app.engine.Sprite;

/**
 * Single shared screen: getInstance hands out one instance, so fields persist between visits and
 * show() decides what is reset. The fields fall into asset handles (loaded in loadResource and
 * show, dropped in releaseAssets and hide), room-map state, combo-display state, fire-rain state
 * and message-overlay state.
 */
public final class BattleScreen extends Screen {

    private boolean busy = false;

    public static boolean sharedFlag = false;

    /**
     * Position of the level badge (tipPak frame 9); the level number is drawn 26 px right and 3 px
     * down from it.
     */
    private int hudX = 43;

    private int hudY = 28;

    /**
     * Margin kept on each side when the revive notice is wrapped in state 11, so its lines fit in
     * screenWidth - 80 px.
     */
    private short textMargin = 40;

    /**
     * State value shared by nextScene and paint: 0 loading, 2 fighting, 4 pause menu, 6 room map,
     * 7 game over, 8 dialogue, 9 continue prompt, 11 revive notice, 12 ending poem, 13 room
     * loading, 14 quit confirmation. show() keeps it unless resetFlag is set, so a visit resumes
     * the last state.
     */
    int state = 0;

    /**
     * Screen id returned by nextScene each tick. show() sets it to 8, the id this screen passes to
     * its superclass. Menu, game-over, quit and ending choices overwrite it with 2, 3 or 9 to
     * leave.
     */
    private int nextScreen;

    /**
     * Created on the first show() and kept across visits; clearAll() empties its lists before each
     * room is filled.
     */
    StageManager stageManager = null;

    /**
     * Loaded at load step 14 and dropped only by releaseAssets; it is not drawn in this class.
     */
    Image bloodNumImage;

    /**
     * Drawn at the right edge while the room is cleared, jumping between two x positions (see
     * blinkFrame).
     */
    private Image gogoImage;

    /**
     * Built only for the tutorial stage, as a blank 220x150 image. paint reads its width to centre
     * the tutorial text, and load step 18 treats it as the marker that the tutorial text already
     * exists.
     */
    private Image tipImage = null;

    /**
     * A strip of 27 equal-width slices; paint clips out the slices that name the current boss
     * type.
     */
    private Image bossNameImage = null;

    /**
     * Digit image passed to UiDrawing.drawNumber to draw the hero level next to the badge.
     */
    private Image expImage = null;

    /**
     * Tutorial text wrapped to 210 px and scrolled upward in paint while stageIndex is 0; null in
     * other stages.
     */
    private String[] tutorialLines = null;

    /**
     * The three lines of the continue prompt drawn in state 9, each centred by its character count
     * times one wide-character width.
     */
    private String[] continueLines = {"大宋危在旦夕", "将军是否继续征战?", "（复活继续战斗）"};

    /**
     * Highlighted pause-menu item. Keys cycle it through 1..5; a tap can also select 0, which only
     * sets GameState.returnScene when run.
     */
    private int menuIndex = 0;

    /**
     * Pause-menu scroll: frame 0 is the background and frame 1 the highlight box. It is loaded in
     * show() and evicted on every hide().
     */
    private Sprite menuFrame = null;

    /**
     * Pause-menu labels (frames 1..11) and the game-over picture (frame 12); loaded and evicted
     * together with menuFrame.
     */
    private Sprite labelSprite = null;

    /**
     * Hero portrait (frame 0) and energy pip (frame 1, drawn once per full 200 energy). Both
     * animations advance every tick outside loading.
     */
    Sprite avatarAnim = null;

    /**
     * Crit banner, played once per showCrit(): paint advances frame 0 until it stops, then rewinds
     * it for the next time.
     */
    Sprite critAnim = null;

    /**
     * Boss health frame; the size of its frame 0 positions both the boss bar and the boss name
     * above it.
     */
    Sprite bossHpBar = null;

    /**
     * Current room map, replaced by stageManager.loadStage on each room load. Every non-loading
     * state reaches it, so load step 19 must set it before state leaves 0.
     */
    private TileMap battleMap;

    /**
     * Created once in show() with this screen passed in. It runs the boss intro and outro text and
     * the tutorial exit text.
     */
    private DialogueBox dialogue = null;

    /**
     * The HeroHolder instance, taken at load step 0 or when a room change finds it null;
     * releaseAssets drops it.
     */
    Hero hero = null;

    /**
     * Room-shape tiles for the room map, indexed by a cell's low nibble.
     */
    Sprite liteMapPak = null;

    /**
     * Combo digits 0..9, each 16 px wide as drawNumber assumes, plus frame 10, the label drawn
     * after the number.
     */
    Sprite numberImages = null;

    /**
     * Its frame 9 is the level badge drawn at hudX, hudY.
     */
    Sprite tipPak = null;

    /**
     * Legend picture drawn beside the icons under the room map.
     */
    private Image bossImage = null;

    // Each cell: low nibble is the room shape, 0x10 visited, 0x20 revealed, 0x40 box room, 0x80 boss room.
    private byte[][] mapData = null;

    /**
     * Height and width of mapData, set after each layout is copied. They bound the cursor and size
     * the map popup.
     */
    private int rowCount = 0;

    private int colCount = 0;

    /**
     * Map cursor cell, moved by keys or taps in state 6; it starts on the entry cell.
     */
    private int cursorCol = 0;

    private int cursorRow = 0;

    /**
     * Cell of the room the hero is in. A move is confirmed only when the cursor differs from it,
     * and nextScene then reads its bits to set up the new room.
     */
    private int lastCol = 0;

    private int lastRow = 0;

    private boolean shaking = false;

    private boolean paused = false;

    /**
     * Set by other code before show() to start a fresh run. show() then zeroes the run statistics,
     * returns to state 0, resets the hero's action and clears the flag.
     */
    public static boolean resetFlag = false;

    /**
     * Whether the tutorial's skip label is drawn; set again on reset and cleared when the tutorial
     * is skipped.
     */
    private boolean skipVisible = true;

    /**
     * Set by showCrit(); paint plays critAnim once and then clears it.
     */
    private boolean critShowing = false;

    /**
     * True in the room whose cell carries 0x80. It adds the boss objects during room loading and
     * starts the boss dialogue. It also lets enemy types 10 and 11 count as foes and keeps an
     * empty room from counting as cleared.
     */
    private boolean inBossRoom = false;

    /**
     * Set when leaving for the main menu (quit confirmation or end of the poem). The next hide()
     * then frees all battle assets instead of only the menu sprites.
     */
    private boolean releasePending = false;

    /**
     * Boss dialogue progress: 0 intro not started, 1 intro started, 2 last counted foe fell, 3
     * outro started or tutorial skipped. Any value above 2 makes state 2 wind up the stage.
     */
    private byte dialogueStep = 0;

    /**
     * Fire rain running. startSpawning() sets it; clearFireAttacks() clears it, or it ends on its
     * own once the rain is spent.
     */
    private boolean spawning = false;

    /**
     * Number of waves in one fire rain.
     */
    private int maxSpawn = 16;

    /**
     * Waves already dropped in the current rain.
     */
    private int spawnCount = 0;

    /**
     * A wave drops when the pre-incremented timer exceeds this value, so waves come every
     * spawnInterval + 1 = 5 ticks.
     */
    private int spawnInterval = 4;

    /**
     * Starts at spawnInterval so that the first wave of a rain drops at once.
     */
    private int spawnTimer = spawnInterval;

    /**
     * Fire attacks per wave; with 16 waves that makes 64 in one rain.
     */
    private int spawnBatch = 4;

    /**
     * Hits in the running combo. It is shown from 2 upward and zeroed when the counter slides off
     * screen.
     */
    private int comboCount = 0;

    /**
     * Set to 20 by each hit. It counts down only while the counter holds still, and the hold ends
     * when it reaches 1.
     */
    private int comboTimer = 0;

    /**
     * True while the combo counter rests in the middle, waiting for comboTimer to run down.
     */
    private boolean comboHolding = false;

    /**
     * Current x at which the combo number ends; 0 at rest and moved by the slide phases.
     */
    private int slideX;

    /**
     * Baseline y of the combo number; when the count changes during the hold, the old and new
     * values are drawn 10 px above and below it.
     */
    private int slideBaseY = 50;

    /**
     * The jitter in the middle runs until shakeCount passes this value, which takes three
     * rightward steps.
     */
    private int shakeLimit = 2;

    private int shakeCount;

    /**
     * Combo value last drawn during the hold; a mismatch with comboCount triggers the old-over-new
     * redraw.
     */
    private int shownCombo;

    /**
     * Combo slide phase: 0 sliding in, 1 and 2 jitter, 3 start holding, 4 holding, 5 sliding out.
     */
    private byte slideState;

    /**
     * Pixels per frame while sliding in; slideStepSlow is the step while sliding out.
     */
    private short slideStepFast = 40;

    private short slideStepSlow = 30;

    /**
     * Sliding in stops here. Sliding out ends, and the combo is reset, once slideX reaches
     * slideEndX.
     */
    private short slideMidX = 180;

    private short slideEndX = 260;

    /**
     * Either 0 or 1, toggled every 4 ticks to shift the cleared-room marker between two x offsets.
     */
    private int blinkFrame = 0;

    /**
     * Screen fade. nextScene runs state logic only while its finished flag is set, so fadeOut() on
     * entry and fadeIn() on leaving a room hold the game until the fade ends.
     */
    private ScreenFade screenFade = null;

    /**
     * Set by the room map when a new cell is confirmed; nextScene consumes it once the fade has
     * finished.
     */
    private boolean roomChanged = false;

    /**
     * Set when a non-boss room has no enemies left; the hero then opens the room map by reaching
     * the right edge.
     */
    private boolean roomCleared = false;

    /**
     * Recreated at every load step 18 and unloaded in releaseAssets.
     */
    private Soldier soldier;

    /**
     * Next loadResource step. It is post-incremented each tick in state 0 and reset to 0 when step
     * 20 reports completion.
     */
    private byte loadStep = 0;

    /**
     * Tip shown during the first load. Tips are chosen by (nextInt() >>> 1) % count, so the index
     * is never negative.
     */
    private int tipIndex = 0;

    /**
     * Tip shown during room loading, picked anew on each room change.
     */
    private int roomTipIndex = 0;

    /**
     * True while the "saved" popup covers the pause menu; the next key, or a tap on the popup,
     * closes it.
     */
    private boolean savedFlag = false;

    /**
     * Step counter for room loading in state 13. Step 0 does nothing, so the map loads on the
     * second tick.
     */
    private int roomLoadStep = 0;

    /**
     * Random map id from 0 to 23 passed to loadStage for the next room.
     */
    private int nextStageId;

    /**
     * Counts room changes made while not logged in; it is printed to the console each time.
     */
    private int debugCounter = 0;

    /**
     * Last fire attack removed by clearFireAttacks. releaseAssets clears its sprite and evicts
     * fire_attack.pak through it.
     */
    private FireAttack lastFireAttack = null;

    /**
     * Ticks since the ending poem began; the text moves 3 px to the right per tick.
     */
    private int endingScroll;

    /**
     * Whether the overlay message is visible; paint hides it after 30 frames.
     */
    private boolean messageShown = false;

    /**
     * Lines of the overlay message; how they are laid out depends on messageMode.
     */
    private String[] messageLines;

    /**
     * Frames the overlay has been drawn; each showMessage resets it.
     */
    private int messageTimer = 0;

    /**
     * 0 lays out a title plus wrapped lines; 1 puts two strings on one line in two colours.
     */
    private byte messageMode = 0;

    /**
     * Colour of the second string in mode 1.
     */
    private int messageColor;

    /**
     * Counts a hit: refreshes the 20-tick display timer and raises GameState.maxCombo when this
     * combo beats it. For example, comboCount going from 4 to 5 with maxCombo 4 stores 5.
     */
    public final void addCombo() {
        comboTimer = 20;
        comboCount++;
        if (comboCount > GameState.getInstance().maxCombo) {
            GameState.getInstance().maxCombo = comboCount;
        }
    }

    /**
     * Returns the instance held by BattleScreenHolder, so all callers share the same fields.
     */
    public static BattleScreen getInstance() {
        return BattleScreenHolder.instance;
    }

    /**
     * The byte parameter only selects this constructor. 8 is this screen's id, and the fade is
     * created here because nextScene and paint use it before any asset is loaded.
     */
    private BattleScreen(byte unused) {
        super(8);
        screenFade = new ScreenFade();
    }

    /**
     * Drops the battle assets; the pause-menu sprites are handled in hide. Pak-backed sprites are
     * evicted from the Sprite cache by path, while plain images are only dereferenced. Each block
     * checks for null first, so a second call does nothing.
     */
    public final void releaseAssets() {
        if (battleMap != null) {
            battleMap = null;
        }
        if (hero != null) {
            // The hero frees its own assets before the reference is dropped.
            hero.releaseAssets();
            hero = null;
        }
        if (lastFireAttack != null) {
            // Clears the sprite reference held by the last removed fire attack, then evicts the
            // pak shared by all fire attacks.
            lastFireAttack.sprite = null;
            Sprite.evictPath("fire_attack.pak");
            lastFireAttack = null;
        }
        if (soldier != null) {
            soldier.unload();
            soldier = null;
        }
        if (stageManager != null) {
            stageManager = null;
        }
        if (avatarAnim != null) {
            Sprite.evictPath("touxiang.pak");
            avatarAnim = null;
        }
        if (tipPak != null) {
            Sprite.evictPath("tip.pak");
            tipPak = null;
        }
        if (liteMapPak != null) {
            Sprite.evictPath("litemap.pak");
            liteMapPak = null;
        }
        if (bossImage != null) {
            bossImage = null;
        }
        if (numberImages != null) {
            Sprite.evictPath("atkNo.pak");
            numberImages = null;
        }
        if (bloodNumImage != null) {
            bloodNumImage = null;
        }
        if (bossNameImage != null) {
            bossNameImage = null;
        }
        if (gogoImage != null) {
            gogoImage = null;
        }
        if (expImage != null) {
            expImage = null;
        }
        if (critAnim != null) {
            // Evicted under the same path, with its folder prefix, that show() loads it from.
            Sprite.evictPath("/240/crit.pak");
            critAnim = null;
        }
        if (tutorialLines != null) {
            tutorialLines = null;
        }
        if (tipImage != null) {
            tipImage = null;
        }
        if (dialogue != null) {
            dialogue = null;
        }
    }

    /**
     * Runs on leaving the screen. The menu sprites are evicted every time and reloaded by the next
     * show(). The full teardown and the enemy pak eviction happen only when releasePending marks a
     * return to the main menu.
     */
    public final void hide() {
        if (menuFrame != null) {
            Sprite.evict(menuFrame);
        }
        if (labelSprite != null) {
            Sprite.evict(labelSprite);
        }
        menuFrame = null;
        labelSprite = null;
        if (releasePending) {
            releaseAssets();
            releaseStageSprites();
            Sprite.evictPath("enemy.pak");
        }
    }

    /**
     * Prepares a visit: rewinds tickCount, sets the returned id back to 8, picks a loading tip and
     * clears the per-visit flags. It also loads the menu, label and crit sprites if they are
     * missing. State and room are kept, so only resetFlag restarts the run.
     */
    public final void show() {
        tickCount = 0;
        nextScreen = 8;
        // nextInt() >>> 1 clears the sign bit, so the remainder is a valid tip index even when the
        // random value is negative.
        tipIndex = (GameState.getInstance().random.nextInt() >>> 1) % GameState.getInstance().tips.length;
        UiDrawing.wrapText(GameState.getInstance().tips[tipIndex], screenWidth - 60, screenFont.charWidth('啊'), screenFont.charWidth('a'));
        if (stageManager == null) {
            stageManager = new StageManager();
        }
        releasePending = false;
        roomCleared = false;
        GameState.getInstance().initActions();
        if (resetFlag) {
            Screen.setRumbleEnabled(false);
            Screen.setRumbleEnabled(true);
            state = 0;
            messageShown = false;
            GameState.getInstance().startTime = System.currentTimeMillis();
            // One chained assignment zeroes kill count, max combo, hits taken and deaths.
            GameState.getInstance().killCount = GameState.getInstance().maxCombo = GameState.getInstance().hitsTaken = GameState.getInstance().deathCount = 0;
            if (hero != null) {
                hero.resetAction(false);
                // 2 is the same facing value the hero gets on every room entry.
                hero.horizontalFacing = 2;
            }
            skipVisible = true;
            resetFlag = false;
        }
        if (menuFrame == null) {
            menuFrame = Sprite.load(null, "dajuanzhou.pak", true, 1);
        }
        if (labelSprite == null) {
            labelSprite = Sprite.load(null, "zi.pak", true, 1);
        }
        if (critAnim == null) {
            critAnim = Sprite.load(null, "/240/crit.pak", true, 1);
        }
        if (dialogue == null) {
            dialogue = new DialogueBox(this);
        }
        // Starts the fade out; until it finishes, nextScene only plays sound and updates the fade.
        screenFade.fadeOut();
    }

    /**
     * Each call performs one loading step, so loading is spread over ticks. Step 0 takes the hero,
     * 1-6 load hero assets, 7 sets the tutorial flag, 8-17 load HUD sprites and images, 18 builds
     * the soldier and tutorial text, and 19 builds the first room. Only step 20 returns true, so a
     * full load takes 21 ticks; any step above 20 does nothing and returns false.
     */
    private boolean loadResource(int step) {
        switch (step) {
            case 0: {
                if (GameState.getInstance().backgroundImage != null) {
                    GameState.getInstance().backgroundImage = null;
                }
                // Only the first load takes and resets the hero; later loads keep its stats.
                if (hero == null) {
                    hero = HeroHolder.instance;
                    hero.reset();
                }
                break;
            }
            case 1: {
                hero.loadHeroAssets();
                break;
            }
            case 2: {
                hero.loadSlashEffects();
                break;
            }
            case 3: {
                hero.loadSpikeEffects();
                break;
            }
            case 4: {
                hero.loadFireAssets();
                break;
            }
            case 5: {
                hero.loadArrowEffects();
                break;
            }
            case 6: {
                hero.loadLevelUpEffect();
                break;
            }
            case 7: {
                // The tutorial stage starts the hero with dead set; skipping the tutorial in state
                // 2 clears it.
                if (GameState.getInstance().stageIndex == 0) {
                    hero.dead = true;
                    break;
                }
                hero.dead = false;
                break;
            }
            case 8: {
                if (avatarAnim == null) {
                    avatarAnim = Sprite.load(null, "touxiang.pak", true, 1);
                    // Both the portrait and pip animations start from their first frame.
                    avatarAnim.restart(0);
                    avatarAnim.restart(1);
                }
                break;
            }
            case 9: {
                if (tipPak == null) {
                    tipPak = Sprite.load(null, "tip.pak", true, 1);
                }
                break;
            }
            case 10: {
                if (bossHpBar == null) {
                    bossHpBar = Sprite.load(null, "bossxuecao.pak", true, 1);
                }
                break;
            }
            case 11: {
                if (liteMapPak == null) {
                    liteMapPak = Sprite.load(null, "litemap.pak", true, 1);
                }
                break;
            }
            case 12: {
                if (numberImages == null) {
                    numberImages = Sprite.load(null, "atkNo.pak", true, 1);
                }
                break;
            }
            case 13: {
                if (bossImage == null) {
                    // A failed load only prints the exception and leaves the field null.
                    try {
                        bossImage = Image.createImage("/bossquyuzi.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 14: {
                if (bloodNumImage == null) {
                    try {
                        bloodNumImage = Image.createImage("/BloodNum.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 15: {
                if (bossNameImage == null) {
                    try {
                        bossNameImage = Image.createImage("/bossName.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 16: {
                if (gogoImage == null) {
                    try {
                        gogoImage = Image.createImage("/gogogo.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 17: {
                if (expImage == null) {
                    try {
                        expImage = Image.createImage("/expp.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 18: {
                // A new Soldier is created on every load.
                soldier = new Soldier();
                // The tutorial text is built once, with tipImage serving as the marker that it
                // exists. Touch devices and keypad devices get different text.
                if (GameState.getInstance().stageIndex == 0 && tipImage == null) {
                    if (Screen.hasPointer()) {
                        tutorialLines = UiDrawing.wrapText("欢迎来到教学，下面是游戏的操作方法。\n触摸屏幕边缘可以移动方向\n触摸虚拟键5可以攻击\n连续使用攻击可以打出连续技\n连续技(需要消耗怒气)\n碎星：5+3\n流光：5+5+3\n月落:5+5+5+3\n超必杀:(需消耗怒气)\n按*号和#号键释放超必杀\n", 210, screenFont.charWidth('全'), screenFont.charWidth('0'));
                    } else {
                        tutorialLines = UiDrawing.wrapText("欢迎来到教学，下面是游戏的操作方法。\n基本操作：\n·按2，4，6，8键可以移动方向。\n·按5键可以攻击。\n·连续按5键可以使用连续技攻击。\n连续技：（需消耗怒气）\n·碎星：5+3\n·流光：5+5+3\n·月落：5+5+5+3\n超必杀：（需消耗怒气）\n·按*号和#号键可以使用超必杀\n", 210, screenFont.charWidth('全'), screenFont.charWidth('0'));
                    }
                    // A blank mutable image; only its width is read, to centre the scrolling text.
                    tipImage = Image.createImage(220, 150);
                    break;
                }
                // Outside the tutorial, any leftover tutorial data is dropped.
                if (GameState.getInstance().stageIndex != 0) {
                    tutorialLines = null;
                    tipImage = null;
                }
                break;
            }
            case 19: {
                // Builds the first room: clears enemies, loads map 0, draws a layout for the stage
                // and places the hero at its entry cell.
                stageManager.clearAll();
                battleMap = stageManager.loadStage(0);
                inBossRoom = false;
                byte[] rooms = null;
                // The remainder picks the stage's pool of layouts; stages 6 and 7 share one pool.
                // Every remainder from 0 to 8 has a pool, so rooms is set.
                switch (GameState.getInstance().stageIndex % 9) {
                    case 0: {
                        rooms = new byte[]{0};
                        break;
                    }
                    case 1: {
                        rooms = new byte[]{1, 2, 3, 4, 5};
                        break;
                    }
                    case 2: {
                        rooms = new byte[]{4, 5, 6, 7, 8};
                        break;
                    }
                    case 3: {
                        rooms = new byte[]{6, 7, 8, 9, 10};
                        break;
                    }
                    case 4: {
                        rooms = new byte[]{8, 9, 10, 11, 12, 13};
                        break;
                    }
                    case 5: {
                        rooms = new byte[]{11, 12, 13, 17, 18, 22};
                        break;
                    }
                    case 6: {
                        rooms = new byte[]{17, 18, 19, 20, 21, 22};
                        break;
                    }
                    case 7: {
                        rooms = new byte[]{17, 18, 19, 20, 21, 22};
                        break;
                    }
                    case 8: {
                        rooms = new byte[]{14, 15, 16};
                        break;
                    }
                    default:
                        break;
                }
                // Example: stage 2 has pool {4,5,6,7,8}, and a random value of 13 gives 13 % 5 =
                // 3, so layout 7 is copied. It then gets box rooms at rows 2 and 4 of column 5,
                // the boss at row 0 of column 5 and its entry at row 4, column 0.
                final int pick = (GameState.getInstance().random.nextInt() >>> 1) % rooms.length;
                mapData = ByteTables.copyTable(rooms[pick]);
                // Flags are ORed into [row][col]: 0x40 marks a box room and 0x80 the boss room;
                // layout 0 has neither.
                switch (rooms[pick]) {
                    case 1: {
                        mapData[4][0] |= 0x40;
                        mapData[4][4] |= 0x80;
                        break;
                    }
                    case 2: {
                        mapData[0][4] |= 0x40;
                        mapData[4][0] |= 0x80;
                        break;
                    }
                    case 3: {
                        mapData[0][0] |= 0x40;
                        mapData[4][2] |= 0x80;
                        break;
                    }
                    case 4: {
                        mapData[1][0] |= 0x40;
                        mapData[3][4] |= 0x40;
                        mapData[0][6] |= 0x80;
                        break;
                    }
                    case 5: {
                        mapData[0][2] |= 0x40;
                        mapData[0][2] |= 0x40;
                        mapData[3][0] |= 0x80;
                        break;
                    }
                    case 6: {
                        mapData[0][5] |= 0x40;
                        mapData[2][0] |= 0x40;
                        mapData[4][0] |= 0x80;
                        break;
                    }
                    case 7: {
                        mapData[2][5] |= 0x40;
                        mapData[4][5] |= 0x40;
                        mapData[0][5] |= 0x80;
                        break;
                    }
                    case 8: {
                        mapData[0][0] |= 0x40;
                        mapData[5][0] |= 0x40;
                        mapData[5][4] |= 0x80;
                        break;
                    }
                    case 9: {
                        mapData[3][0] |= 0x40;
                        mapData[6][0] |= 0x40;
                        mapData[6][4] |= 0x80;
                        break;
                    }
                    case 10: {
                        mapData[0][5] |= 0x40;
                        mapData[4][3] |= 0x40;
                        mapData[4][6] |= 0x80;
                        break;
                    }
                    case 11: {
                        mapData[0][4] |= 0x40;
                        mapData[3][0] |= 0x40;
                        mapData[6][4] |= 0x80;
                        break;
                    }
                    case 12: {
                        mapData[3][0] |= 0x40;
                        mapData[4][6] |= 0x40;
                        mapData[1][5] |= 0x80;
                        break;
                    }
                    case 13: {
                        mapData[1][4] |= 0x40;
                        mapData[6][0] |= 0x40;
                        mapData[5][3] |= 0x80;
                        break;
                    }
                    case 14: {
                        mapData[0][2] |= 0x40;
                        mapData[2][5] |= 0x40;
                        mapData[6][0] |= 0x40;
                        mapData[6][4] |= 0x40;
                        mapData[6][7] |= 0x80;
                        break;
                    }
                    case 15: {
                        mapData[0][0] |= 0x40;
                        mapData[7][0] |= 0x40;
                        mapData[0][6] |= 0x80;
                        break;
                    }
                    case 16: {
                        mapData[0][7] |= 0x40;
                        mapData[6][0] |= 0x40;
                        mapData[6][4] |= 0x40;
                        mapData[3][4] |= 0x80;
                        break;
                    }
                    case 17: {
                        mapData[3][2] |= 0x40;
                        mapData[3][4] |= 0x40;
                        mapData[0][3] |= 0x80;
                        break;
                    }
                    case 18: {
                        mapData[2][1] |= 0x40;
                        mapData[4][4] |= 0x40;
                        mapData[3][1] |= 0x80;
                        break;
                    }
                    case 19: {
                        mapData[0][0] |= 0x40;
                        mapData[5][0] |= 0x40;
                        mapData[1][0] |= 0x80;
                        break;
                    }
                    case 20: {
                        mapData[0][4] |= 0x40;
                        mapData[5][5] |= 0x40;
                        mapData[0][5] |= 0x80;
                        break;
                    }
                    case 21: {
                        mapData[2][0] |= 0x40;
                        mapData[5][0] |= 0x40;
                        mapData[5][5] |= 0x80;
                        break;
                    }
                    case 22: {
                        mapData[5][0] |= 0x40;
                        mapData[0][6] |= 0x40;
                        mapData[5][6] |= 0x80;
                        break;
                    }
                    default:
                        break;
                }
                // Every row is taken to be as long as row 0.
                rowCount = mapData.length;
                colCount = mapData[0].length;
                // Entry cell for each layout; both the cursor and the current room start there.
                switch (rooms[pick]) {
                    case 0: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 1: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 2: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 3: {
                        lastCol = 4;
                        cursorCol = 4;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 4: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 5: {
                        lastCol = 6;
                        cursorCol = 6;
                        lastRow = 3;
                        cursorRow = 3;
                        break;
                    }
                    case 6: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 7: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 4;
                        cursorRow = 4;
                        break;
                    }
                    case 8: {
                        lastCol = 1;
                        cursorCol = 1;
                        lastRow = 5;
                        cursorRow = 5;
                        break;
                    }
                    case 9: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 10: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 11: {
                        lastCol = 1;
                        cursorCol = 1;
                        lastRow = 1;
                        cursorRow = 1;
                        break;
                    }
                    case 12: {
                        lastCol = 2;
                        cursorCol = 2;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 13: {
                        lastCol = 1;
                        cursorCol = 1;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 14: {
                        lastCol = 1;
                        cursorCol = 1;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 15: {
                        lastCol = 6;
                        cursorCol = 6;
                        lastRow = 7;
                        cursorRow = 7;
                        break;
                    }
                    case 16: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 17: {
                        lastCol = 4;
                        cursorCol = 4;
                        lastRow = 3;
                        cursorRow = 3;
                        break;
                    }
                    case 18: {
                        lastCol = 2;
                        cursorCol = 2;
                        lastRow = 5;
                        cursorRow = 5;
                        break;
                    }
                    case 19: {
                        lastCol = 5;
                        cursorCol = 5;
                        lastRow = 5;
                        cursorRow = 5;
                        break;
                    }
                    case 20: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 21: {
                        lastCol = 5;
                        cursorCol = 5;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    case 22: {
                        lastCol = 0;
                        cursorCol = 0;
                        lastRow = 0;
                        cursorRow = 0;
                        break;
                    }
                    default:
                        break;
                }
                // Marks the entry cell visited and reveals the neighbours its shape opens to, so
                // the map offers somewhere to go.
                mapData[lastRow][lastCol] |= 0x10;
                markNeighbors();
                // The hero enters 80 px right and 100 px down from the map's minimum corner, the
                // same spot used on every room change.
                hero.setPosition(battleMap.getMinX() + 80, battleMap.getMinY() + 100);
                battleMap.addSprite(hero);
                battleMap.setFocus(hero);
                battleMap.setFollow(true);
                // Also stops any fire rain left over from an earlier visit.
                clearFireAttacks();
                break;
            }
            case 20: {
                // Step 20 only reports that loading is complete.
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * One logic tick. Sound and rumble are serviced every tick, while everything else waits until
     * the fade has finished. A pending room change is applied first, then the current state runs.
     * The result is nextScreen, except when state 2 returns a stage-end id directly.
     */
    public final int nextScene() {
        if (state != 0) {
            // Track 0 is requested while loading and track 1 in every other state, once per tick.
            if (GameBase.instance.soundEnabled) {
                GameState.getInstance().soundPlayer.play(1, -1);
            }
            Screen.tickRumble();
            shaking = false;
        } else if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }
        // Holds all game logic during fades, including the fade-in started from the room map.
        if (screenFade.finished) {
            if (state != 0) {
                battleMap.update();
                // Applies the room chosen on the map once the fade-in is over. It picks a tip and
                // a map id, empties the enemy lists, reads the boss and box bits and repositions
                // the hero. It then records the cell as visited, reveals its neighbours and fades
                // out into state 13, which loads the map.
                if (roomChanged) {
                    roomTipIndex = (GameState.getInstance().random.nextInt() >>> 1) % GameState.getInstance().tips.length;
                    nextStageId = (GameState.getInstance().random.nextInt() >>> 1) % 24;
                    roomCleared = false;
                    stageManager.clearAll();
                    dialogueStep = 0;
                    // The bits are read before the cell is rewritten below, which drops them. For
                    // example, 0x63 (revealed, box, shape 3) becomes 0x03 and then 0x13, so a box
                    // appears only on the first visit.
                    if ((mapData[lastRow][lastCol] & 0x80) == 128) {
                        inBossRoom = true;
                    } else {
                        inBossRoom = false;
                    }
                    if ((mapData[lastRow][lastCol] & 0x40) == 64) {
                        // The box is placed at a fixed map position.
                        stageManager.addBox(480, 96);
                    }
                    if (hero == null) {
                        hero = HeroHolder.instance;
                        hero.reset();
                    }
                    hero.setPosition(battleMap.getMinX() + 80, battleMap.getMinY() + 100);
                    hero.resetAction(false);
                    clearFireAttacks();
                    hero.horizontalFacing = 2;
                    battleMap.addSprite(hero);
                    battleMap.setFocus(hero);
                    battleMap.setFollow(true);
                    // Keeps only the shape nibble and then sets visited, so the box, boss and
                    // revealed bits are cleared.
                    mapData[lastRow][lastCol] = (byte) (mapData[lastRow][lastCol] & 0xf);
                    mapData[lastRow][lastCol] |= 0x10;
                    markNeighbors();
                    if (!GameState.getInstance().isLoggedIn()) {
                        debugCounter++;
                        System.out.println(debugCounter);
                    }
                    // Fades out over the loading screen of state 13.
                    screenFade.fadeOut();
                    state = 13;
                    roomChanged = false;
                }
                // The portrait and pips animate in every state except loading.
                avatarAnim.advance(0, -1);
                avatarAnim.advance(1, -1);
            }
            switch (state) {
                case 0: {
                    // loadStep is post-incremented, so steps 0 to 20 run on consecutive ticks.
                    if (loadResource(loadStep++)) {
                        state = 2;
                        loadStep = 0;
                    }
                    break;
                }
                case 2: {
                    boolean heroDead;
                    // A dead hero counts one death and moves to game over; the rest of this tick
                    // still runs.
                    if (hero.getHp() <= 0) {
                        GameState.getInstance().deathCount++;
                        heroDead = true;
                    } else {
                        heroDead = false;
                    }
                    if (heroDead) {
                        state = 7;
                    }
                    // Stage end. The tutorial returns screen 7 at once. Other stages wait for the
                    // fade started when the last foe fell, then release the stage's sprites and
                    // record the end time. Stage 8 stays here in the ending poem (state 12), while
                    // other stages return 12; until then this screen's own id keeps it active.
                    if (dialogueStep > 2) {
                        if (GameState.getInstance().stageIndex == 0) {
                            dialogueStep = 0;
                            stageManager.clearAll();
                            ChapterSelectScreen.state = 0;
                            return 7;
                        }
                        if (battleMap.isFadeDone()) {
                            dialogueStep = 0;
                            releaseStageSprites();
                            GameState.getInstance().endTime = System.currentTimeMillis();
                            if (GameState.getInstance().stageIndex != 8) {
                                return 12;
                            }
                            state = 12;
                        }
                        return screenId;
                    }
                    // In a boss room, the dialogue for the current step is started. Step 0 moves
                    // to 1 (intro begun) and step 2 moves to 3 (outro begun, which ends the stage
                    // on a later tick).
                    if (inBossRoom) {
                        dialogue.startDialogue(GameState.getInstance().stageIndex, dialogueStep);
                        if (dialogueStep == 0) {
                            dialogueStep = 1;
                        } else if (dialogueStep == 2) {
                            dialogueStep = 3;
                        }
                    }
                    // Skipping the tutorial, by key or by a tap on the bottom-right 40x40 square,
                    // starts the exit text and sends the stage down the end path.
                    if (Screen.isKeyPressed(262144) && GameState.getInstance().stageIndex == 0) {
                        dialogue.startDialogue(GameState.getInstance().stageIndex, (byte) 2);
                        dialogueStep = 3;
                        skipVisible = false;
                        hero.dead = false;
                    }
                    if (Screen.hasPointer() && GameState.getInstance().stageIndex == 0
                            && DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 40, 40, 40, Screen.getTapX(), Screen.getTapY())) {
                        dialogue.startDialogue(GameState.getInstance().stageIndex, (byte) 2);
                        dialogueStep = 3;
                        skipVisible = false;
                        hero.dead = false;
                    }
                    // Any running dialogue suspends the fight in state 8 until it closes.
                    if (dialogue.isActive()) {
                        state = 8;
                        break;
                    }
                    // Outside the tutorial, the menu opens by key or by a tap on the 30x30
                    // bottom-left square where 菜单 is drawn.
                    if (Screen.isKeyPressed(131072) && GameState.getInstance().stageIndex != 0) {
                        state = 4;
                    }
                    if (Screen.hasPointer() && DialogueBox.contains(0, Screen.screenHeight - 30, 30, 30, Screen.getTapX(), Screen.getTapY()) && GameState.getInstance().stageIndex != 0) {
                        state = 4;
                    }
                    // A cleared room opens the room map once the hero is within 16 px of the right
                    // edge.
                    if (roomCleared && hero.getX() >= battleMap.maxX - 16) {
                        state = 6;
                    }
                    paused = false;
                    if (!paused) {
                        hero.update();
                        // Boss rooms never clear this way; they end through the foe counter and
                        // the dialogue.
                        if (StageManager.getSprites().size() == 0 && (mapData[lastRow][lastCol] & 0x80) != 128) {
                            roomCleared = true;
                        }
                        // Updates the enemies. An inactive enemy is switched back to active, so
                        // onDefeated and the kill count fire only once. A finished enemy is
                        // removed from both the map and the list, and i-- keeps the next element
                        // from being skipped after the list shifts.
                        for (int i = 0; i < StageManager.getSprites().size(); i++) {
                            ItemSelector enemy = (ItemSelector) StageManager.getSprites().elementAt(i);
                            if (!enemy.active) {
                                enemy.active = !enemy.active;
                                enemy.onDefeated(this);
                                GameState.getInstance().killCount++;
                            }
                            if (enemy.finished) {
                                // Only these enemy types count towards clearing the room.
                                boolean counts;
                                switch (enemy.enemyType) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        counts = true;
                                        break;
                                    // Types 10 and 11 count only in a boss room; otherwise the
                                    // case falls through to not counting.
                                    case 10:
                                    case 11:
                                        if (inBossRoom) {
                                            counts = true;
                                            break;
                                        }
                                    default:
                                        counts = false;
                                        break;
                                }
                                // When the counter reaches 0 or below, the map fade starts and
                                // dialogueStep 2 lets the boss-room branch start the outro.
                                if (counts && stageManager.decrementFoesLeft(-1) <= 0) {
                                    if (battleMap != null) {
                                        battleMap.startFade((byte) 10, (byte) 2, (byte) 0);
                                    }
                                    dialogueStep = 2;
                                }
                                battleMap.removeSprite(enemy);
                                StageManager.getSprites().removeElement(enemy);
                                i--;
                            } else {
                                enemy.update();
                                battleMap.clampSprite(enemy, true, (byte) -128);
                            }
                        }
                        // Effects are updated and pruned the same way, without any counting.
                        for (int i = 0; i < StageManager.getEffects().size(); i++) {
                            Monster effect = (Monster) StageManager.getEffects().elementAt(i);
                            if (effect.finished) {
                                battleMap.removeSprite(effect);
                                StageManager.getEffects().removeElement(effect);
                                i--;
                            } else {
                                effect.update();
                            }
                        }
                        // Fire rain: while waves remain, every fifth tick drops spawnBatch attacks
                        // at random points around the hero.
                        if (spawning) {
                            if (spawnCount < maxSpawn && ++spawnTimer > spawnInterval) {
                                if (stageManager != null) {
                                    for (int i = 0; i < spawnBatch; i++) {
                                        // x lies between heroX - 130 and heroX + 149, and y
                                        // between 20 and 174, because (nextInt() >>> 1) is never
                                        // negative.
                                        int x = hero.getX() - 130 + (GameState.getInstance().random.nextInt() >>> 1) % 280;
                                        int y = 20 + (GameState.getInstance().random.nextInt() >>> 1) % 155;
                                        stageManager.addFireAttack(x, y);
                                    }
                                }
                                spawnTimer = 0;
                                spawnCount++;
                            }
                            // After the last wave, the first attack found finished ends the rain.
                            // On the next tick, with spawning false, clearFireAttacks empties the
                            // list.
                            for (int i = 0; i < StageManager.getFireAttacks().size(); i++) {
                                ItemSelector fireAttack = (ItemSelector) StageManager.getFireAttacks().elementAt(i);
                                if (spawnCount >= maxSpawn) {
                                    spawning = spawning && !fireAttack.finished;
                                }
                                fireAttack.update();
                            }
                            // While it is raining, the clearing call below is skipped.
                            break;
                        }
                        // Outside a rain, the fire-attack list is emptied every tick.
                        clearFireAttacks();
                    }
                    break;
                }
                case 4: {
                    // While the saved popup is up, any key or a tap inside the centred 144x64
                    // popup closes it, and nothing else is handled.
                    if (savedFlag) {
                        if (Screen.isKeyPressed(16777215)) {
                            savedFlag = false;
                            state = 4;
                        }
                        if (Screen.hasPointer() && DialogueBox.contains(Screen.screenWidth - 144 >> 1, Screen.screenHeight - 64 >> 1, 144, 64, Screen.getTapX(), Screen.getTapY())) {
                            savedFlag = false;
                            state = 4;
                        }
                        break;
                    }
                    // Keys 8 or 2048 step forward and keys 4 or 512 step back, wrapping within
                    // 1..5. For example, stepping forward from 5 gives 1 and stepping back from 1
                    // gives 5.
                    if (Screen.isKeyRepeated(8) || Screen.isKeyRepeated(2048)) {
                        menuIndex++;
                        if (menuIndex > 5) {
                            menuIndex = 1;
                        }
                    } else if (Screen.isKeyRepeated(4) || Screen.isKeyRepeated(512)) {
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 5;
                        }
                    } else if (Screen.isKeyPressed(262144)) {
                        state = 2;
                    } else if (Screen.isKeyPressed(16) || Screen.isKeyPressed(131072) || Screen.isKeyPressed(1024)) {
                        // Items: 0 only sets the return scene; 1 also switches to screen 9; 2
                        // saves and shows the popup; 3 switches to screen 3; 4 asks whether to
                        // quit; 5 resumes.
                        switch (menuIndex) {
                            case 0: {
                                GameState.returnScene = 8;
                                break;
                            }
                            case 1: {
                                GameState.returnScene = 8;
                                nextScreen = 9;
                                break;
                            }
                            case 2: {
                                savedFlag = !savedFlag;
                                GameState.getInstance().saveGame();
                                System.out.println(new StringBuffer().append("HPSAVE: ").append(hero.getHp()).append("   MAXHPSAVE:").append(hero.getMaxHp()).toString());
                                break;
                            }
                            case 3: {
                                nextScreen = 3;
                                state = 2;
                                break;
                            }
                            case 4: {
                                state = 14;
                                break;
                            }
                            case 5: {
                                state = 2;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (Screen.hasPointer()) {
                        // Touch uses six 26x60 columns centred on the screen, with item 0 starting
                        // 84 px left of centre. A tap selects a column, and a second tap on the
                        // selected one runs it the way the confirm keys do.
                        for (int item = 0; item < 6; item++) {
                            if (DialogueBox.contains((Screen.screenWidth >> 1) - 6 - 26 * (3 - item), (Screen.screenHeight >> 1) - 30, 26, 60, Screen.getTapX(), Screen.getTapY())) {
                                if (menuIndex == item) {
                                    switch (item) {
                                        case 0: {
                                            GameState.returnScene = 8;
                                            break;
                                        }
                                        case 1: {
                                            GameState.returnScene = 8;
                                            nextScreen = 9;
                                            break;
                                        }
                                        case 2: {
                                            savedFlag = !savedFlag;
                                            GameState.getInstance().saveGame();
                                            break;
                                        }
                                        case 3: {
                                            nextScreen = 3;
                                            state = 2;
                                            break;
                                        }
                                        case 4: {
                                            state = 14;
                                            break;
                                        }
                                        case 5: {
                                            state = 2;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    menuIndex = item;
                                }
                            }
                        }
                    }
                    break;
                }
                case 6: {
                    handleMapInput();
                    break;
                }
                case 7: {
                    // Game over: any key or any tap goes to the main menu screen with that menu's
                    // state reset.
                    if (Screen.isKeyPressed(16777215)) {
                        StartMenu.state = 0;
                        nextScreen = 2;
                    }
                    if (Screen.hasPointer() && DialogueBox.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getTapX(), Screen.getTapY())) {
                        StartMenu.state = 0;
                        nextScreen = 2;
                    }
                    break;
                }
                case 8: {
                    // Keeps updating the dialogue until it closes, then resumes the fight.
                    if (dialogue.isActive()) {
                        dialogue.update();
                        break;
                    }
                    state = 2;
                    break;
                }
                case 9: {
                    // Continue prompt: the left button (tap or confirm keys) goes to state 10 and
                    // the right one (tap or key 262144) goes to game over. The buttons are tested
                    // where paint draws them, 26 px above the bottom of the box.
                    if (Screen.hasPointer()) {
                        if (DialogueBox.contains((Screen.screenWidth >> 1) - 58, (Screen.screenHeight + 112 >> 1) - 26, 48, 20, Screen.getTapX(), Screen.getTapY())) {
                            state = 10;
                        } else if (DialogueBox.contains((Screen.screenWidth >> 1) + 10, (Screen.screenHeight + 112 >> 1) - 26, 48, 20, Screen.getTapX(), Screen.getTapY())) {
                            state = 7;
                        }
                    }
                    if (Screen.isKeyPressed(131072) || Screen.isKeyPressed(16) || Screen.isKeyPressed(1024)) {
                        state = 10;
                        break;
                    }
                    if (Screen.isKeyPressed(262144)) {
                        state = 7;
                    }
                    break;
                }
                case 11: {
                    // Revive notice: any tap or key revives the hero and resumes the fight.
                    if (Screen.hasPointer() && DialogueBox.contains(0, 0, Screen.screenWidth, Screen.screenHeight, Screen.getTapX(), Screen.getTapY())) {
                        hero.revive();
                        state = 2;
                    }
                    if (Screen.isKeyPressed(16777215)) {
                        hero.revive();
                        state = 2;
                    }
                    break;
                }
                case 12: {
                    // The poem only scrolls here; paint decides when it has left the screen.
                    endingScroll++;
                    break;
                }
                case 13: {
                    // Room loading, one step per tick, depending on the stage. Step 1 loads the
                    // map and later steps add boss objects when inBossRoom. Setting loaded moves
                    // to state 8, which runs any active dialogue before the fight resumes. The
                    // tutorial finishes at step 1, stages 1 and 6 take three steps and the others
                    // two.
                    int step = roomLoadStep++;
                    boolean loaded = false;
                    switch (GameState.getInstance().stageIndex) {
                        case 0: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(5, 672, 48);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (inBossRoom) {
                                        stageManager.addObject(6, 736, 48);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(7, 480, 80);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(0, 480, 128);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 4: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(1, 288, 96);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 5: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(2, 720, 96);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(5, 544, 48);
                                        stageManager.addObject(5, 608, 48);
                                        stageManager.addObject(5, 672, 48);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (inBossRoom) {
                                        stageManager.addObject(6, 736, 48);
                                        stageManager.addObject(6, 800, 48);
                                        stageManager.addObject(6, 864, 48);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 7: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(3, 640, 112);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        case 8: {
                            switch (step) {
                                case 1: {
                                    battleMap = stageManager.loadStage(nextStageId);
                                    break;
                                }
                                case 2: {
                                    if (inBossRoom) {
                                        stageManager.addObject(4, 480, 96);
                                    }
                                    loaded = true;
                                    break;
                                }
                                default: {
                                    loaded = false;
                                    break;
                                }
                            }
                            break;
                        }
                        default:
                            loaded = false;
                            break;
                    }
                    // roomLoadStep is reset only when loading completes.
                    if (loaded) {
                        state = 8;
                        roomLoadStep = 0;
                    }
                    break;
                }
                case 14: {
                    // Quit confirmation: the bottom-left 是 (tap or key 131072) leaves for the main
                    // menu and marks the assets for release. The bottom-right 否 (tap or key
                    // 262144) returns to the pause menu.
                    if (Screen.hasPointer()) {
                        if (DialogueBox.contains(0, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                            StartMenu.state = 0;
                            GameState.getInstance().gameStarted = false;
                            nextScreen = 2;
                            releasePending = true;
                        } else if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                            state = 4;
                        }
                    }
                    if (Screen.isKeyPressed(131072)) {
                        StartMenu.state = 0;
                        GameState.getInstance().gameStarted = false;
                        nextScreen = 2;
                        releasePending = true;
                        break;
                    }
                    if (Screen.isKeyPressed(262144)) {
                        state = 4;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The fade advances every tick, including while it holds the logic above.
        screenFade.update();
        return nextScreen;
    }

    /**
     * Key 4 moves the cursor one column left, 8 one right, 1 one row up and 2 one row down, but
     * only onto reachable cells. Keys 16 or 1024 confirm the cursor cell. A tap moves the cursor
     * to any reachable cell, and a second tap on the cursor confirms. Confirming a cell other than
     * the current room records it, sets roomChanged and starts the fade-in that nextScene waits
     * for.
     */
    private void handleMapInput() {
        // A cell can be entered once it is visited (0x10) or revealed (0x20).
        if (Screen.isKeyPressed(4)) {
            // Example: 0x83 (boss, shape 3, unseen) masks to 0x03, and 3 - 16 < 0, so it is
            // blocked; 0xA3 masks to 0x23 = 35, so it is allowed. Only the index bounds are
            // checked here, not whether a door connects the two cells.
            if (cursorCol > 0 && (mapData[cursorRow][cursorCol - 1] & ~0x80 & ~0x40 & 0xff) - 16 >= 0) {
                cursorCol--;
            }
        } else if (Screen.isKeyPressed(8)) {
            if (cursorCol < colCount - 1 && (mapData[cursorRow][cursorCol + 1] & ~0x80 & ~0x40 & 0xff) - 16 >= 0) {
                cursorCol++;
            }
        } else if (Screen.isKeyPressed(1)) {
            if (cursorRow > 0 && (mapData[cursorRow - 1][cursorCol] & ~0x80 & ~0x40 & 0xff) - 16 >= 0) {
                cursorRow--;
            }
        } else if (Screen.isKeyPressed(2)) {
            if (cursorRow < rowCount - 1 && (mapData[cursorRow + 1][cursorCol] & ~0x80 & ~0x40 & 0xff) - 16 >= 0) {
                cursorRow++;
            }
        } else if ((Screen.isKeyPressed(16) || Screen.isKeyPressed(1024)) && (cursorCol != lastCol || cursorRow != lastRow)) {
            lastCol = cursorCol;
            lastRow = cursorRow;
            roomChanged = true;
            screenFade.fadeIn();
        }
        if (Screen.hasPointer()) {
            // Cells are 16 px and the grid is centred. For example, 5 columns on a 240 px screen
            // start at (240 - 80) >> 1 = 80.
            final int tileAreaX = screenWidth - (colCount << 4) >> 1;
            final int tileAreaY = screenHeight - (rowCount << 4) >> 1;
            for (int tileCol = 0; tileCol < colCount; tileCol++) {
                for (int tileRow = 0; tileRow < rowCount; tileRow++) {
                    if (DialogueBox.contains(tileAreaX + (tileCol << 4), tileAreaY + (tileRow << 4), 16, 16, Screen.getTapX(), Screen.getTapY())
                            && (mapData[tileRow][tileCol] & ~0x80 & ~0x40 & 0xff) - 16 >= 0) {
                        // A tap on the cursor cell confirms it; a tap elsewhere only moves the
                        // cursor, even across the grid.
                        if (cursorCol == tileCol && cursorRow == tileRow) {
                            if (cursorCol != lastCol || cursorRow != lastRow) {
                                cursorCol = tileCol;
                                lastCol = tileCol;
                                cursorRow = tileRow;
                                lastRow = tileRow;
                                roomChanged = true;
                                screenFade.fadeIn();
                            }
                        } else {
                            cursorCol = tileCol;
                            cursorRow = tileRow;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks paint to play the crit banner once during the fight.
     */
    public final void showCrit() {
        critShowing = true;
    }

    /**
     * Starts a rumble through Screen with fixed arguments.
     */
    public static void vibrate() {
        Screen.startRumble(14, 10);
    }

    /**
     * Scroll of the current room map; usable only after load step 19 has set battleMap.
     */
    public final int getMapScrollX() {
        return battleMap.getScrollX();
    }

    public final int getMapScrollY() {
        return battleMap.getScrollY();
    }

    /**
     * Reveals the neighbours the current room's shape opens to, skipping cells already visited.
     * Shapes: 0 all four sides; 1 left and right; 2 up and down; 3 down and right; 4 up and right;
     * 5 left and down; 6 up and left; 7 right, up and down; 8 left, up and down; 9 left, right and
     * down; 10 left, right and up; 11 down; 12 up; 13 left; 14 right; any other value none.
     * Neighbours are indexed without bounds checks, so a layout may only open towards cells inside
     * the grid.
     */
    private void markNeighbors() {
        switch (mapData[lastRow][lastCol] & 0xF) {
            case 0: {
                // Example: at [2][3] with shape 1, cells [2][2] and [2][4] gain 0x20 unless they
                // already have 0x10.
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                }
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 5: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 6: {
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                    break;
                }
                break;
            }
            case 4: {
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                    break;
                }
                break;
            }
            case 2: {
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 1: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                    break;
                }
                break;
            }
            case 8: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 7: {
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                }
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 3: {
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                    break;
                }
                break;
            }
            case 10: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                }
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 9: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                }
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                }
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 14: {
                if ((mapData[lastRow][lastCol + 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol + 1] |= 0x20;
                    break;
                }
                break;
            }
            case 13: {
                if ((mapData[lastRow][lastCol - 1] & 0x10) != 0x10) {
                    mapData[this.lastRow][this.lastCol - 1] |= 0x20;
                    break;
                }
                break;
            }
            case 12: {
                if ((mapData[lastRow - 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow - 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            case 11: {
                if ((mapData[lastRow + 1][lastCol] & 0x10) != 0x10) {
                    mapData[this.lastRow + 1][this.lastCol] |= 0x20;
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a frame in layers. Every state but loading gets the room and HUD, or the tutorial
     * text. The state's own layer follows, then the overlay message, and the fade goes on top.
     */
    public final void paint(final Graphics g) {
        g.setFont(screenFont);
        if (state != 0) {
            // The rumble level is added to the map's vertical paint offset.
            battleMap.paint(g, 0, 144 + Screen.getRumbleLevel());
            g.setColor(16777215);
            // 菜单 sits over the tap area that opens the menu. Item icons 9-11 are drawn on every
            // device, icons 12 and 13 only when there is a pointer.
            g.drawString("菜单", 0, Screen.screenHeight - 25, 20);
            GameState.getInstance().itemIconSprite.paint(g, 9, (Screen.screenWidth >> 1) - 50, Screen.screenHeight - 20, -1);
            GameState.getInstance().itemIconSprite.paint(g, 10, (Screen.screenWidth >> 1) - 10, Screen.screenHeight - 20, -1);
            GameState.getInstance().itemIconSprite.paint(g, 11, (Screen.screenWidth >> 1) + 30, Screen.screenHeight - 20, -1);
            if (Screen.hasPointer()) {
                GameState.getInstance().itemIconSprite.paint(g, 13, (Screen.screenWidth >> 1) - 90, Screen.screenHeight - 20, -1);
                GameState.getInstance().itemIconSprite.paint(g, 12, (Screen.screenWidth >> 1) + 70, Screen.screenHeight - 20, -1);
            }
            // Outside the tutorial: portrait, energy, health, experience and level, plus the boss
            // name and health while a target exists.
            if (GameState.getInstance().stageIndex != 0) {
                avatarAnim.drawCurrent(g, 0, 0, 0);
                // Energy fills one 88 px bar per 200 points, shown as a bar plus pips. Below 200
                // there is no pip, 200-399 shows one, 400-600 shows two, and above 600 the bar is
                // full. For example, 250 energy draws one pip and a bar of 88 * 50 /
                // getEnergyPerBar() px.
                if (hero.getEnergy() < 200) {
                    UiDrawing.drawSlantedBars(g, 45, 14, 88 * hero.getEnergy() / hero.getEnergyPerBar(), 3, 4361975, false);
                    UiDrawing.drawSlantedBars(g, 48, 17, 88 * hero.getEnergy() / hero.getEnergyPerBar(), 1, 8947967, false);
                } else if (hero.getEnergy() >= 200 && hero.getEnergy() < 400) {
                    avatarAnim.drawCurrent(g, 1, 143, 14);
                    UiDrawing.drawSlantedBars(g, 45, 14, 88 * (hero.getEnergy() - 200) / hero.getEnergyPerBar(), 3, 4361975, false);
                    UiDrawing.drawSlantedBars(g, 48, 17, 88 * (hero.getEnergy() - 200) / hero.getEnergyPerBar(), 1, 8947967, false);
                } else if (hero.getEnergy() >= 400 && hero.getEnergy() <= 600) {
                    avatarAnim.drawCurrent(g, 1, 143, 14);
                    avatarAnim.drawCurrent(g, 1, 150, 14);
                    UiDrawing.drawSlantedBars(g, 45, 14, 88 * (hero.getEnergy() - 400) / hero.getEnergyPerBar(), 3, 4361975, false);
                    UiDrawing.drawSlantedBars(g, 48, 17, 88 * (hero.getEnergy() - 400) / hero.getEnergyPerBar(), 1, 8947967, false);
                } else if (hero.getEnergy() > 600) {
                    avatarAnim.drawCurrent(g, 1, 143, 14);
                    avatarAnim.drawCurrent(g, 1, 150, 14);
                    UiDrawing.drawSlantedBars(g, 45, 14, 88, 3, 4361975, false);
                    UiDrawing.drawSlantedBars(g, 48, 17, 88, 1, 8947967, false);
                }
                // The health bar is 123 px when full; for example, 50 of 200 hp gives 123 * 50 /
                // 200 = 30 px.
                UiDrawing.drawSlantedBars(g, 45, 7, 123 * hero.getHp() / hero.getMaxHp(), 3, 16715792, false);
                UiDrawing.drawSlantedBars(g, 48, 10, 123 * hero.getHp() / hero.getMaxHp(), 1, 16746632, false);
                g.setColor(0, 110, 44);
                // The experience bar reaches 60 px when exp equals the next level's requirement.
                g.fillRect(43, 21, 60 * hero.getExp() / hero.getNextExp(), 2);
                tipPak.paint(g, 9, hudX, hudY, -1);
                UiDrawing.drawNumber(g, expImage, hero.getLevel(), hudX + 26, hudY + 3, -1);
                // Boss HUD; the clip is saved first so the name slicing can be undone afterwards.
                if (StageManager.findFirstTarget() != null) {
                    final byte bossType = StageManager.findFirstTarget().enemyType;
                    final int clipX = g.getClipX();
                    final int clipY = g.getClipY();
                    final int clipWidth = g.getClipWidth();
                    final int clipHeight = g.getClipHeight();
                    final int nameWidth = bossNameImage.getWidth();
                    final int nameHeight = bossNameImage.getHeight();
                    final int nameY = Screen.screenHeight - bossHpBar.getHeight(0) - nameHeight - 25;
                    // The boss name image holds 27 glyph columns; each boss shows its own slice.
                    switch (bossType) {
                        // Slices per type: 1 → 0-2, 2 → 3-5, 3 → 6-7, 4 → 8-9, 5 → 10-11, 10 →
                        // 23-24, 11 → 25-26. Types 6-9, 12 and 13 join four slices (12-15 or
                        // 16-19) with one of slices 20-22 through a second clip. Any other type
                        // draws no name.
                        case 1: {
                            g.setClip(10, nameY, 3 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10, nameY, 0);
                            break;
                        }
                        case 2: {
                            g.setClip(10, nameY, 3 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 3 / 27, nameY, 0);
                            break;
                        }
                        case 3: {
                            // For example, a 270 px strip has 10 px slices, so type 3 clips 20 px
                            // and shifts the image 60 px left, showing slices 6 and 7.
                            g.setClip(10, nameY, 2 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 6 / 27, nameY, 0);
                            break;
                        }
                        case 4: {
                            g.setClip(10, nameY, 2 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 8 / 27, nameY, 0);
                            break;
                        }
                        case 5: {
                            g.setClip(10, nameY, 2 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 10 / 27, nameY, 0);
                            break;
                        }
                        case 6: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 12 / 27, nameY, 0);
                            // The extra slice is clipped just after the first four, and the image
                            // is shifted so that slice 20 lands there.
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 20 / 27, nameY, 0);
                            break;
                        }
                        case 7: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 12 / 27, nameY, 0);
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 21 / 27, nameY, 0);
                            break;
                        }
                        case 8: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 12 / 27, nameY, 0);
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 22 / 27, nameY, 0);
                            break;
                        }
                        case 9: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 16 / 27, nameY, 0);
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 20 / 27, nameY, 0);
                            break;
                        }
                        case 10: {
                            g.setClip(10, nameY, 2 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 23 / 27, nameY, 0);
                            break;
                        }
                        case 11: {
                            g.setClip(10, nameY, 2 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 25 / 27, nameY, 0);
                            break;
                        }
                        case 12: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 16 / 27, nameY, 0);
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 21 / 27, nameY, 0);
                            break;
                        }
                        case 13: {
                            g.setClip(10, nameY, 4 * nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 - nameWidth * 16 / 27, nameY, 0);
                            g.setClip(10 + nameWidth * 4 / 27, nameY, nameWidth / 27, nameHeight);
                            g.drawImage(bossNameImage, 10 + nameWidth * 4 / 27 - nameWidth * 22 / 27, nameY, 0);
                            break;
                        }
                        default:
                            break;
                    }
                    // Restores the caller's clip before the bar is drawn.
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    StageManager.findFirstTarget();
                    final int bossHp = StageManager.findFirstTarget().hp;
                    final int bossMaxHp = StageManager.findFirstTarget().maxHp;
                    final int barWidth = bossHpBar.getWidth(0);
                    final int barHeight = bossHpBar.getHeight(0);
                    // The bar is centred 24 px above the bottom, and its fill is barWidth - 10 px
                    // at full health. For example, a 110 px frame at 30 of 120 hp fills 100 * 30 /
                    // 120 = 25 px.
                    final int barX = Screen.screenWidth - barWidth >> 1;
                    final int barY = Screen.screenHeight - barHeight;
                    bossHpBar.paint(g, 0, barX, barY - 24, 0);
                    UiDrawing.drawSlantedBars(g, barX + 4, barY + 3 - 24, (barWidth - 10) * bossHp / bossMaxHp, barHeight - 7, 16715792, false);
                    UiDrawing.drawSlantedBars(g, barX + 5, barY + barHeight - 4 - 24, (barWidth - 10) * bossHp / bossMaxHp, 1, 16746632, false);
                }
            } else {
                // Tutorial scroll: the text starts at y 155 and rises 1 px per tick, restarting
                // after the whole text plus 150 px has passed. For example, 12 lines of 16 px
                // repeat every 342 ticks. The text is clipped to a 150 px band at the top and
                // centred as if 220 px wide.
                final int scrollY = 155 - tickCount % (tutorialLines.length * g.getFont().getHeight() + 150);
                final int color = g.getColor();
                g.setColor(16777215);
                g.setFont(screenFont);
                g.setClip(5, 5, screenWidth, 150);
                for (int i = 0; i < tutorialLines.length; ++i) {
                    g.drawString(tutorialLines[i], screenWidth - tipImage.getWidth() >> 1, scrollY + g.getFont().getHeight() * i, 20);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                // 跳过 is anchored with 40, BOTTOM|RIGHT, at the bottom-right corner over the skip
                // tap area.
                if (skipVisible) {
                    g.drawString("跳过", screenWidth, screenHeight - 25 + g.getFont().getHeight(), 40);
                    g.setColor(color);
                }
            }
        }
        // Labelled so that the combo slide-out can leave the whole state switch and skip the
        // common combo draw.
        stateSwitch:
        switch (state) {
            case 0: {
                GameBase.instance.drawLoading(g, tipIndex);
                break;
            }
            case 2: {
                // blinkFrame toggles whenever tickCount is a multiple of 4, so the marker shifts 6
                // px every 4 frames.
                if (roomCleared) {
                    if (tickCount % 4 == 0) {
                        if (++blinkFrame > 1) {
                            blinkFrame = 0;
                        }
                    }
                    switch (blinkFrame) {
                        case 0: {
                            g.drawImage(gogoImage, screenWidth - 10, 90, 24);
                            break;
                        }
                        case 1: {
                            g.drawImage(gogoImage, screenWidth - 16, 90, 24);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Plays frame 0 of the crit banner until it stops, then rewinds it for the next
                // showCrit.
                if (critShowing) {
                    critAnim.advance(0, 1);
                    critAnim.drawCurrent(g, 0, 0, 0);
                    if (critAnim.isStopped(0)) {
                        critAnim.restart(0);
                        critShowing = false;
                    }
                }
                // Hold countdown: comboTimer drops once per frame while holding, and at 1 the
                // counter starts sliding out. A new hit resets it to 20 and so extends the hold.
                if (comboHolding) {
                    --comboTimer;
                    if (comboTimer == 1) {
                        comboHolding = false;
                        slideState = 5;
                    }
                }
                // Trace from rest: the counter slides in at 40, 80, 120 and 160, then is clamped
                // to 180. It jitters 184, 180, 184, 180, 184 until shakeCount passes 2, and holds
                // at 184. It slides out at 214 and 244; at 274, past slideEndX, everything is
                // reset.
                if (comboTimer > 0) {
                    final int combo = comboCount;
                    if (combo >= 2) {
                        switch (slideState) {
                            case 0: {
                                slideX += slideStepFast;
                                if (slideX >= slideMidX) {
                                    slideState = 1;
                                    slideX = slideMidX;
                                }
                                break;
                            }
                            case 1: {
                                slideX += 4;
                                slideState = 2;
                                if (++shakeCount > shakeLimit) {
                                    slideState = 3;
                                    shakeCount = 0;
                                }
                                break;
                            }
                            case 2: {
                                slideX -= 4;
                                slideState = 1;
                                break;
                            }
                            case 3: {
                                comboHolding = true;
                                slideState = 4;
                                break;
                            }
                            case 4: {
                                // When the count changes during the hold, the old value is drawn
                                // above and the new one below for one frame; this is not done for
                                // the first change, to 2.
                                if (shownCombo != combo) {
                                    if (combo != 2) {
                                        final int previousEnd = drawNumber(g, shownCombo, 0, slideX, slideBaseY - 10);
                                        drawNumber(g, combo, 0, slideX, slideBaseY + 10);
                                        numberImages.paint(g, 10, previousEnd, slideBaseY, 0);
                                    }
                                    shownCombo = combo;
                                }
                                break;
                            }
                            // The slide-out draws its own number and breaks out of the state
                            // switch, skipping the common draw below.
                            case 5: {
                                slideX += slideStepSlow;
                                if (slideX < slideEndX) {
                                    final int slidingEnd = drawNumber(g, shownCombo, 0, slideX, slideBaseY);
                                    numberImages.paint(g, 10, slidingEnd, slideBaseY, 0);
                                    break stateSwitch;
                                }
                                slideX = 0;
                                slideState = 0;
                                shownCombo = 0;
                                comboCount = 0;
                                comboTimer = 0;
                                break stateSwitch;
                            }
                            default:
                                break;
                        }
                        // Common draw for phases 0-4: the number ends at slideX and the label
                        // follows it.
                        final int numberEnd = drawNumber(g, combo, 0, slideX, slideBaseY);
                        numberImages.paint(g, 10, numberEnd, slideBaseY, 0);
                    }
                }
                break;
            }
            case 4: {
                // Pause menu: five columns 26 px apart. The selected one gets the highlight frame
                // and its highlighted label (frames 6-9, or 11 for item 5). The others get normal
                // labels (frames 1-4, or 10 for item 5).
                menuFrame.paint(g, 0, screenWidth - menuFrame.getWidth(0) >> 1, screenHeight - menuFrame.getHeight(0) >> 1, -1);
                for (int menuCol = 1; menuCol < 6; ++menuCol) {
                    labelSprite.paint(g, menuCol + 0, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                    if (menuIndex == menuCol) {
                        menuFrame.paint(g, 1, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                        if (menuCol == 5) {
                            labelSprite.paint(g, 11, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                        } else {
                            labelSprite.paint(g, menuCol + 5, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                        }
                    } else if (menuCol == 5) {
                        labelSprite.paint(g, 10, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                    } else {
                        labelSprite.paint(g, menuCol + 0, (screenWidth >> 1) + 16 - 26 * (4 - menuCol), (screenHeight >> 1) - 30, -1);
                    }
                }
                // Saved popup: a 9x4 tile box, the same 144x64 area the tap test uses, with the
                // text centred by three character widths.
                if (savedFlag) {
                    UiDrawing.drawTileGrid(g, screenWidth - 144 >> 1, screenHeight - 64 >> 1, 9, 4, GameState.getInstance().popupBoxSprite);
                    g.setColor(0);
                    g.drawString("已存档", screenWidth - 3 * g.getFont().charWidth('啊') >> 1, screenHeight - g.getFont().getHeight() >> 1, 20);
                }
                break;
            }
            case 6: {
                // Room map: the tile box is one cell larger than the grid and three rows taller,
                // to hold the legend.
                UiDrawing.drawTileGrid(g, screenWidth - (colCount + 1 << 4) >> 1, screenHeight - (rowCount + 1 << 4) >> 1, colCount + 1, rowCount + 1 + 3, GameState.getInstance().popupBoxSprite);
                final int tileAreaX = screenWidth - (colCount << 4) >> 1;
                final int tileAreaY = screenHeight - (rowCount << 4) >> 1;
                for (int tileCol = 0; tileCol < colCount; ++tileCol) {
                    for (int tileRow = 0; tileRow < rowCount; ++tileRow) {
                        // Visited cells show their shape tile, with shape 15 filled in a flat
                        // colour. Revealed cells show an icon and unknown cells a dark square. On
                        // a cell carrying both bits, the box icon is drawn instead of the boss
                        // icon.
                        if ((mapData[tileRow][tileCol] & 0x10) == 0x10) {
                            if ((mapData[tileRow][tileCol] & 0xF) != 0xF) {
                                liteMapPak.paint(g, mapData[tileRow][tileCol] & 0xF, tileAreaX + (tileCol << 4), tileAreaY + (tileRow << 4), -1);
                            } else {
                                g.setColor(2162687);
                                g.fillRect(tileAreaX + (tileCol << 4), tileAreaY + (tileRow << 4), 16, 16);
                            }
                        } else if ((mapData[tileRow][tileCol] & 0x20) == 0x20) {
                            g.drawRegion(GameState.getInstance().iconImage, 32, 0, 9, 14, 0, tileAreaX + 4 + (tileCol << 4), tileAreaY + 1 + (tileRow << 4), 20);
                        } else {
                            g.setColor(2105376);
                            g.fillRect(tileAreaX + (tileCol << 4), tileAreaY + (tileRow << 4), 16, 16);
                        }
                        if ((mapData[tileRow][tileCol] & 0x40) == 0x40) {
                            g.drawRegion(GameState.getInstance().iconImage, 0, 0, 14, 13, 0, tileAreaX + 1 + (tileCol << 4), tileAreaY + 1 + (tileRow << 4), 20);
                        } else if ((mapData[tileRow][tileCol] & 0x80) == 0x80) {
                            g.drawRegion(GameState.getInstance().iconImage, 15, 0, 16, 15, 0, tileAreaX + (tileCol << 4), tileAreaY + (tileRow << 4), 20);
                        }
                    }
                }
                // Cursor frame drawn over the selected cell.
                GameState.getInstance().keySprite.paint(g, 10, tileAreaX + (cursorCol << 4), tileAreaY + (cursorRow << 4), -1);
                g.setColor(0);
                g.setColor(13607017);
                // Legend under the grid: a line, then the revealed, boss and box icons 15 px
                // apart, with bossImage beside them.
                g.fillRect(tileAreaX, tileAreaY + (rowCount << 4), colCount << 4, 2);
                g.drawRegion(GameState.getInstance().iconImage, 32, 0, 9, 14, 0, tileAreaX + 4, tileAreaY + 2 + (rowCount << 4), 20);
                g.drawRegion(GameState.getInstance().iconImage, 15, 0, 16, 15, 0, tileAreaX, tileAreaY + 2 + (rowCount << 4) + 15, 20);
                g.drawRegion(GameState.getInstance().iconImage, 0, 0, 14, 13, 0, tileAreaX + 2, tileAreaY + 2 + (rowCount << 4) + 30, 20);
                g.drawImage(bossImage, tileAreaX + 20, tileAreaY + 5 + (rowCount << 4), 20);
                break;
            }
            case 7: {
                // Game over: a black screen with the label sprite's frame 12 centred.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                labelSprite.paint(g, 12, screenWidth - labelSprite.getWidth(12) >> 1, screenHeight - labelSprite.getHeight(12) >> 1, -1);
                break;
            }
            case 8: {
                if (dialogue.isActive()) {
                    dialogue.paint(g);
                }
                break;
            }
            case 9: {
                // The continue box is 7 tiles (112 px) tall and at least 160 px or ten characters
                // wide. For example, 12 px characters give 120 < 160, so the box uses 160 / 16 + 1
                // = 11 tiles.
                final int top = screenHeight - 112 >> 1;
                final int charWidth = screenFont.charWidth('啊');
                final int height = screenFont.getHeight();
                final int boxWidth = charWidth * 10 > 160 ? charWidth * 10 : 160;
                final int tileCount = boxWidth / 16 + 1;
                UiDrawing.drawTileGrid(g, screenWidth - (tileCount << 4) >> 1, screenHeight - 112 >> 1, tileCount, 7, GameState.getInstance().popupBoxSprite);
                g.setColor(16777215);
                g.setFont(screenFont);
                for (int k = 0; k < continueLines.length; ++k) {
                    g.drawString(continueLines[k], screenWidth - charWidth * continueLines[k].length() >> 1, top + 10 + k * height, 0);
                }
                // The buttons are drawn at the same spots the state 9 tap tests use.
                GameState.getInstance().keySprite.paint(g, 0, (screenWidth >> 1) - 58, top + 112 - 26, -1);
                GameState.getInstance().keySprite.paint(g, 6, (screenWidth >> 1) + 10, top + 112 - 26, -1);
                break;
            }
            case 11: {
                // Revive notice: the title sits one line above the message, which is wrapped to
                // screenWidth - 2 * textMargin and centred vertically.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.setFont(screenFont);
                final int height = g.getFont().getHeight();
                final int charWidth = g.getFont().charWidth('是');
                final String title = "生命复活成功:";
                final String[] lines = UiDrawing.wrapText("您好,您已经成功复活,角色血量全满,可以继续游戏,祝您游戏愉快!", screenWidth - 2 * textMargin, screenFont.charWidth('阿'), screenFont.charWidth('2'));
                g.drawString(title, screenWidth - title.length() * charWidth >> 1, screenHeight / 2 - lines.length * height / 2 - height, 20);
                for (int j = 0; j < lines.length; ++j) {
                    g.drawString(lines[j], screenWidth - lines[j].length() * charWidth >> 1, screenHeight / 2 - lines.length * height / 2 + j * height, 20);
                }
                break;
            }
            case 12: {
                // The poem scrolls right, written in vertical columns of eight characters.
                final int startX = 10 + endingScroll * 3;
                int column = 0;
                final String poem = "怒发冲冠，凭栏处，潇潇雨歇。抬望眼，仰天长啸，壮怀激烈。三十功名尘与土，八千里路云和月。莫等闲、白了少年头，空悲切。靖康耻，犹未雪；臣子恨，何时灭？驾长车，踏破贺兰山缺！壮志饥餐胡虏肉，笑谈渴饮匈奴血。待从头，收拾旧山河，朝天阙。";
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.setFont(screenFont);
                int row = 0;
                // Every eighth character starts a new column 24 px further left, so columns read
                // right to left while row cycles 0..7 in step.
                for (int i = 0; i < poem.length(); i++) {
                    if (i % 8 == 0) {
                        ++column;
                    }
                    g.drawString(poem.substring(i, i + 1), startX - column * 24, 50 + row * screenFont.getHeight(), 0);
                    if (row < 7) {
                        ++row;
                    } else {
                        row = 0;
                    }
                }
                final String gameOver = "游戏结束";
                // 游戏结束 follows the last column. Once its x has moved past the right edge, the game
                // returns to the main menu and marks the assets for release.
                g.drawString(gameOver, startX - (column + gameOver.length()) * 24, screenHeight - g.getFont().getHeight() >> 1, 0);
                if (startX - (column + gameOver.length()) * 24 >= screenWidth) {
                    GameState.getInstance().gameStarted = false;
                    StartMenu.state = 0;
                    nextScreen = 2;
                    releasePending = true;
                    endingScroll = 0;
                }
                break;
            }
            case 13: {
                UiDrawing.wrapText(GameState.getInstance().tips[roomTipIndex], screenWidth - 60, screenFont.charWidth('啊'), screenFont.charWidth('a'));
                // Room-loading screen showing the tip chosen at the room change.
                GameBase.instance.drawLoading(g, roomTipIndex);
                break;
            }
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                UiDrawing.drawTextColored(g, "是否返回主菜单", screenWidth >> 1, screenHeight >> 1, 33, 16777215);
                // 是 is drawn at the bottom-left and 否 at the bottom-right, over the 40x20 corner
                // tap areas of state 14.
                UiDrawing.drawTextColored(g, "是", 1, screenHeight, 36, 16777215);
                UiDrawing.drawTextColored(g, "否", screenWidth, screenHeight, 40, 16777215);
                break;
            }
            default:
                break;
        }
        // messageTimer runs from 0 to 29, so the message shows for 30 frames; on the last frame it
        // is still drawn after being hidden.
        if (messageShown && messageLines != null) {
            if (messageTimer++ > 28) {
                messageTimer = 0;
                messageShown = false;
            }
            int textY = 64;
            g.setFont(screenFont);
            switch (messageMode) {
                case 0: {
                    // Mode 0: the first line is a centred title, red in the tutorial and white
                    // elsewhere, with the remaining lines wrapped to screen width below it.
                    if (GameState.getInstance().stageIndex == 0) {
                        g.setColor(16711680);
                    } else {
                        g.setColor(16777215);
                    }
                    if (messageLines[0] != null) {
                        g.drawString(messageLines[0], screenWidth >> 1, 64, 17);
                        textY = 64 + screenFont.getHeight();
                    }
                    for (int lineIndex = 1; lineIndex < messageLines.length; ++lineIndex) {
                        final String[] wrapped = UiDrawing.wrapText(messageLines[lineIndex], screenWidth, screenFont.charWidth('正'), screenFont.charWidth('8'));
                        final int count = wrapped.length;
                        for (int k = 0; k < count; ++k) {
                            g.drawString(wrapped[k], screenWidth >> 1, textY, 17);
                            textY += screenFont.getHeight();
                        }
                    }
                    break;
                }
                case 1: {
                    // Mode 1: exactly two strings laid side by side and centred together, with
                    // widths estimated as character count times one wide-character width.
                    if (messageLines.length == 2) {
                        final int totalWidth = (messageLines[0].length() + messageLines[1].length()) * g.getFont().charWidth('阿');
                        final int firstX = screenWidth - totalWidth >> 1;
                        if (messageLines[0] != null) {
                            g.setColor(16777215);
                            g.drawString(messageLines[0], firstX, 64, 20);
                        }
                        final int secondX = firstX + messageLines[0].length() * g.getFont().charWidth('阿');
                        if (messageLines[1] != null) {
                            g.setColor(messageColor);
                            g.drawString(messageLines[1], secondX, 64, 20);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The fade is painted last so it covers everything else.
        screenFade.paint(g);
    }

    /**
     * Starts a fire rain from wave 0; presetting the timer makes the first wave drop on the next
     * fight tick.
     */
    public final void startSpawning() {
        spawning = true;
        spawnCount = 0;
        spawnTimer = spawnInterval;
    }

    /**
     * Stops the rain and removes every fire attack from both the map and the list, front first.
     * The last one removed stays in lastFireAttack for releaseAssets.
     */
    private void clearFireAttacks() {
        spawning = false;
        while (!StageManager.getFireAttacks().isEmpty()) {
            lastFireAttack = (FireAttack) StageManager.getFireAttacks().elementAt(0);
            battleMap.removeSprite(lastFireAttack);
            StageManager.getFireAttacks().removeElementAt(0);
        }
    }

    /**
     * Ignored until show() has created the stage manager.
     */
    public final void addEffect(final Monster monster) {
        if (stageManager != null) {
            stageManager.addEffect(monster);
        }
    }

    // Draws the digits of value right-aligned to x; returns the x where the label goes.
    private int drawNumber(Graphics g, int value, int offset, int x, int y) {
        // Counts the decimal digits; 0 or a negative value has none, so nothing is drawn.
        int digits = 0;
        int rest = value;
        while (rest > 0) {
            rest /= 10;
            digits++;
        }
        // Example: 123 at x 200 starts at 200 - 48 = 152 and draws 1, 2 and 3 at 152, 168 and 184;
        // the method returns 205.
        int digitX = x - (digits << 4) + offset;
        int remaining = value;
        while (digits > 0) {
            // power is 10^(digits-1), so each pass takes the leading digit and subtracts it from
            // remaining.
            int power = 1;
            for (int k = 1; k < digits; k++) {
                power *= 10;
            }
            int digit = remaining / power;
            numberImages.paint(g, digit, digitX, y, 0);
            remaining -= digit * power;
            digits--;
            digitX += 16;
        }
        return x + 5;
    }

    /**
     * Switches the overlay to mode 1: two strings on one line, the second in color. It restarts
     * the 30-frame timer.
     */
    public final void showMessage(String[] lines, int color, byte kind) {
        messageLines = lines;
        messageShown = true;
        messageTimer = 0;
        messageMode = 1;
        messageColor = color;
    }

    /**
     * Switches the overlay to mode 0: a title plus wrapped lines, coloured by stage. It restarts
     * the 30-frame timer.
     */
    public final void showMessage(String[] lines) {
        messageLines = lines;
        messageShown = true;
        messageTimer = 0;
        messageMode = 0;
    }

    /**
     * Evicts the enemy pak of the current stage. Stages 1 and 6 share one pak, as do stages 2 and
     * 5; stage 0 evicts nothing.
     */
    private static void releaseStageSprites() {
        switch (GameState.getInstance().stageIndex) {
            case 1:
                Sprite.evictPath("FatSoldier.pak");
                return;
            case 2:
                Sprite.evictPath("boss_zonghan.pak");
                return;
            case 3:
                Sprite.evictPath("boss_gao.pak");
                return;
            case 4:
                Sprite.evictPath("boss_zongwang.pak");
                return;
            case 5:
                Sprite.evictPath("boss_zonghan.pak");
                return;
            case 6:
                Sprite.evictPath("FatSoldier.pak");
                return;
            case 7:
                Sprite.evictPath("boss_zongyao.pak");
                return;
            case 8:
                Sprite.evictPath("boss_zongbi.pak");
                break;
            default:
                break;
        }
    }

    /**
     * Package-private route to the private constructor.
     */
    BattleScreen() {
        this((byte) 0);
    }
}
