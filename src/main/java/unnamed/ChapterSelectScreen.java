/*
 * Runs the hub screen shown between battles as a small state machine kept in the static state
 * byte: 0 loads hero assets one step per frame, 2 is the town menu, 1 the level list, 3 the
 * difficulty picker, 4 the story briefing before a stage, and 5 a return-to-main-menu prompt.
 * nextScene handles keys and taps for the current state and returns 7 to stay here or another
 * scene number to leave, while paint draws the same state. Some values pass between the two: paint
 * sets listX and drawPagedText sets pageCount, and nextScene reads both. show loads the map sprite
 * sheet and chooses whether to start with loading, and hide frees it.
 */
package unnamed;

import app.engine.GameBase;
import app.engine.Screen;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * Screen id 7 is passed to super and is also what nextScene returns to stay on this screen, and
 * what it stores in GameState.returnScene before handing off.
 */
public final class ChapterSelectScreen extends Screen {
   /**
    * Sprite sheet that holds the list rows, the town-menu entries and the markers; loaded in show
    * and evicted in hide, so paint and nextScene need show to have run first.
    */
   private Sprite mapPak = null;
   /**
    * Static, so the current sub-state survives hide and show; it starts at 2 (town menu), and show
    * sets it to 0 only when the start menu has just started a game.
    */
   static byte state = 2;
   /**
    * Eight entries indexed by selectedLevel; the stage index written to GameState is this index
    * plus one.
    */
   private String[] levelNames = new String[]{"八盘山", "擒粘罕", "伏击爱华山", "麒麟山", "藕塘关", "金军粮仓", "黄天荡", "大破朱仙镇"};
   public static final String[] difficultyNames = new String[]{"简单", "普通", "困难", "地狱"};
   /**
    * Kept between 0 and mapIndex - 1 by the key handling in state 1, and reset to 0 after a
    * difficulty is confirmed and in hide.
    */
   private byte selectedLevel = 0;
   private byte difficultyIndex = 0;
   private byte menuIndex = 0;
   /**
    * Only ever 0 or 5: the list shows five rows at a time, so 0 shows entries 0..4 and 5 shows
    * entries 5..7.
    */
   private byte scrollOffset = 0;
   private byte stepIndex = 0;
   /**
    * Left edge of the list rows, set by paint in state 1 and read by the tap tests in nextScene;
    * it stays 0 until that state has been painted once.
    */
   private int listX = 0;
   private int titleY = 30;
   /**
    * Wrap width for the briefing text, also used to centre the text block horizontally.
    */
   private int textWidth = 200;
   private int rowSpacing = 50;
   private int listTop = 60;
   /**
    * True while the "saved" popup is shown; in state 2 it makes nextScene only wait for a
    * dismissal and skip the menu input.
    */
   private boolean savedFlag = false;
   /**
    * Set when show arrives from a freshly started game, so that loading step 6 restores the saved
    * game once the hero assets are loaded.
    */
   private boolean restorePending = false;
   /**
    * Nine texts indexed by GameState.stageIndex (0..8), one more than levelNames, because stage 0
    * has a briefing but no list entry.
    */
   private String[] storyTexts = new String[]{
      "现在是游戏教学，在这里你可以学习到游戏的基本操作和如何在在游戏中打出漂亮的连技！",
      "大狼主粘罕率领10万大军进攻青龙山，并令金牙，银牙两员武将为先锋率先到达了八盘山地带。你现在需要打退敌先锋部队，搓搓金军的锐气！",
      "金军八盘山战役失败后，大狼主粘罕见势头不妙下令撤退，却不料在撤退途中遭到伏击，金军被打个措手不及，粘罕慌乱出逃！",
      "黄河口失守！金兀术大军全数渡过黄河，再次南侵。你要在爱华山设下层层埋伏，伏击金军，阻挡金兀术的前进！",
      "爱华山的伏击成功了！击败掩护兀术撤退的斡鲁补！",
      "粘罕率军突然进犯汜水关与藕塘关。牛皋奉命火速前往汜水关救急，而你则需要守护藕塘关，挡住粘罕的进攻！",
      "金军粮仓就在前方，切断金军的补给线！",
      "兀术为了逃离了黄天荡，死伤无数！成功突围后，转由陆路折回建康，你要在天长关截击兀术！",
      "屡战屡败的兀术将余下的全部兵力都聚集在朱仙镇，打算做最后一搏！决一死战的时刻来临了！"
   };
   private String[] wrappedLines = null;
   /**
    * Index of the last briefing page, zero-based, worked out in drawPagedText on every paint;
    * nextScene uses it as the upper bound for pageIndex.
    */
   private int pageCount = 0;
   private int pageIndex = 0;
   private int tipIndex = 0;

