/*
 * Draws and drives a three-tab character screen: tab 0 shows the player's stats, bars and equipped
 * gear, tab 1 shows a paged two-column bag grid with an action menu, and tab 2 shows a fixed skill
 * table. paint draws whatever the static tabIndex and the instance fields state, selectedIndex,
 * pageIndex, actionIndex, showConfirm and showMessage describe. nextScene reads keys and taps,
 * moves those fields, and runs bag actions on the player object from GameState. show must run
 * before paint or nextScene, because it loads the sprites and digit images both of them use, and
 * hide releases them again. nextScene returns GameState.returnScene when the player leaves and
 * this.screenId otherwise.
 */
package unnamed;

import java.io.IOException;

import app.engine.GameBase;
import app.engine.Sprite;
import app.engine.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout numbers live in instance fields set by the constructor. The bag grid, its tap areas and
 * the action menu all take their positions from the same gridX, gridY, gridColW and gridRowH, so
 * changing one of these moves both drawing and hit-testing together.
 */
public final class GameScreen extends Screen {
    /**
     * Parallel arrays for the tab 2 table. paint loops over skillNames.length and reads rageCosts
     * and comboKeys with the same index, so those two arrays must be at least as long as
     * skillNames.
     */
    private String[] skillNames = {"碎星", "流光", "月落", "天崩", "地裂"};
    private String[] comboKeys = {"53", "553", "5553", "*", "#"};
    private short[] rageCosts = {50, 90, 130, 250, 400};
    /**
     * Result texts picked by messageIndex after a bag action, and the first four contain a line
     * break. nextScene picks 0 or 3 for refused equipped items, 1 when gold is short, 2 at the
     * level cap, 4 or 8 for using a kind 9 item, 5 for equip, 6 for upgrade and 7 for discard.
     */
    private String[] messages = {" 丢弃失败\n物品已装备", " 升级失败\n你的钱不够", " 升级失败\n已到最高级", " 装备失败\n物品已装备", "使用成功", "装备成功", "升级成功", "丢弃成功", "使用失败", "装备失败", "升级失败", "丢弃失败"};
    private byte messageIndex = 0;
    /**
     * Tab header sprite, loaded in show and evicted in hide. paint draws frame tab*2 for the
     * selected tab and frame tab*2+1 for the others.
     */
    private Sprite scrollPak = null;
    /**
     * Label sprite for stat captions, marks and the action menu entries. Menu frames come in
     * pairs, and the second frame of each pair is drawn for the highlighted entry.
     */
    private Sprite tipSprite = null;
    /**
     * Digit images passed to the UiDrawing number routines. hpDigits, mpDigits and expDigits are
     * used beside the three bars, and expDigits also for the level. digitsImage is used for
     * attack, defense, crit rate and gold.
     */
    private Image hpDigits = null;
    private Image mpDigits = null;
    private Image expDigits = null;
    private Image digitsImage = null;
    /**
     * Cursor position counted in display slots across all pages, not a bag index. Slot s maps to
     * bag index getItemCount() - 1 - s, so slot 0 is the last entry in the bag. Because the field
     * is a byte, arithmetic results are cast back to byte.
     */
    private byte selectedIndex = 0;
    /**
     * Highlighted menu entry. For kinds 0 to 5 it ranges over 0 to 2, and for kinds 6 to 9 over 0
     * to 1. In the confirm step, 0 means use or equip, 1 means upgrade for kinds 0 to 5 and
     * discard for kinds 6 to 9, and 2 means discard.
     */
    private byte actionIndex = 0;
    /**
     * These two flags switch the confirm popup and the result box that paint draws on tab 1.
     * nextScene sets them in states 3 and 5.
     */
    private boolean showConfirm = false;
    private boolean showMessage = false;
    /**
     * Outcome of the last bag action. drawMessageBox draws the message as a single string when
     * this is true and wraps it otherwise.
     */
    private boolean resultOk = false;
    private boolean dirty = false;
    /**
     * Data of the bag item under the cursor. It is refreshed at the start of every tab 1 nextScene
     * call while the bag is not empty, so the confirm popup and the action code see the current
     * selection.
     */
    private byte itemId;
    private byte itemKind;
    /**
     * Cost shown in the confirm popup. It is only refreshed for kinds 0 to 5, which are also the
     * only kinds for which the popup shows it.
     */
    private int upgradeCost;
    private byte itemEquipped;
    private byte itemLevel;
    private byte spare;
    /**
     * Page of the grid currently shown, eight slots per page. In state 1 it is recomputed from the
     * cursor as selectedIndex / 8 on every call.
     */
    private byte pageIndex;
    /**
     * Static, so the chosen tab survives hide and show and is shared by every instance. resetState
     * and show leave it unchanged.
     */
    private static byte tabIndex = 0;
    /**
     * Bag interaction stage: 0 browsing with no cursor, 1 cursor on a slot, 2 action menu open, 3
     * confirm popup, 5 result message. Any other value reaches the default branch and does
     * nothing.
     */
    private byte state;
    /**
     * Rows of the two-column grid, so one page holds rowsPerPage << 1 = 8 slots. Some page-arrow
     * code in nextScene divides by the literal 8, so the two must stay equal.
     */
    private int rowsPerPage;
    /**
     * Fixed pixel positions for tab 0. panelX and panelY place the stats panel, boxX and boxY the
     * bar box, and detailX and detailY the equipped-gear box. rowHeight, rowSpacing and lineHeight
     * space the rows inside them.
     */
    private int panelX;
    private int panelY;
    private int listY;
    private int boxX;
    private int boxY;
    private int boxSpacing;
    private int boxPadY;
    private int detailX;
    private int detailY;
    private int rowSpacing;
    private int lineHeight;
    private int goldX;
    private int colX;
    private int titleY;
    private int rowHeight;
    private int offsetX;
    /**
     * Tile counts for the tab 1 panels. Vertical offsets step by count << 4, which treats each
     * tile row as 16 pixels, so the list, info and gold panels stack with no gap.
     */
    private int panelColumns;
    private int listPanelRows;
    private int infoPanelRows;
    /**
     * Top-left corner of the bag grid and the size of its cells. paint and the tap tests in
     * nextScene both use these values, which keeps the cells, cursor, menu and hit areas aligned.
     */
    private int gridX;
    private int gridY;
    private int gridColW;
    private int gridRowH;
    private int unusedA;
    /**
     * Tab header layout: tab t is drawn at tabLeft + t * tabSpacing, tabTop. The same point is the
     * corner of that tab's tap area at the start of nextScene.
     */
    private int tabLeft;
    private int tabSpacing;
    private int tabTop;

    /**
     * Returns the object held in InstanceHolder.shared. The byte constructor is private and the
     * other one is package-private, so code outside the package reaches the screen only through
     * this method.
     */
    public static GameScreen getInstance() {
        return InstanceHolder.shared;
    }

    /**
     * Passes 9 to Screen and sets the fixed layout numbers. Sprites and images are not loaded here
     * but in show, so a new instance cannot paint until show has run.
     */
    private GameScreen(byte b) {
        super(9);
        GameState.getPlayer();
        this.itemId = 0;
        this.itemKind = 0;
        this.upgradeCost = 0;
        this.itemEquipped = 0;
        this.itemLevel = 0;
        this.spare = 1;
        this.pageIndex = 0;
        this.state = 0;
        this.rowsPerPage = 4;
        this.panelX = 10;
        this.panelY = 60;
        this.listY = 110;
        this.boxX = 108;
        this.boxY = 60;
        this.boxSpacing = 72;
        this.boxPadY = 15;
        this.detailX = 110;
        this.detailY = 156;
        this.rowSpacing = 20;
        this.lineHeight = 24;
        this.goldX = 30;
        this.colX = 25;
        this.titleY = 70;
        this.rowHeight = 25;
        this.offsetX = 0;
        this.panelColumns = 15;
        this.listPanelRows = 8;
        this.infoPanelRows = 4;
        this.gridX = 20;
        this.gridY = 70;
        this.gridColW = 105;
        this.gridRowH = 25;
        this.unusedA = 0;
        this.tabLeft = 45;
        this.tabSpacing = 52;
        this.tabTop = 15;
    }