   /**
    * Returns the single instance held by ChapterSelectScreenHolder.
    */
   public static ChapterSelectScreen getInstance() {
      return ChapterSelectScreenHolder.instance;
   }

   /**
    * The byte argument is ignored; the no-arg constructor below delegates here.
    */
   private ChapterSelectScreen(byte unused) {
      super(7);
   }

   /**
    * Prepares the screen each time it becomes active; the sprite sheet is loaded only if hide has
    * released it.
    */
   public final void show() {
      if (this.mapPak == null) {
         this.mapPak = Sprite.load(null, "mapuse.pak", true, 1);
      }

      // Consumes the start menu's one-shot started flag, so loading and restore happen once per
      // new start and not on later returns from battle or shop.
      if (StartMenu.getInstance().started) {
         state = 0;
         this.restorePending = true;
         StartMenu.getInstance().started = false;
      }

      GameState.getInstance().initActions();
      // The unsigned shift clears the sign bit of the random int, so the remainder is never
      // negative and stays in 0..tips.length-1; for example -7 becomes a large positive value
      // before the modulo.
      this.tipIndex = (GameState.getInstance().random.nextInt() >>> 1) % GameState.getInstance().tips.length;
      this.difficultyIndex = 0;
   }

   /**
    * Called once per frame; handles input for the current state, may change state, and returns the
    * scene to show next (7 keeps this one).
    */
   public final int nextScene() {
      if (GameBase.instance.soundEnabled) {
         GameState.getInstance().soundPlayer.play(0, -1);
      }

      switch (state) {
         case 0:
            // one loading step per frame, then on to the city menu
            switch (this.stepIndex++) {
               // stepIndex was post-incremented in the switch, so each frame runs one case and
               // moves to the next; eight frames (cases 0..7) finish the load.
               case 0:
                  BattleScreen.getInstance().releaseAssets();
                  break;
               case 1:
                  GameState.getPlayer().loadHeroAssets();
                  break;
               case 2:
                  GameState.getPlayer().loadSlashEffects();
                  break;
               case 3:
                  GameState.getPlayer().loadSpikeEffects();
                  break;
               case 4:
                  GameState.getPlayer().loadFireAssets();
                  break;
               case 5:
                  GameState.getPlayer().loadArrowEffects();
                  break;
               case 6:
                  GameState.getPlayer().loadLevelUpEffect();
                  // The restore runs only after every hero asset is loaded, and restorePending is
                  // cleared so a later load does not restore again.
                  if (this.restorePending) {
                     GameState.getInstance().restoreGame();
                     this.restorePending = false;
                  }
                  break;
               // Resets stepIndex so the next entry to state 0 starts from step 0 again, then
               // opens the town menu.
               case 7:
                  GameState.getPlayer().resetAction(false);
                  state = 2;
                  this.stepIndex = 0;
            }
            break;
         case 1:
            // Tap on a row: the first tap on an unlocked row selects it, and a second tap on the
            // already selected row opens the difficulty picker (state 3).
            if (Screen.hasPointer()) {
               for (int i = 0; i < 5; i++) {
                  // Rows are 160x34 and spaced rowSpacing (50) apart from listTop; row i is entry
                  // scrollOffset + i, and the tap counts only if that entry is at most mapIndex -
                  // 1 and within the eight levels.
                  if (DialogueBox.contains(this.listX, this.listTop + this.rowSpacing * i, 160, 34, Screen.getTapX(), Screen.getTapY())
                     && this.scrollOffset + i <= GameState.getInstance().mapIndex - 1
                     && i + this.scrollOffset <= 7) {
                     if (this.selectedLevel == i + this.scrollOffset) {
                        GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                        state = 3;
                     } else {
                        this.selectedLevel = (byte)(i + this.scrollOffset);
                     }
                  }
               }

               // The up-arrow box sits just above the list; from the second page it goes back to
               // page 0 and moves the selection up by five so the same row stays highlighted.
               if (DialogueBox.contains(Screen.screenWidth >> 1, this.listTop - 10, 15, 15, Screen.getTapX(), Screen.getTapY())) {
                  if (this.scrollOffset == 5) {
                     this.scrollOffset = 0;
                     this.selectedLevel -= 5;
                  }
               } else if (DialogueBox.contains(Screen.screenWidth >> 1, Screen.screenHeight - 16, 15, 15, Screen.getTapX(), Screen.getTapY())
                  && this.scrollOffset == 0
                  && GameState.getInstance().mapIndex > 5) {
                  // The down arrow is active only on page 0 when more than five maps are reached;
                  // the selection moves down five rows but is clamped to the last reached map, so
                  // with mapIndex 7 and selection 3 the result is 6, not 8.
                  this.scrollOffset = 5;
                  this.selectedLevel += 5;
                  if (this.selectedLevel > GameState.getInstance().mapIndex - 1) {
                     this.selectedLevel = (byte)(GameState.getInstance().mapIndex - 1);
                  }
               }

               // Bottom-left and bottom-right 48x30 boxes act as soft keys: the left confirms the
               // current selection, the right goes back to the town menu.
               if (DialogueBox.contains(0, Screen.screenHeight - 30, 48, 30, Screen.getTapX(), Screen.getTapY())) {
                  GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                  state = 3;
               } else if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 30, 48, 30, Screen.getTapX(), Screen.getTapY())) {
                  state = 2;
               }
            }

            // Each of the first two key pairs moves the selection by one with auto-repeat, bounded
            // by 0 and mapIndex - 1; the other keys confirm (state 3) or go back (state 2).
            if (!Screen.isKeyRepeated(1) && !Screen.isKeyRepeated(128)) {
               if (!Screen.isKeyRepeated(2) && !Screen.isKeyRepeated(8192)) {
                  if (Screen.isKeyPressed(131072) || Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
                     GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                     state = 3;
                  } else if (Screen.isKeyPressed(262144)) {
                     state = 2;
                  }
               } else if (this.selectedLevel < GameState.getInstance().mapIndex - 1) {
                  this.selectedLevel++;
               }
            } else if (this.selectedLevel > 0) {
               this.selectedLevel--;
            }

            // scrollOffset is recomputed from the selection after all input, so taps and keys
            // always leave the selected row on the visible page.
            if (this.selectedLevel >= 5) {
               this.scrollOffset = 5;
            } else {
               this.scrollOffset = 0;
            }
            break;
         case 2:
            // While the saved popup is shown, a key press or a tap inside the centred 144x64 popup
            // closes it, and break skips the menu handling for this frame.
            if (this.savedFlag) {
               if (Screen.isKeyPressed(16777215)) {
                  this.savedFlag = false;
               }

               if (Screen.hasPointer()
                  && DialogueBox.contains(
                     Screen.screenWidth / 2 - 72, Screen.screenHeight / 2 - 32, 144, 64, Screen.getTapX(), Screen.getTapY()
                  )) {
                  this.savedFlag = false;
               }
               break;
            }

            // Up and down keys cycle the six entries, wrapping from 0 to 5 and from 5 to 0.
            if (Screen.isKeyPressed(1)) {
               this.menuIndex--;
               if (this.menuIndex < 0) {
                  this.menuIndex = 5;
               }
            } else if (Screen.isKeyPressed(2)) {
               this.menuIndex++;
               if (this.menuIndex > 5) {
                  this.menuIndex = 0;
               }
            } else if (Screen.isKeyPressed(131072) || Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
               // Entries 0 and 1 open the shop scene (10) in buy or sell mode, 2 saves, 3 opens
               // scene 9, 4 goes to the level list, and 5 asks whether to return to the main menu;
               // the pointer paths below run the same actions.
               switch (this.menuIndex) {
                  case 0:
                     // returnScene 7 brings the next scene back here, and state stays 2 so it
                     // reopens on the town menu.
                     ShopScreenHolder.instance.buyMode = true;
                     GameState.returnScene = 7;
                     state = 2;
                     return 10;
                  case 1:
                     ShopScreenHolder.instance.buyMode = false;
                     GameState.returnScene = 7;
                     state = 2;
                     return 10;
                  case 2:
                     if (this.savedFlag) {
                        this.savedFlag = false;
                     } else {
                        // Saves at once and shows the popup; the popup's own handling above closes
                        // it on the next input.
                        GameState.getInstance().saveGame();
                        this.savedFlag = true;
                     }
                     break;
                  case 3:
                     GameState.returnScene = 7;
                     return 9;
                  case 4:
                     state = 1;
                     break;
                  case 5:
                     state = 5;
               }
            }