    /**
     * Draws the background and banner, then the three tab headers, then the body of the selected
     * tab. It ends with the bottom-right key hint unless the confirm popup is showing. It
     * dereferences scrollPak, tipSprite and the digit images, so show must have loaded them.
     */
    public final void paint(Graphics graphics) {
        GameState.getInstance().paintBackground(graphics);
        // (screenWidth - width) >> 1 centers the banner. Shift binds more loosely than minus, so
        // the subtraction runs first; for example, a 200-pixel banner on a 240-pixel screen lands
        // at x 20.
        GameState.getInstance().bannerSprite.paint(graphics, 0, Screen.screenWidth - GameState.getInstance().bannerSprite.getWidth(0) >> 1, 0, -1);

        // The selected tab uses the even frame tab << 1 and is drawn 2 pixels higher. The other
        // tabs use the odd frame, so tab 1 shows frame 2 when selected and frame 3 otherwise.
        for (int tab = 0; tab < 3; tab++) {
            if (tab != tabIndex) {
                this.scrollPak.paint(graphics, (tab << 1) + 1, this.tabLeft + tab * this.tabSpacing, this.tabTop, -1);
            } else {
                this.scrollPak.paint(graphics, tab << 1, this.tabLeft + tab * this.tabSpacing, this.tabTop - 2, -1);
            }
        }

        switch (tabIndex) {
            case 0: {
                // Stats panel: the player sprite, then the level beside tip frame 9, then attack,
                // defense and crit rate on rows rowHeight apart from panelY + listY. Each number
                // starts 30 pixels right of its caption and 6 pixels lower.
                UiDrawing.drawTileGrid(graphics, 0, this.panelY, 7, 14, GameState.getInstance().infoBoxSprite);
                System.out.println(GameState.getPlayer().sprite);
                GameState.getPlayer().sprite.paint(graphics, 0, this.panelX + 40, this.panelY + 15 + 80, 0);
                graphics.setFont(Screen.screenFont);
                graphics.setColor(0);
                this.tipSprite.paint(graphics, 9, this.panelX + 112 - 70, this.panelY + 15, -1);
                UiDrawing.drawNumber(graphics, this.expDigits, GameState.getPlayer().getLevel(), this.panelX + 112 - 70 + 26, this.panelY + 18, -1);
                this.tipSprite.paint(graphics, 11, this.panelX + 20 + 25, this.panelY + this.listY, -1);
                this.tipSprite.paint(graphics, 12, this.panelX + 20, this.panelY + this.listY + this.rowHeight, -1);
                UiDrawing.drawNumber(graphics, this.digitsImage, GameState.getPlayer().getAttack(), this.panelX + 20 + 30, this.panelY + this.listY + this.rowHeight + 6, -1);
                this.tipSprite.paint(graphics, 13, this.panelX + 20, this.panelY + this.listY + (this.rowHeight << 1), -1);
                UiDrawing.drawNumber(graphics, this.digitsImage, GameState.getPlayer().getDefense(), this.panelX + 20 + 30, this.panelY + this.listY + (this.rowHeight << 1) + 6, -1);
                // Tip frame 19 follows both the defense number and the crit rate number, 12 pixels
                // after the number's start.
                this.tipSprite.paint(graphics, 19, this.panelX + 20 + 30 + 12, this.panelY + this.listY + (this.rowHeight << 1) + 2, -1);
                this.tipSprite.paint(graphics, 14, this.panelX + 20, this.panelY + this.listY + this.rowHeight * 3, -1);
                UiDrawing.drawNumber(graphics, this.digitsImage, GameState.getPlayer().getCritRate(), this.panelX + 20 + 30, this.panelY + this.listY + this.rowHeight * 3 + 6, -1);
                this.tipSprite.paint(graphics, 19, this.panelX + 20 + 30 + 12, this.panelY + this.listY + this.rowHeight * 3 + 2, -1);

                // hp, mp and experience bars
                UiDrawing.drawTileGrid(graphics, this.boxX, this.boxY, 8, 6, GameState.getInstance().infoBoxSprite);
                // The bar fill is 74 * hp / (maxHp + 1) inside a 76-pixel bar. The +1 keeps the
                // divisor above zero and keeps a full bar just under 74; for example, hp 50 with
                // maxHp 99 gives 37, and hp 99 gives 73.
                UiDrawing.drawStatBar(graphics, this.boxX + 38, this.boxY + 22, 76, 74 * GameState.getPlayer().getHp() / (GameState.getPlayer().getMaxHp() + 1), 0, true);
                this.tipSprite.paint(graphics, 6, this.boxX + 16, this.boxY + 22, -1);
                // The current value is right-aligned to boxX + boxSpacing, tip frame 16 sits at
                // that point, and the maximum is drawn 7 pixels after it.
                UiDrawing.drawNumberRightAligned(graphics, this.hpDigits, GameState.getPlayer().getHp(), this.boxX + this.boxSpacing, this.boxY + this.boxPadY + 3);
                this.tipSprite.paint(graphics, 16, this.boxX + this.boxSpacing, this.boxY + this.boxPadY, -1);
                UiDrawing.drawNumber(graphics, this.hpDigits, GameState.getPlayer().getMaxHp(), this.boxX + this.boxSpacing + 7, this.boxY + this.boxPadY + 3, -1);
                // The energy maximum is taken as getEnergyPerBar() * 3, both for the fill and for
                // the number after the separator. For example, energy 60 with 40 per bar gives 60
                // * 74 / 121 = 36.
                UiDrawing.drawStatBar(graphics, this.boxX + 38, this.boxY + 22 + this.rowSpacing, 76, GameState.getPlayer().getEnergy() * 74 / (GameState.getPlayer().getEnergyPerBar() * 3 + 1), 1, true);
                this.tipSprite.paint(graphics, 7, this.boxX + 16, this.boxY + 22 + this.rowSpacing, -1);
                UiDrawing.drawNumberRightAligned(graphics, this.mpDigits, GameState.getPlayer().getEnergy(), this.boxX + this.boxSpacing, this.boxY + this.boxPadY + 3 + this.rowSpacing);
                this.tipSprite.paint(graphics, 16, this.boxX + this.boxSpacing, this.boxY + this.boxPadY + this.rowSpacing, -1);
                UiDrawing.drawNumber(graphics, this.mpDigits, GameState.getPlayer().getEnergyPerBar() * 3, this.boxX + this.boxSpacing + 7, this.boxY + this.boxPadY + 3 + this.rowSpacing, -1);
                // The experience bar uses exp / (nextExp + 1), while the number beside it is the
                // integer percent exp * 100 / nextExp. For example, exp 30 of 120 gives 25.
                UiDrawing.drawStatBar(graphics, this.boxX + 38, this.boxY + 22 + (this.rowSpacing << 1), 76, GameState.getPlayer().getExp() * 74 / (GameState.getPlayer().getNextExp() + 1), 2, true);
                this.tipSprite.paint(graphics, 8, this.boxX + 16, this.boxY + 22 + (this.rowSpacing << 1), -1);
                UiDrawing.drawNumberRightAligned(graphics, this.expDigits, GameState.getPlayer().getExp() * 100 / GameState.getPlayer().getNextExp(), this.boxX + this.boxSpacing + 15, this.boxY + this.boxPadY + 3 + (this.rowSpacing << 1));
                this.tipSprite.paint(graphics, 20, this.boxX + this.boxSpacing + 15, this.boxY + this.boxPadY + (this.rowSpacing << 1), -1);

                // equipped items
                UiDrawing.drawTileGrid(graphics, this.detailX, this.detailY, 8, 8, GameState.getInstance().infoBoxSprite);
                this.tipSprite.paint(graphics, 10, this.detailX + 45, this.detailY + 15, -1);
                byte[] weapon;
                if ((weapon = GameState.getPlayer().getWeaponData()) != null) {
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(GameState.getPlayer().getWeaponData()[0]), this.detailX + 25, this.detailY + 18 + this.lineHeight, -1);
                    byte weaponKind;
                    // Weapon kinds 1, 0 and 2 get the same three colors that the bag grid gives
                    // item kinds 1, 0 and 2. Any other kind keeps the color set last, which is
                    // black from the stats panel.
                    if ((weaponKind = RewardHolder.instance.getWeaponKind(weapon[0])) == 1) {
                        graphics.setColor(28893);
                    } else if (weaponKind == 0) {
                        graphics.setColor(2031360);
                    } else if (weaponKind == 2) {
                        graphics.setColor(7871160);
                    }
                    // Names are drawn 3 pixels above the icon row, with anchor 20, which MIDP
                    // reads as TOP | LEFT.
                    graphics.drawString(RewardHolder.instance.getWeaponName(GameState.getPlayer().getWeaponData()[0]), this.detailX + 55, this.detailY + 15 + this.lineHeight, 20);
                } else {
                    // With no weapon, the icon of id 0 is still drawn before the placeholder text.
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(0), this.detailX + 25, this.detailY + 18 + this.lineHeight, -1);
                    graphics.setFont(Screen.screenFont);
                    graphics.setColor(0);
                    graphics.drawString("无", this.detailX + 55, this.detailY + 15 + this.lineHeight, 20);
                }

                byte[] armor;
                if ((armor = GameState.getPlayer().getArmorData()) != null) {
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(GameState.getPlayer().getArmorData()[0]), this.detailX + 25, this.detailY + 18 + (this.lineHeight << 1), -1);
                    byte armorKind;
                    // Armor kinds 4, 3 and 5 reuse the colors of bag kinds 4, 3 and 5, so the same
                    // item has the same color here and in the bag.
                    if ((armorKind = RewardHolder.instance.getArmorType(armor[0])) == 4) {
                        graphics.setColor(28893);
                    } else if (armorKind == 3) {
                        graphics.setColor(2031360);
                    } else if (armorKind == 5) {
                        graphics.setColor(7871160);
                    }
                    graphics.drawString(RewardHolder.instance.getArmorName(GameState.getPlayer().getArmorData()[0]), this.detailX + 55, this.detailY + 15 + (this.lineHeight << 1), 20);
                } else {
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(0), this.detailX + 25, this.detailY + 18 + (this.lineHeight << 1), -1);
                    graphics.setColor(0);
                    graphics.drawString("无", this.detailX + 55, this.detailY + 15 + (this.lineHeight << 1), 20);
                }

                byte[] accessory;
                if ((accessory = GameState.getPlayer().getAccessoryData()) != null) {
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(GameState.getPlayer().getAccessoryData()[0]), this.detailX + 25, this.detailY + 18 + this.lineHeight * 3, -1);
                    byte accessoryKind;
                    // Accessory kinds 7, 6 and 8 reuse the colors of bag kinds 7, 6 and 8.
                    if ((accessoryKind = RewardHolder.instance.getAccessoryType(accessory[0])) == 7) {
                        graphics.setColor(28893);
                    } else if (accessoryKind == 6) {
                        graphics.setColor(2031360);
                    } else if (accessoryKind == 8) {
                        graphics.setColor(7871160);
                    }
                    graphics.drawString(RewardHolder.instance.getAccessoryName(GameState.getPlayer().getAccessoryData()[0]), this.detailX + 55, this.detailY + 15 + this.lineHeight * 3, 20);
                } else {
                    GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(0), this.detailX + 25, this.detailY + 18 + this.lineHeight * 3, -1);
                    graphics.setColor(0);
                    graphics.drawString("无", this.detailX + 55, this.detailY + 15 + this.lineHeight * 3, 20);
                }
                break;
            }
            case 1: {
                // Three stacked 15-column panels: the 8-row list, the 4-row info panel that
                // drawItemInfo fills, and a 3-row strip for gold. x = (screenWidth - 240) >> 1
                // centers them, and the third panel's y adds (8 + 4) << 4 = 192 because + binds
                // tighter than <<.
                UiDrawing.drawTileGrid(graphics, Screen.screenWidth - (this.panelColumns << 4) >> 1, GameState.getInstance().bannerSprite.getHeight(0), this.panelColumns, this.listPanelRows, GameState.getInstance().infoBoxSprite);
                UiDrawing.drawTileGrid(graphics, Screen.screenWidth - (this.panelColumns << 4) >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows << 4), this.panelColumns, this.infoPanelRows, GameState.getInstance().infoBoxSprite);
                UiDrawing.drawTileGrid(graphics, Screen.screenWidth - (this.panelColumns << 4) >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows + this.infoPanelRows << 4), this.panelColumns, 3, GameState.getInstance().infoBoxSprite);
                int count;
                if ((count = GameState.getPlayer().getItemCount()) > 0) {
                    for (int row = 0; row < this.rowsPerPage; row++) {
                        for (int col = 0; col < 2; col++) {
                            // the newest item is listed first
                            int index;
                            // The slot is col + row*2 + page*8, and the bag index is count - 1 -
                            // slot. Only index >= 0 can fail, which happens on a partly filled
                            // last page. For example, with count 10, page 0 slot 0 shows index 9,
                            // page 1 shows slots 8 and 9 as indexes 1 and 0, and slots 10 to 15
                            // stay empty.
                            if ((index = count - 1 - (col + row * 2 + this.pageIndex * (this.rowsPerPage << 1))) < count && index >= 0) {
                                int x = this.gridX + col * this.gridColW;
                                int y = this.gridY + row * this.gridRowH;
                                if (index < GameState.getPlayer().getItemCount() && index >= 0) {
                                    byte kind = GameState.getPlayer().getItemKind(index);
                                    byte id = GameState.getPlayer().getItemId(index);
                                    // The value from getItemQuantity appears after '*' as a count
                                    // for kind 9. drawItemInfo shows it as the item level for
                                    // kinds 0 to 8.
                                    byte level = GameState.getPlayer().getItemQuantity(index);
                                    byte equipped = GameState.getPlayer().isItemEquipped(index);
                                    graphics.setFont(Screen.screenFont);
                                    // The icon y of y + height/2 - 8 centers a 16-pixel icon on
                                    // the text line. Text starts 20 pixels right of the icon.
                                    int height = Screen.screenFont.getHeight();
                                    // Kinds 0 to 2 use the weapon lookups, 3 to 5 the armor
                                    // lookups, 6 to 8 the accessory lookups and 9 the drug
                                    // lookups. Within each group of three the color follows kind
                                    // modulo 3, and kind 9 shares the color of kind 0. Other kinds
                                    // draw nothing.
                                    switch (kind) {
                                        case 0:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(2031360);
                                            graphics.drawString(RewardHolder.instance.getWeaponName(id), x + 20, y, 20);
                                            break;
                                        case 1:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(28893);
                                            graphics.drawString(RewardHolder.instance.getWeaponName(id), x + 20, y, 20);
                                            break;
                                        case 2:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(7871160);
                                            graphics.drawString(RewardHolder.instance.getWeaponName(id), x + 20, y, 20);
                                            break;
                                        case 3:
                                            graphics.setColor(2031360);
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.drawString(RewardHolder.instance.getArmorName(id), x + 20, y, 20);
                                            break;
                                        case 4:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(28893);
                                            graphics.drawString(RewardHolder.instance.getArmorName(id), x + 20, y, 20);
                                            break;
                                        case 5:
                                            graphics.setColor(7871160);
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.drawString(RewardHolder.instance.getArmorName(id), x + 20, y, 20);
                                            break;
                                        case 6:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(2031360);
                                            graphics.drawString(RewardHolder.instance.getAccessoryName(id), x + 20, y, 20);
                                            break;
                                        case 7:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(28893);
                                            graphics.drawString(RewardHolder.instance.getAccessoryName(id), x + 20, y, 20);
                                            break;
                                        case 8:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(7871160);
                                            graphics.drawString(RewardHolder.instance.getAccessoryName(id), x + 20, y, 20);
                                            break;
                                        case 9:
                                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getDrugIcon(id), x, y + (height / 2 - 8), -1);
                                            graphics.setColor(2031360);
                                            graphics.drawString(RewardHolder.instance.getDrugName(id), x + 20, y, 20);
                                            // The '*' and count start three wide characters right
                                            // of the name, measured with the width of one CJK
                                            // character.
                                            graphics.drawString(new StringBuffer().append("*").append(level).toString(), x + 20 + 3 * Screen.screenFont.charWidth('啊'), y, 20);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (equipped == 1) {
                                        // "[E]" marks an equipped item and starts two wide
                                        // characters after the name's x.
                                        graphics.drawString("[E]", x + 20 + 2 * Screen.screenFont.charWidth('啊'), y, 20);
                                    }
                                }
                                // The cursor and item details appear only once state leaves 0. The
                                // test compares selectedIndex % 8 with the on-page slot. This hits
                                // the right page because state 1 keeps pageIndex equal to
                                // selectedIndex / 8, and states 2, 3 and 5 do not change either
                                // value.
                                if (this.state != 0 && this.selectedIndex % (this.rowsPerPage << 1) == col + (row << 1)) {
                                    GameState.getInstance().keySprite.paint(graphics, 10, this.gridX + col * this.gridColW, this.gridY + row * this.gridRowH + Screen.screenFont.getHeight() / 2 - 8, -1);
                                    // Details start at gridY - 2 + 128, which is just inside the
                                    // top of the info panel below the list.
                                    this.drawItemInfo(graphics, index, this.gridX, this.gridY - 2 + (this.listPanelRows << 4));
                                }
                            }
                        }
                    }

                    // The up arrow shows when a previous page exists. The down arrow shows while
                    // pageIndex < (count - 1) / 8; for example, 17 items give a last page of 2,
                    // and 8 items give a last page of 0. nextScene tests the same arrow positions
                    // with 10x10 tap areas.
                    if (this.pageIndex > 0) {
                        GameState.getInstance().keySprite.paint(graphics, 2, Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) - 5, -1);
                    }

                    if (this.pageIndex < (count - 1) / (this.rowsPerPage << 1)) {
                        GameState.getInstance().keySprite.paint(graphics, 3, Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows << 4) - 5, -1);
                    }

                    // action menu next to the selected item
                    if (this.state == 2) {
                        int slot;
                        // The menu x is 30 pixels right of the cursor cell, and entries add 20
                        // more, so they start at gridX + col*gridColW + 50 and are stacked 16
                        // pixels apart. The state 2 tap areas in nextScene use the same x and
                        // 16-pixel rows.
                        int col = (slot = this.selectedIndex % (this.rowsPerPage << 1)) % 2;
                        int row = slot / 2;
                        // The bag index is recomputed from selectedIndex the same way as in the
                        // grid loop.
                        int index = GameState.getPlayer().getItemCount() - 1 - this.selectedIndex;
                        int x = this.gridX + col * this.gridColW + 30;
                        int y = this.gridY + row * this.gridRowH;
                        byte kind = GameState.getPlayer().getItemKind(index);
                        graphics.setFont(Screen.screenFont);
                        graphics.setColor(16711680);
                        // Kinds 0 to 5 get three entries from frame pairs 0/1, 4/5 and 2/3. Kinds
                        // 6 to 8 get 0/1 and 2/3, and kind 9 gets 17/18 and 2/3. The second frame
                        // of a pair is drawn when actionIndex equals the entry's position. The
                        // number of entries matches the actionIndex limits in nextScene, and the
                        // last entry is always the pair 2/3, which is the discard action.
                        switch (kind) {
                            case 0:
                            case 1:
                            case 2:
                                this.tipSprite.paint(graphics, 0 + (this.actionIndex != 0 ? 0 : 1), x + 20, y, -1);
                                this.tipSprite.paint(graphics, 4 + (this.actionIndex != 1 ? 0 : 1), x + 20, y + 16, -1);
                                this.tipSprite.paint(graphics, 2 + (this.actionIndex != 2 ? 0 : 1), x + 20, y + 32, -1);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                this.tipSprite.paint(graphics, 0 + (this.actionIndex != 0 ? 0 : 1), x + 20, y, -1);
                                this.tipSprite.paint(graphics, 4 + (this.actionIndex != 1 ? 0 : 1), x + 20, y + 16, -1);
                                this.tipSprite.paint(graphics, 2 + (this.actionIndex != 2 ? 0 : 1), x + 20, y + 32, -1);
                                break;
                            case 6:
                            case 7:
                            case 8:
                                this.tipSprite.paint(graphics, 0 + (this.actionIndex != 0 ? 0 : 1), x + 20, y, -1);
                                this.tipSprite.paint(graphics, 2 + (this.actionIndex != 1 ? 0 : 1), x + 20, y + 16, -1);
                                break;
                            case 9:
                                this.tipSprite.paint(graphics, 17 + (this.actionIndex != 0 ? 0 : 1), x + 20, y, -1);
                                this.tipSprite.paint(graphics, 2 + (this.actionIndex != 1 ? 0 : 1), x + 20, y + 16, -1);
                                break;
                            default:
                                break;
                        }
                    }

                    // The confirm popup is 10x6 tiles (160x96) and centered. A second text line
                    // appears only for actionIndex 1: the upgrade cost for kinds 0 to 5, or a
                    // discard note for the other kinds, since entry 1 discards for them.
                    if (this.showConfirm) {
                        UiDrawing.drawTileGrid(graphics, Screen.screenWidth - 160 >> 1, Screen.screenHeight - 96 >> 1, 10, 6, GameState.getInstance().popupBoxSprite);
                        graphics.setColor(0);
                        graphics.setFont(Screen.screenFont);
                        graphics.drawString("确定操作吗？", Screen.screenWidth - 6 * graphics.getFont().charWidth('啊') >> 1, Screen.screenHeight / 2 - 3 * this.lineHeight / 2, 20);
                        if (this.actionIndex == 1) {
                            if (this.itemKind == 4 || this.itemKind == 3 || this.itemKind == 5 || this.itemKind == 1 || this.itemKind == 0 || this.itemKind == 2) {
                                // Shows upgradeCost as cached by nextScene for the current
                                // selection. The line is centered as if it were seven wide
                                // characters.
                                graphics.drawString(new StringBuffer().append("升级需要").append(this.upgradeCost).append("两").toString(), Screen.screenWidth - 7 * graphics.getFont().charWidth('啊') >> 1, Screen.screenHeight / 2 - this.lineHeight / 2, 20);
                            } else {
                                graphics.drawString("物品丢弃会消失", Screen.screenWidth - 7 * graphics.getFont().charWidth('啊') >> 1, Screen.screenHeight / 2 - this.lineHeight / 2, 20);
                            }
                        }

                        // Two 48-pixel key images sit 5 pixels left and right of center. In state
                        // 3, nextScene treats a 48x24 tap at the left one as confirm and at the
                        // right one as cancel.
                        GameState.getInstance().keySprite.paint(graphics, 0, (Screen.screenWidth >> 1) - 48 - 5, Screen.screenHeight / 2 + this.lineHeight / 2, -1);
                        GameState.getInstance().keySprite.paint(graphics, 6, (Screen.screenWidth >> 1) + 5, Screen.screenHeight / 2 + this.lineHeight / 2, -1);
                    }

                    if (this.showMessage) {
                        this.drawMessageBox(graphics);
                    }
                } else {
                    graphics.setColor(0);
                    graphics.setFont(Screen.screenFont);
                    // Anchor 33 is HCENTER | BOTTOM, so the text is centered on x and its bottom
                    // edge sits 30 pixels above the middle of the screen.
                    graphics.drawString("您的背包里空空如也!", Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 30, 33);
                }

                // money
                GameState.getInstance().captionSprite.paint(graphics, 7, this.goldX - 15, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows + this.infoPanelRows << 4) + 24 - 4, -1);
                UiDrawing.drawNumber(graphics, this.digitsImage, GameState.getPlayer().getGold(), this.goldX + 5, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows + this.infoPanelRows << 4) + 24, -1);
                // The bottom-left key hint is hidden while the confirm popup is up, because the
                // popup draws its own key images.
                if (!this.showConfirm) {
                    GameState.getInstance().keySprite.paint(graphics, 0, 0, Screen.screenHeight - 16, -1);
                }
                break;
            }
            case 2: {
                // The panel is 15x14 tiles, centered by (screenWidth - 240) >> 1. The title is
                // centered as three wide characters, and the columns are spaced three wide
                // characters apart: names at colX, costs at colX + 3, keys at colX + 6.
                UiDrawing.drawTileGrid(graphics, Screen.screenWidth - 240 >> 1, GameState.getInstance().bannerSprite.getHeight(0), 15, 14, GameState.getInstance().infoBoxSprite);
                graphics.setColor(16711680);
                graphics.setFont(Screen.screenFont);
                int charWidth = Screen.screenFont.charWidth('啊');
                graphics.drawString("出招表", Screen.screenWidth - charWidth * 3 >> 1, this.titleY, 20);
                graphics.drawString("技能", this.colX, this.titleY + 20, 20);
                graphics.drawString("怒气", this.colX + charWidth * 3, this.titleY + 20, 20);
                graphics.drawString("快捷键", this.colX + charWidth * 6, this.titleY + 20, 20);
                graphics.setColor(0);
                // Row i is drawn at titleY + 40 + i*20 in black, below the red headings 20 pixels
                // under the title.
                for (int i = 0; i < this.skillNames.length; i++) {
                    graphics.drawString(this.skillNames[i], this.colX, this.titleY + 40 + i * 20, 20);
                    graphics.drawString(Integer.toString(this.rageCosts[i]), this.colX + charWidth * 3, this.titleY + 40 + i * 20, 20);
                    graphics.drawString(this.comboKeys[i], this.colX + charWidth * 6, this.titleY + 40 + i * 20, 20);
                }
                break;
            }
            default:
                break;
        }

        if (!this.showConfirm) {
            GameState.getInstance().keySprite.paint(graphics, 8, Screen.screenWidth - 48, Screen.screenHeight - 16, -1);
        }
    }

    /**
     * Draws a 9x4-tile box (144x64, centered) with messages[messageIndex]. When resultOk is true,
     * the message is drawn as one string and centered as if it were four wide characters.
     * Otherwise the wrapped lines are drawn, each centered by its character count times the
     * wide-character width. The first line starts one font height above the middle, and anchor 0
     * is read by MIDP as TOP | LEFT.
     */
    private void drawMessageBox(Graphics graphics) {
        UiDrawing.drawTileGrid(graphics, Screen.screenWidth - 144 >> 1, Screen.screenHeight - 64 >> 1, 9, 4, GameState.getInstance().popupBoxSprite);
        graphics.setColor(0);
        graphics.setFont(Screen.screenFont);
        int charWidth = graphics.getFont().charWidth('啊');
        int letterWidth = graphics.getFont().charWidth('h');
        int height = graphics.getFont().getHeight();
        // Wraps at five wide characters. The 'h' width is passed as the width for narrow
        // characters.
        String[] lines = UiDrawing.wrapText(this.messages[this.messageIndex], charWidth * 5, charWidth, letterWidth);
        if (this.resultOk) {
            graphics.drawString(this.messages[this.messageIndex], Screen.screenWidth - charWidth * 4 >> 1, (Screen.screenHeight - height) / 2, 20);
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], Screen.screenWidth - lines[i].length() * charWidth >> 1, Screen.screenHeight / 2 - height + i * height, 0);
        }
    }

    /**
     * Fills the info panel for bag index index. Gear shows its level centered around the screen
     * middle and an equipped tag, then two stats from RewardHolder on the next line. Kind 9 shows
     * its wrapped description instead. Weapon and armor stats depend on id and level, while
     * accessory stats depend on id only. Other kinds draw nothing.
     */
    private void drawItemInfo(Graphics graphics, int index, int x, int y) {
        byte kind = GameState.getPlayer().getItemKind(index);
        byte id = GameState.getPlayer().getItemId(index);
        byte level = GameState.getPlayer().getItemQuantity(index);
        byte equipped = GameState.getPlayer().isItemEquipped(index);
        graphics.setFont(Screen.screenFont);
        graphics.setColor(16711680);
        int charWidth = graphics.getFont().charWidth('啊');
        int digitWidth = graphics.getFont().charWidth('0');
        switch (kind) {
            case 0:
            case 1:
            case 2:
                // The level text starts four wide characters left of the screen middle, and the
                // equipped tag starts one wide character right of it.
                graphics.drawString(new StringBuffer().append("物品等级").append(level).toString(), Screen.screenWidth / 2 - charWidth * 4, y, 20);
                if (equipped == 1) {
                    graphics.drawString("[已装备]", Screen.screenWidth / 2 + charWidth, y, 20);
                }
                // Damage is shown as a min-max range and crit rate six wide characters to the
                // right, both one lineHeight below the level.
                graphics.drawString(new StringBuffer().append("伤害:").append(RewardHolder.instance.getWeaponMinPower(id, level)).append("-").append(RewardHolder.instance.getWeaponMaxPower(id, level)).toString(), x, y + this.lineHeight, 20);
                graphics.drawString(new StringBuffer().append("暴击:").append(RewardHolder.instance.getWeaponCritRate(id, level)).append("%").toString(), x + charWidth * 6, y + this.lineHeight, 20);
                return;
            case 3:
            case 4:
            case 5:
                graphics.drawString(new StringBuffer().append("物品等级").append(level).toString(), Screen.screenWidth / 2 - charWidth * 4, y, 20);
                if (equipped == 1) {
                    graphics.drawString("[已装备]", Screen.screenWidth / 2 + charWidth, y, 20);
                }
                // The hp bonus and the reduction percent share one line, five wide characters
                // apart.
                graphics.drawString(new StringBuffer().append("生命+").append(RewardHolder.instance.getArmorHpBonus(id, level)).toString(), x, y + this.lineHeight, 20);
                graphics.drawString(new StringBuffer().append("免伤+").append(RewardHolder.instance.getArmorReduction(id, level)).append("%").toString(), x + charWidth * 5, y + this.lineHeight, 20);
                return;
            case 6:
            case 7:
            case 8:
                graphics.drawString(new StringBuffer().append("物品等级").append(level).toString(), Screen.screenWidth / 2 - charWidth * 4, y, 20);
                if (equipped == 1) {
                    graphics.drawString("[已装备]", Screen.screenWidth / 2 + charWidth, y, 20);
                }
                graphics.drawString(new StringBuffer().append("伤害+").append(RewardHolder.instance.getAccessoryDamage(id)).toString(), x, y + this.lineHeight, 20);
                graphics.drawString(new StringBuffer().append("免伤+").append(RewardHolder.instance.getAccessoryReduction(id)).append("%").toString(), x + charWidth * 5, y + this.lineHeight, 20);
                break;
            case 9: {
                graphics.setColor(16711680);
                // The description wraps to half the screen width, and each line is drawn
                // lineHeight below the previous one, starting at y.
                String[] lines = UiDrawing.wrapText(RewardHolder.instance.getDrugDescription(id), Screen.screenWidth / 2, charWidth, digitWidth);
                for (int i = 0; i < lines.length; i++) {
                    graphics.drawString(lines[i], x, y + i * this.lineHeight, 20);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Evicts both sprites through Sprite, drops the four images, and clears GameState's
     * backgroundImage. After this, paint and nextScene need show to run again before they are
     * used.
     */
    public final void hide() {
        Sprite.evict(this.scrollPak);
        this.scrollPak = null;
        Sprite.evict(this.tipSprite);
        this.tipSprite = null;
        this.expDigits = null;
        this.hpDigits = null;
        this.mpDigits = null;
        this.digitsImage = null;
        if (GameState.getInstance().backgroundImage != null) {
            GameState.getInstance().backgroundImage = null;
        }
    }

    /**
     * Resets the bag state, then loads each resource only if it is null, so calling show twice
     * without hide reuses what is loaded. tabIndex stays as it was, so the screen reopens on the
     * last tab.
     */
    public final void show() {
        this.resetState();
        this.selectedIndex = 0;
        if (this.scrollPak == null) {
            // The two sprites load from different paths, one under "/240/" and one relative, with
            // the same flags.
            this.scrollPak = Sprite.load(null, "/240/juanzhouico.pak", true, 1);
        }

        if (this.tipSprite == null) {
            this.tipSprite = Sprite.load(null, "tip.pak", true, 1);
        }

        // All four images share one try block. If one createImage throws IOException, the images
        // after it are skipped and stay null; the trace is printed and show returns normally.
        try {
            if (this.hpDigits == null) {
                this.hpDigits = Image.createImage("/hp.png");
            }

            if (this.mpDigits == null) {
                this.mpDigits = Image.createImage("/mp.png");
            }

            if (this.expDigits == null) {
                this.expDigits = Image.createImage("/expp.png");
            }

            if (this.digitsImage == null) {
                this.digitsImage = Image.createImage("/444.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns tab 1 to browsing: state 0, both popups off, and cursor, action and page at zero.
     * tabIndex, resultOk, messageIndex and the cached item fields keep their values.
     */
    private void resetState() {
        this.state = 0;
        this.showConfirm = false;
        this.dirty = false;
        this.showMessage = false;
        this.selectedIndex = 0;
        this.actionIndex = 0;
        this.pageIndex = 0;
    }

    /**
     * Handles one round of input. A tapped tab header switches tabs first, then the branch for the
     * current tab reads keys and taps. Before returning GameState.returnScene it sets
     * ChapterSelectScreen.state to 2 when that scene is 7. Every path that does not leave returns
     * this.screenId.
     */
    public final int nextScene() {
        // Sound 0 plays on every call while sound is enabled, before any input is read.
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }

        // Each tab's tap area is the size of scrollPak frame 0 at that tab's header position.
        // Tapping the current tab does nothing, while tapping another tab switches to it and
        // resets the bag state. This uses scrollPak, so show must have run.
        if (Screen.hasPointer()) {
            int height = this.scrollPak.getHeight(0);
            int width = this.scrollPak.getWidth(0);
            for (byte tab = 0; tab < 3; tab++) {
                if (DialogueBox.contains(this.tabLeft + this.tabSpacing * tab, this.tabTop, width, height, Screen.getTapX(), Screen.getTapY()) && tabIndex != tab) {
                    tabIndex = tab;
                    this.resetState();
                }
            }
        }

        switch (tabIndex) {
            case 0:
                if (tabIndex == 0) {
                    // Masks 4 or 512 move to the tab drawn to the left, and masks 8 or 2048 move
                    // to the tab on the right, kept within 0 to 2. Mask 262144 leaves the screen.
                    if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                        if ((Screen.isKeyPressed(8) || Screen.isKeyPressed(2048)) && tabIndex < 2) {
                            ++tabIndex;
                            this.selectedIndex = 0;
                        }
                    } else if (tabIndex > 0) {
                        --tabIndex;
                        this.selectedIndex = 0;
                    }

                    if (Screen.isKeyPressed(262144)) {
                        if (GameState.returnScene == 7) {
                            ChapterSelectScreen.state = 2;
                        }
                        return GameState.returnScene;
                    }

                    // The leave tap area on this tab is 40x20 in the bottom-right corner, while
                    // tabs 1 and 2 use 48x16.
                    if (Screen.hasPointer() && DialogueBox.contains(Screen.screenWidth - 40, Screen.screenHeight - 20, 40, 20, Screen.getTapX(), Screen.getTapY())) {
                        if (GameState.returnScene == 7) {
                            ChapterSelectScreen.state = 2;
                        }
                        return GameState.returnScene;
                    }
                }
                break;
            case 1: {
                GameState.getPlayer();
                int count;
                // Bag index of the selected slot, computed as count - 1 - selectedIndex as in
                // paint. The cached item fields are refreshed only when this index is within 0 to
                // count - 1.
                int index = (count = GameState.getPlayer().getItemCount()) - 1 - this.selectedIndex;
                if (GameState.getPlayer().getItemCount() != 0) {
                    if (index >= 0 && index < count) {
                        this.itemKind = GameState.getPlayer().getItemKind(index);
                        this.itemId = GameState.getPlayer().getItemId(index);
                        this.itemEquipped = GameState.getPlayer().isItemEquipped(index);
                        this.itemLevel = GameState.getPlayer().getItemQuantity(index);
                        switch (this.itemKind) {
                            case 0:
                            case 1:
                            case 2:
                                this.upgradeCost = RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                this.upgradeCost = RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel);
                                break;
                            default:
                                break;
                        }
                    }

                    // Each state reads its inputs and may move to another state. The masks 1024,
                    // 131072 and 16 are the confirm input throughout, and mask 262144 is the back
                    // input.
                    switch (this.state) {
                        case 0:
                            // Reset to -1 on every browsing call. Entering state 1 sets it back to
                            // 0.
                            this.actionIndex = -1;
                            if (!Screen.isKeyPressed(1024) && !Screen.isKeyPressed(131072) && !Screen.isKeyPressed(16)) {
                                if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                                    if (!Screen.isKeyPressed(8) && !Screen.isKeyPressed(2048)) {
                                        if (Screen.isKeyPressed(262144)) {
                                            if (GameState.returnScene == 7) {
                                                ChapterSelectScreen.state = 2;
                                            }
                                            return GameState.returnScene;
                                        }
                                    } else if (tabIndex < 2) {
                                        ++tabIndex;
                                        this.resetState();
                                    }
                                } else if (tabIndex > 0) {
                                    --tabIndex;
                                    this.resetState();
                                }
                            } else {
                                // Confirm puts the cursor on slot 0 of page 0, which is the last
                                // bag entry.
                                this.actionIndex = 0;
                                this.selectedIndex = 0;
                                this.pageIndex = 0;
                                this.state = 1;
                            }

                            // The bottom-left 48x16 area acts like confirm, and the bottom-right
                            // area leaves. The 10x10 spots at the page arrows turn the page
                            // without a cursor. A tap on a filled cell selects that slot and
                            // enters state 1 directly.
                            if (Screen.hasPointer()) {
                                if (DialogueBox.contains(0, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                    this.actionIndex = 0;
                                    this.selectedIndex = 0;
                                    this.pageIndex = 0;
                                    this.state = 1;
                                } else {
                                    if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                        if (GameState.returnScene == 7) {
                                            ChapterSelectScreen.state = 2;
                                        }
                                        return GameState.returnScene;
                                    }

                                    if (DialogueBox.contains(Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows << 4) - 5, 10, 10, Screen.getTapX(), Screen.getTapY())) {
                                        // (count - 1) / 8 is the last page index. The literal 8
                                        // equals rowsPerPage << 1 only while rowsPerPage is 4.
                                        if (this.pageIndex < (GameState.getPlayer().getItemCount() - 1) / 8) {
                                            ++this.pageIndex;
                                        }
                                    } else if (DialogueBox.contains(Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) - 5, 10, 10, Screen.getTapX(), Screen.getTapY())) {
                                        if (this.pageIndex > 0) {
                                            --this.pageIndex;
                                        }
                                    } else {
                                        int total;
                                        if ((total = GameState.getPlayer().getItemCount()) > 0) {
                                            for (int row = 0; row < this.rowsPerPage; row++) {
                                                for (int col = 0; col < 2; col++) {
                                                    int slot;
                                                    // Tap cells are 70 pixels wide and gridRowH high.
                                                    // The slot is counted in display order, so it can be
                                                    // stored in selectedIndex directly. Cells at or past
                                                    // the item count are ignored.
                                                    if ((slot = row * 2 + col + this.pageIndex * (this.rowsPerPage << 1)) < total && slot >= 0 && DialogueBox.contains(this.gridX + col * this.gridColW, this.gridY + row * this.gridRowH, 70, this.gridRowH, Screen.getTapX(), Screen.getTapY())) {
                                                        this.selectedIndex = (byte) slot;
                                                        this.actionIndex = 0;
                                                        this.state = 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Masks 1 or 128 move back a row (selectedIndex - 2), and 2 or 8192
                            // move forward a row (+2). Masks 4 or 512 move back one slot, and 8 or
                            // 2048 forward one. Back returns to state 0 with the cursor cleared,
                            // and confirm opens the menu in state 2.
                            if (!Screen.isKeyPressed(1024) && !Screen.isKeyPressed(131072) && !Screen.isKeyPressed(16)) {
                                if (!Screen.isKeyPressed(1) && !Screen.isKeyPressed(128)) {
                                    if (!Screen.isKeyPressed(2) && !Screen.isKeyPressed(8192)) {
                                        if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                                            if (!Screen.isKeyPressed(8) && !Screen.isKeyPressed(2048)) {
                                                if (Screen.isKeyPressed(262144)) {
                                                    this.state = 0;
                                                    this.selectedIndex = 0;
                                                }
                                            } else {
                                                ++this.selectedIndex;
                                            }
                                        } else {
                                            --this.selectedIndex;
                                        }
                                    } else {
                                        this.selectedIndex += 2;
                                    }
                                } else {
                                    this.selectedIndex -= 2;
                                }
                            } else {
                                this.state = 2;
                            }

                            // A page-arrow tap moves the cursor to the first slot of the new page.
                            // A tap on a cell moves the cursor there, and a tap on the already
                            // selected cell opens the menu.
                            if (Screen.hasPointer()) {
                                if (DialogueBox.contains(0, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 2;
                                } else if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 0;
                                    this.selectedIndex = 0;
                                } else if (DialogueBox.contains(Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (this.listPanelRows << 4) - 5, 10, 10, Screen.getTapX(), Screen.getTapY())) {
                                    if (this.pageIndex < (GameState.getPlayer().getItemCount() - 1) / 8) {
                                        ++this.pageIndex;
                                        this.selectedIndex = (byte) (this.pageIndex * (this.rowsPerPage << 1));
                                    }
                                } else if (DialogueBox.contains(Screen.screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) - 5, 10, 10, Screen.getTapX(), Screen.getTapY())) {
                                    if (this.pageIndex > 0) {
                                        --this.pageIndex;
                                        this.selectedIndex = (byte) (this.pageIndex * (this.rowsPerPage << 1));
                                    }
                                } else {
                                    int total;
                                    if ((total = GameState.getPlayer().getItemCount()) > 0) {
                                        for (int row = 0; row < this.rowsPerPage; row++) {
                                            for (int col = 0; col < 2; col++) {
                                                int slot;
                                                if ((slot = row * 2 + col + this.pageIndex * (this.rowsPerPage << 1)) < total && slot >= 0 && DialogueBox.contains(this.gridX + col * this.gridColW, this.gridY + row * this.gridRowH, 70, this.gridRowH, Screen.getTapX(), Screen.getTapY())) {
                                                    if (this.selectedIndex != (byte) slot) {
                                                        this.selectedIndex = (byte) slot;
                                                    } else {
                                                        this.state = 2;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Clamping after both key and tap handling keeps the cursor on a real
                            // item. For example, with 5 items and the cursor at slot 4, moving
                            // forward a row gives 6, clamped to 4; moving back a row from slot 1
                            // gives -1, clamped to 0. pageIndex then follows the cursor, so
                            // stepping past slot 7 shows page 1.
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = 0;
                            }

                            if (this.selectedIndex > GameState.getPlayer().getItemCount() - 1) {
                                this.selectedIndex = (byte) (GameState.getPlayer().getItemCount() - 1);
                            }

                            this.pageIndex = (byte) (this.selectedIndex / (this.rowsPerPage << 1));
                            break;
                        case 2:
                            // Masks 1 or 128 lower actionIndex, but not below 0. Masks 2 or 8192
                            // raise it to at most 2 for kinds 0 to 5 and at most 1 for kinds 6 to
                            // 9, matching the entries paint draws. Back returns to state 1 with
                            // the cursor kept, and confirm goes to state 3.
                            if (!Screen.isKeyPressed(1024) && !Screen.isKeyPressed(131072) && !Screen.isKeyPressed(16)) {
                                if (!Screen.isKeyPressed(1) && !Screen.isKeyPressed(128)) {
                                    if (!Screen.isKeyPressed(2) && !Screen.isKeyPressed(8192)) {
                                        if (Screen.isKeyPressed(262144)) {
                                            this.state = 1;
                                        }
                                    } else if (this.itemKind != 9 && this.itemKind != 6 && this.itemKind != 7 && this.itemKind != 8) {
                                        if (this.actionIndex < 2) {
                                            ++this.actionIndex;
                                        }
                                    } else if (this.actionIndex <= 0) {
                                        ++this.actionIndex;
                                    }
                                } else if (this.actionIndex > 0) {
                                    --this.actionIndex;
                                }
                            } else {
                                this.state = 3;
                            }

                            // Menu rows are 48x16 areas 50 pixels right of the cell, at 0, 16 and
                            // 32 pixels down. Tapping an unhighlighted row highlights it, and
                            // tapping the highlighted row confirms. The third row counts only for
                            // kinds 0 to 5.
                            if (Screen.hasPointer()) {
                                if (DialogueBox.contains(0, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 3;
                                } else if (DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 1;
                                } else {
                                    int slot;
                                    int col = (slot = this.selectedIndex % (this.rowsPerPage << 1)) % 2;
                                    int row = slot / 2;
                                    if (DialogueBox.contains(this.gridX + col * this.gridColW + 50, this.gridY + row * this.gridRowH, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                        if (this.actionIndex != 0) {
                                            this.actionIndex = 0;
                                        } else {
                                            this.state = 3;
                                        }
                                    } else if (DialogueBox.contains(this.gridX + col * this.gridColW + 50, this.gridY + row * this.gridRowH + 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                                        if (this.actionIndex != 1) {
                                            this.actionIndex = 1;
                                        } else {
                                            this.state = 3;
                                        }
                                    } else if (DialogueBox.contains(this.gridX + col * this.gridColW + 50, this.gridY + row * this.gridRowH + 32, 48, 16, Screen.getTapX(), Screen.getTapY()) && this.itemKind != 9 && this.itemKind != 6 && this.itemKind != 7 && this.itemKind != 8) {
                                        if (this.actionIndex != 2) {
                                            this.actionIndex = 2;
                                        } else {
                                            this.state = 3;
                                        }
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Raised on every call in this state so paint shows the popup. Back
                            // closes both popups and returns to the menu.
                            this.showConfirm = true;
                            if (!Screen.isKeyPressed(1024) && !Screen.isKeyPressed(131072) && !Screen.isKeyPressed(16)) {
                                if (Screen.isKeyPressed(262144)) {
                                    this.state = 2;
                                    this.showConfirm = false;
                                    this.showMessage = false;
                                }
                            } else {
                                // Confirm runs the chosen action on bag index index and records
                                // the outcome in resultOk and messageIndex. Action 0 uses a kind 9
                                // item, or equips any other item unless it is already equipped.
                                // Action 1 discards kinds 6 to 9, with equipped accessories
                                // refused, and upgrades kinds 0 to 5. Action 2 discards, but
                                // refuses equipped items.
                                this.state = 5;
                                switch (this.actionIndex) {
                                    case 0:
                                        if (this.itemKind == 9) {
                                            this.resultOk = GameState.getPlayer().useItemAt(index);
                                            if (this.resultOk) {
                                                this.messageIndex = 4;
                                            } else {
                                                this.messageIndex = 8;
                                            }
                                        } else if (this.itemEquipped == 1) {
                                            this.resultOk = false;
                                            this.messageIndex = 3;
                                        } else {
                                            this.resultOk = GameState.getPlayer().equipItem(index);
                                            this.messageIndex = 5;
                                        }
                                        break;
                                    case 1:
                                        if (this.itemKind == 9) {
                                            this.resultOk = GameState.getPlayer().removeItem(index);
                                            if (this.resultOk) {
                                                this.messageIndex = 7;
                                            }
                                        } else if (this.itemKind == 6 || this.itemKind == 7 || this.itemKind == 8) {
                                            if (this.itemEquipped == 1) {
                                                this.resultOk = false;
                                                this.messageIndex = 0;
                                            } else {
                                                this.resultOk = true;
                                                GameState.getPlayer().removeItem(index);
                                                this.messageIndex = 7;
                                            }
                                        } else if (this.itemKind == 1 || this.itemKind == 0 || this.itemKind == 2) {
                                            // Gold is checked before the level cap, so an item at
                                            // maxUpgradeLevel with too little gold gets message 1,
                                            // not 2. When both checks pass, the cost is taken with
                                            // addGold before enhanceItem runs; for example, 500
                                            // gold and a cost of 300 leave 200.
                                            this.upgradeCost = RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel);
                                            if (GameState.getPlayer().getGold() >= RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel)) {
                                                if (this.itemLevel < GameState.maxUpgradeLevel) {
                                                    GameState.getPlayer().addGold(-RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel));
                                                    this.resultOk = GameState.getPlayer().enhanceItem(index);
                                                    if (this.resultOk) {
                                                        this.messageIndex = 6;
                                                    }
                                                } else {
                                                    this.resultOk = false;
                                                    this.messageIndex = 2;
                                                }
                                            } else {
                                                this.resultOk = false;
                                                this.messageIndex = 1;
                                            }
                                        } else if (this.itemKind == 4 || this.itemKind == 3 || this.itemKind == 5) {
                                            // Armor follows the same order as weapons, using the
                                            // armor cost table.
                                            this.upgradeCost = RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel);
                                            if (GameState.getPlayer().getGold() >= RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel)) {
                                                if (this.itemLevel < GameState.maxUpgradeLevel) {
                                                    GameState.getPlayer().addGold(-RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel));
                                                    this.resultOk = GameState.getPlayer().enhanceItem(index);
                                                    this.messageIndex = 6;
                                                } else {
                                                    this.messageIndex = 2;
                                                    this.resultOk = false;
                                                }
                                            } else {
                                                this.resultOk = false;
                                                this.messageIndex = 1;
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (this.itemEquipped == 1) {
                                            this.resultOk = false;
                                            this.messageIndex = 0;
                                        } else {
                                            this.resultOk = GameState.getPlayer().removeItem(index);
                                            this.messageIndex = 7;
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                this.state = 5;
                            }

                            // The two 48x24 areas under the popup text repeat the key path: the
                            // left one runs the same action branches as the confirm keys, and the
                            // right one cancels back to state 2.
                            if (Screen.hasPointer()) {
                                if (DialogueBox.contains((Screen.screenWidth >> 1) - 48 - 5, Screen.screenHeight / 2 + this.lineHeight / 2, 48, 24, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 5;
                                    switch (this.actionIndex) {
                                        case 0:
                                            if (this.itemKind == 9) {
                                                this.resultOk = GameState.getPlayer().useItemAt(index);
                                                this.messageIndex = (byte) (this.resultOk ? 4 : 8);
                                            } else if (this.itemEquipped == 1) {
                                                this.resultOk = false;
                                                this.messageIndex = 3;
                                            } else {
                                                this.resultOk = GameState.getPlayer().equipItem(index);
                                                this.messageIndex = 5;
                                            }
                                            break;
                                        case 1:
                                            if (this.itemKind == 9) {
                                                this.resultOk = GameState.getPlayer().removeItem(index);
                                                this.messageIndex = 7;
                                            } else if (this.itemKind == 6 || this.itemKind == 7 || this.itemKind == 8) {
                                                if (this.itemEquipped == 1) {
                                                    this.resultOk = false;
                                                    this.messageIndex = 0;
                                                } else {
                                                    this.resultOk = true;
                                                    GameState.getPlayer().removeItem(index);
                                                    this.messageIndex = 7;
                                                }
                                            } else if (this.itemKind == 1 || this.itemKind == 0 || this.itemKind == 2) {
                                                this.upgradeCost = RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel);
                                                if (GameState.getPlayer().getGold() >= RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel)) {
                                                    if (this.itemLevel < GameState.maxUpgradeLevel) {
                                                        GameState.getPlayer().addGold(-RewardHolder.instance.getWeaponUpgradeCost(this.itemId, this.itemLevel));
                                                        this.resultOk = GameState.getPlayer().enhanceItem(index);
                                                        this.messageIndex = 6;
                                                    } else {
                                                        this.resultOk = false;
                                                        this.messageIndex = 2;
                                                    }
                                                } else {
                                                    this.resultOk = false;
                                                    this.messageIndex = 1;
                                                }
                                            } else if (this.itemKind == 4 || this.itemKind == 3 || this.itemKind == 5) {
                                                this.upgradeCost = RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel);
                                                if (GameState.getPlayer().getGold() >= RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel)) {
                                                    if (this.itemLevel < GameState.maxUpgradeLevel) {
                                                        GameState.getPlayer().addGold(-RewardHolder.instance.getArmorUpgradeCost(this.itemId, this.itemLevel));
                                                        this.resultOk = GameState.getPlayer().enhanceItem(index);
                                                        this.messageIndex = 6;
                                                    } else {
                                                        this.messageIndex = 2;
                                                        this.resultOk = false;
                                                    }
                                                } else {
                                                    this.resultOk = false;
                                                    this.messageIndex = 1;
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (this.itemEquipped == 1) {
                                                this.resultOk = false;
                                                this.messageIndex = 0;
                                            } else {
                                                this.resultOk = GameState.getPlayer().removeItem(index);
                                                this.messageIndex = 7;
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    this.state = 5;
                                } else if (DialogueBox.contains((Screen.screenWidth >> 1) + 5, Screen.screenHeight / 2 + this.lineHeight / 2, 48, 24, Screen.getTapX(), Screen.getTapY())) {
                                    this.state = 2;
                                    this.showConfirm = false;
                                    this.showMessage = false;
                                }
                            }
                            break;
                        case 5:
                            // Raising showMessage and dropping showConfirm makes paint swap the
                            // popup for the result box. Mask 16777215 contains every key mask this
                            // class tests, so any of those keys closes the box. The cursor then
                            // returns to state 1, or to state 0 if the bag is now empty.
                            // selectedIndex is left as it was, and state 1 clamps it on the next
                            // call if the bag shrank.
                            this.showMessage = true;
                            this.showConfirm = false;
                            if (Screen.isKeyPressed(16777215)) {
                                if (GameState.getPlayer().getItemCount() == 0) {
                                    this.state = 0;
                                } else {
                                    this.state = 1;
                                }

                                this.actionIndex = 0;
                                this.showConfirm = false;
                                this.showMessage = false;
                            }

                            // A tap anywhere on the 144x64 message box, or on either 48x24 bottom
                            // corner, closes it the same way.
                            if (Screen.hasPointer() && (DialogueBox.contains(Screen.screenWidth - 144 >> 1, Screen.screenHeight - 64 >> 1, 144, 64, Screen.getTapX(), Screen.getTapY()) || DialogueBox.contains(0, Screen.screenHeight - 24, 48, 24, Screen.getTapX(), Screen.getTapY()) || DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 24, 48, 24, Screen.getTapX(), Screen.getTapY()))) {
                                if (GameState.getPlayer().getItemCount() == 0) {
                                    this.state = 0;
                                } else {
                                    this.state = 1;
                                }

                                this.actionIndex = 0;
                                this.showConfirm = false;
                                this.showMessage = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // Leaving the case here keeps the empty-bag handling below from running when
                    // there are items.
                    break;
                }

                // empty bag: only tab switching and leaving
                if (Screen.isKeyPressed(262144)) {
                    if (GameState.returnScene == 7) {
                        ChapterSelectScreen.state = 2;
                    }
                    return GameState.returnScene;
                }

                // Tab keys work as on the other tabs, but only selectedIndex is cleared, not the
                // rest of the bag state.
                if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                    if ((Screen.isKeyPressed(8) || Screen.isKeyPressed(2048)) && tabIndex < 2) {
                        ++tabIndex;
                        this.selectedIndex = 0;
                    }
                } else if (tabIndex > 0) {
                    --tabIndex;
                    this.selectedIndex = 0;
                }

                // With an empty bag, only the bottom-right tap area is checked, and it leaves the
                // screen.
                if (Screen.hasPointer() && DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                    if (GameState.returnScene == 7) {
                        ChapterSelectScreen.state = 2;
                    }
                    return GameState.returnScene;
                }
                break;
            }
            case 2:
                // The skill table has no selection: only tab switching and leaving, by key or by
                // the bottom-right tap area.
                if (!Screen.isKeyPressed(4) && !Screen.isKeyPressed(512)) {
                    if (!Screen.isKeyPressed(8) && !Screen.isKeyPressed(2048)) {
                        if (Screen.isKeyPressed(262144)) {
                            if (GameState.returnScene == 7) {
                                ChapterSelectScreen.state = 2;
                            }
                            return GameState.returnScene;
                        }
                    } else if (tabIndex < 2) {
                        ++tabIndex;
                        this.selectedIndex = 0;
                    }
                } else if (tabIndex > 0) {
                    --tabIndex;
                    this.selectedIndex = 0;
                }

                if (Screen.hasPointer() && DialogueBox.contains(Screen.screenWidth - 48, Screen.screenHeight - 16, 48, 16, Screen.getTapX(), Screen.getTapY())) {
                    if (GameState.returnScene == 7) {
                        ChapterSelectScreen.state = 2;
                    }
                    return GameState.returnScene;
                }
                break;
            default:
                break;
        }

        return this.screenId;
    }

    /**
     * Delegates to the private constructor, so both paths set up the same layout.
     */
    GameScreen() {
        this((byte) 0);
    }
}