            // With a pointer, the bottom-left soft key runs the highlighted entry, like the
            // confirm keys.
            if (Screen.hasPointer()) {
               if (DialogueBox.contains(0, Screen.screenHeight - 30, 48, 30, Screen.getTapX(), Screen.getTapY())) {
                  switch (this.menuIndex) {
                     case 0:
                        ShopScreenHolder.instance.buyMode = true;
                        GameState.returnScene = 7;
                        state = 2;
                        return 10;
                     case 1:
                        ShopScreenHolder.instance.buyMode = false;
                        GameState.returnScene = 7;
                        state = 2;
                        return 10;
                     case 2:
                        if (this.savedFlag) {
                           this.savedFlag = false;
                        } else {
                           GameState.getInstance().saveGame();
                           this.savedFlag = true;
                        }
                        break;
                     case 3:
                        GameState.returnScene = 7;
                        return 9;
                     case 4:
                        state = 1;
                        break;
                     case 5:
                        state = 5;
                  }
               }

               // Each entry is a 64x16 tap box 27 pixels apart; a tap on another entry only
               // highlights it, and a tap on the already highlighted entry runs it.
               for (int i = 0; i < 6; i++) {
                  if (DialogueBox.contains(
                     Screen.screenWidth - this.mapPak.getWidth(0) >> 1,
                     (Screen.screenHeight - 176 >> 1) + 16 + i * 27,
                     64,
                     16,
                     Screen.getTapX(),
                     Screen.getTapY()
                  )) {
                     if (this.menuIndex == i) {
                        switch (i) {
                           case 0:
                              ShopScreenHolder.instance.buyMode = true;
                              GameState.returnScene = 7;
                              state = 2;
                              return 10;
                           case 1:
                              ShopScreenHolder.instance.buyMode = false;
                              GameState.returnScene = 7;
                              state = 2;
                              return 10;
                           case 2:
                              if (this.savedFlag) {
                                 this.savedFlag = false;
                              } else {
                                 GameState.getInstance().saveGame();
                                 this.savedFlag = true;
                              }
                              break;
                           case 3:
                              GameState.returnScene = 7;
                              return 9;
                           case 4:
                              state = 1;
                              break;
                           case 5:
                              state = 5;
                        }
                     } else {
                        this.menuIndex = (byte)i;
                     }
                  }
               }
            }
            break;
         case 3:
            // Soft keys: the left confirms the current difficulty and starts the briefing (state
            // 4), the right goes back to the level list.
            if (Screen.hasPointer()) {
               if (DialogueBox.contains(0, Screen.screenHeight - 30, 48, 30, Screen.getTapX(), Screen.getTapY())) {
                  GameState.stageDifficulty = this.difficultyIndex;
                  GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                  state = 4;
                  this.difficultyIndex = 0;
                  this.selectedLevel = 0;
               } else if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 30, 48, 30, Screen.getTapX(), Screen.getTapY())) {
                  state = 1;
               } else {
                  // Each difficulty cell is two wide characters plus 5 pixels, and four cells are
                  // centred; with charWidth 12 and screen width 240 a cell is 29 wide, the row
                  // 116, the left edge 62, so cell i starts at 62 + 29i, matching the boxes drawn
                  // in paint.
                  int charWidth = Screen.screenFont.charWidth('啊');

                  for (int i = 0; i < 4; i++) {
                     if (DialogueBox.contains(
                        (Screen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i,
                        (Screen.screenHeight - 48 >> 1) + 24,
                        charWidth << 1,
                        Screen.screenFont.getHeight(),
                        Screen.getTapX(),
                        Screen.getTapY()
                     )) {
                        // The first tap on a cell selects it, and a tap on the already selected
                        // cell confirms; confirming stores the difficulty and stage, then clears
                        // both pickers for the next visit.
                        if (this.difficultyIndex != (byte)i) {
                           this.difficultyIndex = (byte)i;
                        } else {
                           GameState.stageDifficulty = this.difficultyIndex;
                           GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                           state = 4;
                           this.difficultyIndex = 0;
                           this.selectedLevel = 0;
                        }
                     }
                  }
               }
            }

            // One key pair raises the difficulty up to 3 and another lowers it down to 0; each
            // press moves by one, and the other keys go back or confirm as with the soft keys.
            if (!Screen.isKeyPressed(8) && !Screen.isKeyPressed(2048)) {
               if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                  if (Screen.isKeyPressed(262144)) {
                     state = 1;
                  } else if (Screen.isKeyPressed(131072) || Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
                     GameState.stageDifficulty = this.difficultyIndex;
                     GameState.getInstance().stageIndex = (byte)(this.selectedLevel + 1);
                     state = 4;
                     this.difficultyIndex = 0;
                     this.selectedLevel = 0;
                  }
               } else if (this.difficultyIndex > 0) {
                  this.difficultyIndex--;
               }
            } else if (this.difficultyIndex < 3) {
               this.difficultyIndex++;
            }
            break;
         case 4:
            // Tapping the bottom-left 48x20 soft key starts the battle (scene 8), with
            // BattleScreen.resetFlag set first.
            if (Screen.hasPointer() && DialogueBox.contains(0, Screen.screenHeight - 20, 48, 20, Screen.getTapX(), Screen.getTapY())) {
               BattleScreen.resetFlag = true;
               return 8;
            }

            // Pages move by one per press between 0 and pageCount, which is the value
            // drawPagedText set during the last paint.
            if (this.pageIndex < this.pageCount && (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2))) {
               this.pageIndex++;
            } else if (this.pageIndex > 0 && (Screen.isKeyPressed(128) || Screen.isKeyPressed(1))) {
               this.pageIndex--;
            }

            if (Screen.isKeyPressed(131072) || Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
               BattleScreen.resetFlag = true;
               return 8;
            }
            break;
         // The left soft key or key confirms: StartMenu.state is reset and scene 2 is returned;
         // the right soft key or the back key returns to the town menu.
         case 5:
            if (Screen.hasPointer()) {
               if (DialogueBox.contains(0, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                  StartMenu.state = 0;
                  return 2;
               }

               if (DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                  state = 2;
               }
            }

            if (Screen.isKeyPressed(131072)) {
               StartMenu.state = 0;
               return 2;
            }

            if (Screen.isKeyPressed(262144)) {
               state = 2;
            }
      }

      // Reached by every state that did not hand off to another scene, so the screen stays active.
      return 7;
   }

   /**
    * Resets the level selection and briefing page and frees the sprite sheet; show loads it again
    * on the next entry.
    */
   public final void hide() {
      this.selectedLevel = 0;
      this.pageIndex = 0;
      if (this.mapPak != null) {
         Sprite.evictPath("mapuse.pak");
         this.mapPak = null;
      }

      BattleScreen.getInstance().hide();
   }

   /**
    * index is used directly, so it must be 0..7.
    */
   public final String getLevelName(int index) {
      return this.levelNames[index];
   }

   /**
    * Draws wrapped lines below the title one page at a time and recomputes pageCount from the line
    * count, the font height and the screen height.
    */
   private void drawPagedText(Graphics gfx, String[] lines) {
      gfx.setColor(16777215);
      gfx.setFont(Screen.screenFont);
      int lineHeight = gfx.getFont().getHeight();
      // Lines that fit below the title, keeping one line of space; with screen height 320, titleY
      // 30 and line height 16 this is (320 - 30 - 16) / 16 = 17.
      int linesPerScreen = (Screen.screenHeight - this.titleY - lineHeight) / lineHeight;
      int lineCount = lines.length;
      // pageCount is the index of the last page, not a count; 17 lines or fewer give 0, and 20
      // lines with 17 per screen give 19 / 17 = 1, that is two pages.
      this.pageCount = (lineCount - 1) / linesPerScreen;
      if (this.pageCount == 0) {
         for (int i = 0; i < lines.length; i++) {
            gfx.drawString(lines[i], Screen.screenWidth - this.textWidth >> 1, this.titleY + gfx.getFont().getHeight() * (i + 1), 20);
         }
      } else {
         // Spreads the lines evenly over pageCount + 1 pages instead of filling the first page;
         // for 20 lines and pageCount 1 this is 19 / 2 + 1 = 10 lines per page.
         int linesPerPage = (lineCount - 1) / (this.pageCount + 1) + 1;
         if (this.pageIndex != this.pageCount) {
            for (int i = 0; i < linesPerPage; i++) {
               gfx.drawString(lines[this.pageIndex * linesPerPage + i], Screen.screenWidth - this.textWidth >> 1, this.titleY + gfx.getFont().getHeight() * (i + 1), 20);
            }

            // A middle page shows both triangles, the first page only the lower one, and the last
            // page only the upper one.
            if (this.pageIndex < this.pageCount && this.pageIndex > 0) {
               gfx.fillTriangle(
                  (Screen.screenWidth >> 1) - 6,
                  Screen.screenHeight - 5 - 11,
                  (Screen.screenWidth >> 1) + 6,
                  Screen.screenHeight - 5 - 11,
                  Screen.screenWidth >> 1,
                  Screen.screenHeight - 5 - 11 - 8
               );
               gfx.fillTriangle(
                  (Screen.screenWidth >> 1) - 6,
                  Screen.screenHeight - 5 - 8,
                  (Screen.screenWidth >> 1) + 6,
                  Screen.screenHeight - 5 - 8,
                  Screen.screenWidth >> 1,
                  Screen.screenHeight - 5
               );
            } else if (this.pageIndex == 0) {
               gfx.fillTriangle(
                  (Screen.screenWidth >> 1) - 6,
                  Screen.screenHeight - 5 - 8,
                  (Screen.screenWidth >> 1) + 6,
                  Screen.screenHeight - 5 - 8,
                  Screen.screenWidth >> 1,
                  Screen.screenHeight - 5
               );
            }
         } else {
            // The last page draws only the lines that remain, for example 20 - 1 * 10 = 10, so the
            // index never passes the end of the array.
            for (int i = 0; i < lineCount - this.pageIndex * linesPerPage; i++) {
               gfx.drawString(lines[this.pageIndex * linesPerPage + i], Screen.screenWidth - this.textWidth >> 1, this.titleY + gfx.getFont().getHeight() * (i + 1), 20);
            }

            gfx.fillTriangle(
               (Screen.screenWidth >> 1) - 6,
               Screen.screenHeight - 5 - 11,
               (Screen.screenWidth >> 1) + 6,
               Screen.screenHeight - 5 - 11,
               Screen.screenWidth >> 1,
               Screen.screenHeight - 5 - 11 - 8
            );
         }
      }
   }

   /**
    * Draws the shared background, then the current state, then the common bottom-left key icon;
    * the loading state skips both and shows only the loading view.
    */
   public final void paint(Graphics gfx) {
      if (state != 0) {
         GameState.getInstance().paintBackground(gfx);
      }

      switch (state) {
         case 0:
            GameBase.instance.drawLoading(gfx, this.tipIndex);
            break;
         case 1:
            gfx.setColor(16777215);
            gfx.setFont(Screen.screenFont);
            // Starts the four-character title two wide characters left of centre, which centres
            // it.
            gfx.drawString("关卡选择", Screen.screenWidth / 2 - (gfx.getFont().charWidth('啊') << 1), 20, 20);
            if (this.scrollOffset > 0) {
               GameState.getInstance().keySprite.paint(gfx, 2, Screen.screenWidth >> 1, this.listTop - 10, -1);
            }

            // Set here and read by the tap tests in nextScene.
            this.listX = Screen.screenWidth - this.mapPak.getWidth(2) >> 1;
            gfx.setColor(16777215);
            gfx.setFont(Screen.screenFont);
            // Vertical offset that centres a text line inside a row, from the height of
            // bannerSprite frame 1 and the font height.
            int textOffset = GameState.getInstance().bannerSprite.getHeight(1) - Screen.screenFont.getHeight() >> 1;

            for (int i = 0; i < 5; i++) {
               // On the second page only entries 5..7 exist, so rows past the end of levelNames
               // are skipped.
               if (this.scrollOffset + i <= this.levelNames.length - 1) {
                  // Rows past the last reached map use frame 2 (or frame 0 when selected) and get
                  // no marker; reached rows use frame 1 or 0 and get a marker at listX + 118.
                  if (this.scrollOffset + i > GameState.getInstance().mapIndex - 1) {
                     if (this.scrollOffset + i == this.selectedLevel) {
                        this.mapPak.paint(gfx, 0, this.listX, this.listTop + this.rowSpacing * i, -1);
                     } else {
                        this.mapPak.paint(gfx, 2, this.listX, this.listTop + this.rowSpacing * i, -1);
                     }

                     gfx.drawString(this.levelNames[i + this.scrollOffset], Screen.screenWidth >> 1, this.listTop + this.rowSpacing * i + textOffset, 17);
                  } else {
                     if (this.scrollOffset + i == this.selectedLevel) {
                        this.mapPak.paint(gfx, 0, this.listX, this.listTop + this.rowSpacing * i, -1);
                     } else {
                        this.mapPak.paint(gfx, 1, this.listX, this.listTop + this.rowSpacing * i, -1);
                     }

                     // The newest reached map, mapIndex - 1, gets marker frame 8, and earlier maps
                     // get frame 9.
                     if (this.scrollOffset + i == GameState.getInstance().mapIndex - 1) {
                        this.mapPak.paint(gfx, 8, this.listX + 118, this.listTop + 4 + this.rowSpacing * i, -1);
                     } else {
                        this.mapPak.paint(gfx, 9, this.listX + 118, this.listTop + 4 + this.rowSpacing * i, -1);
                     }

                     gfx.drawString(this.levelNames[i + this.scrollOffset], Screen.screenWidth >> 1, this.listTop + this.rowSpacing * i + textOffset, 17);
                  }
               }
            }

            // The down arrow is drawn only while the selection is on the first page.
            if (this.selectedLevel < 5) {
               GameState.getInstance().keySprite.paint(gfx, 3, Screen.screenWidth >> 1, Screen.screenHeight - 16, -1);
            }

            GameState.getInstance().keySprite.paint(gfx, 8, Screen.screenWidth - 48, Screen.screenHeight - 16, -1);
            break;
         case 2:
            // An 8x12 tile grid centred with a 128x176 box, which suggests 16-pixel tiles; the
            // same 176 gives the top of the menu entries below, so tap boxes and drawing line up.
            UiDrawing.drawTileGrid(gfx, Screen.screenWidth - 128 >> 1, Screen.screenHeight - 176 >> 1, 8, 12, GameState.getInstance().popupBoxSprite);
            gfx.setColor(16777215);
            gfx.setFont(Screen.screenFont);
            gfx.drawString("临安城", Screen.screenWidth >> 1, Screen.screenHeight - 176 >> 1, 33);

            // Unselected entries use frames 11..15 and the highlighted one 16..20; entry 5 uses
            // frames 21 and 22 instead, because 5 + 11 and 5 + 16 would land on other frames.
            for (int ix = 0; ix < 6; ix++) {
               if (ix == this.menuIndex) {
                  if (ix == 5) {
                     this.mapPak
                        .paint(
                           gfx,
                           22,
                           Screen.screenWidth - this.mapPak.getWidth(0) >> 1,
                           (Screen.screenHeight - 176 >> 1) + 16 + ix * 27,
                           -1
                        );
                  } else {
                     this.mapPak
                        .paint(
                           gfx, ix + 16, Screen.screenWidth - this.mapPak.getWidth(0) >> 1, (Screen.screenHeight - 176 >> 1) + 16 + ix * 27, -1
                        );
                  }
               } else if (ix == 5) {
                  this.mapPak
                     .paint(
                        gfx,
                        21,
                        Screen.screenWidth - this.mapPak.getWidth(0) >> 1,
                        (Screen.screenHeight - 176 >> 1) + 16 + ix * 27,
                        -1
                     );
               } else {
                  this.mapPak
                     .paint(
                        gfx, ix + 11, Screen.screenWidth - this.mapPak.getWidth(0) >> 1, (Screen.screenHeight - 176 >> 1) + 16 + ix * 27, -1
                     );
               }
            }

            // The popup is a 9x4 grid centred on a 144x64 box, the same box that nextScene tests
            // for dismissal.
            if (this.savedFlag) {
               UiDrawing.drawTileGrid(gfx, Screen.screenWidth - 144 >> 1, Screen.screenHeight - 64 >> 1, 9, 4, GameState.getInstance().popupBoxSprite);
               gfx.setColor(0);
               gfx.drawString(
                  "已存档",
                  Screen.screenWidth - 3 * gfx.getFont().charWidth('啊') >> 1,
                  Screen.screenHeight - gfx.getFont().getHeight() >> 1,
                  20
               );
            }
            break;
         case 3:
            // An 11x4 grid centred on a 176x64 box; the title sits 24 pixels above the difficulty
            // row, which is drawn at the same positions nextScene tests.
            UiDrawing.drawTileGrid(gfx, Screen.screenWidth - 176 >> 1, Screen.screenHeight - 64 >> 1, 11, 4, GameState.getInstance().popupBoxSprite);
            gfx.setColor(16777215);
            gfx.setFont(Screen.screenFont);
            gfx.drawString("请选择难度", Screen.screenWidth >> 1, Screen.screenHeight - 48 >> 1, 17);
            int charWidth = gfx.getFont().charWidth('啊');
            gfx.setColor(65280);

            // Each difficulty name has its own colour, and the colour set before the loop is
            // always replaced before anything is drawn.
            for (int i = 0; i < difficultyNames.length; i++) {
               switch (i) {
                  case 0:
                     gfx.setColor(16777215);
                     break;
                  case 1:
                     gfx.setColor(2031360);
                     break;
                  case 2:
                     gfx.setColor(28893);
                     break;
                  case 3:
                     gfx.setColor(7871160);
               }

               // The frame around the selected cell uses that cell's colour and is sized to the
               // tap box nextScene uses.
               if (i == this.difficultyIndex) {
                  gfx.drawRect(
                     (Screen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i,
                     (Screen.screenHeight - 48 >> 1) + 24,
                     charWidth << 1,
                     gfx.getFont().getHeight()
                  );
               }

               gfx.drawString(difficultyNames[i], (Screen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i, (Screen.screenHeight - 48 >> 1) + 24, 20);
            }

            GameState.getInstance().keySprite.paint(gfx, 8, Screen.screenWidth - 48, Screen.screenHeight - 16, -1);
            break;
         case 4:
            gfx.setColor(16777215);
            gfx.setFont(Screen.screenFont);
            // stageIndex comes from the selected list entry plus one, so list entry 0 shows the
            // briefing of stage 1; stage 0 shows the first text.
            switch (GameState.getInstance().stageIndex) {
               case 0:
                  gfx.drawString("教学关", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 3 >> 1, this.titleY, 0);
                  // The text is wrapped again on every frame from the wide and narrow character
                  // widths, and drawPagedText recomputes pageCount from the result.
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[0], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 1:
                  gfx.drawString("八盘山", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 3 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[1], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 2:
                  gfx.drawString("擒粘罕", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 3 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[2], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 3:
                  gfx.drawString("伏击爱华山", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 5 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[3], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 4:
                  gfx.drawString("麒麟山之战", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 5 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[4], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 5:
                  gfx.drawString("藕塘关", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 3 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[5], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 6:
                  gfx.drawString("金军粮仓", Screen.screenWidth - (Screen.screenFont.charWidth('阿') << 2) >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[6], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 7:
                  gfx.drawString("黄天荡", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 3 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[7], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
                  break;
               case 8:
                  gfx.drawString("决战朱仙镇", Screen.screenWidth - Screen.screenFont.charWidth('阿') * 5 >> 1, this.titleY, 0);
                  this.wrappedLines = UiDrawing.wrapText(this.storyTexts[8], this.textWidth, Screen.screenFont.charWidth('阿'), Screen.screenFont.charWidth('a'));
                  this.drawPagedText(gfx, this.wrappedLines);
            }
      }

      // The loading screen is left out; every other state shows the bottom-left key icon.
      if (state != 0) {
         GameState.getInstance().keySprite.paint(gfx, 0, 0, Screen.screenHeight - 16, -1);
      }

      // Drawn after everything else so the prompt covers whatever state 5 painted; anchor 33
      // centres the question on the middle of the screen horizontally, above its baseline point.
      if (state == 5) {
         // black out the screen behind the "back to main menu?" prompt
         int color = gfx.getColor();
         gfx.setColor(0);
         gfx.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
         gfx.setColor(color);
         UiDrawing.drawTextColored(gfx, "是否返回主菜单", Screen.screenWidth >> 1, Screen.screenHeight >> 1, 33, 16777215);
         // Anchors 36 and 40 are bottom-left and bottom-right, placing the two answers in the
         // corners that match the soft-key tap boxes in nextScene.
         UiDrawing.drawTextColored(gfx, "是", 1, Screen.screenHeight, 36, 16777215);
         UiDrawing.drawTextColored(gfx, "否", Screen.screenWidth, Screen.screenHeight, 40, 16777215);
      }
   }

   /**
    * Delegates to the private constructor; ChapterSelectScreenHolder uses it to make the shared
    * instance.
    */
   ChapterSelectScreen() {
      this((byte)0);
   }
}
