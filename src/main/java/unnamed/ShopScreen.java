/*
 * Runs a shop screen with a buy side, fed by the catalogue in RewardHolder, and a sell side, fed
 * by the player's bag from GameState. On each call nextScene reads pointer taps and key codes and
 * recomputes the selected entry's index, price and totalPrice from cursor. It then moves between
 * browsing, quantity, confirm and result states kept in boolean fields, and returns screenId to
 * stay or 7 to leave. paint draws from the same fields, including maxCursor and price, which only
 * nextScene sets. show must run before paint because it loads the sell/buy sprite and digit image
 * that paint dereferences, and hide releases them.
 */
package unnamed;

import app.engine.Sprite;
import app.engine.Screen;
import app.engine.GameBase;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All dialog state is held in the fields below and shared by paint and nextScene. At most one
 * popup branch of nextScene handles input per call, in the order confirm, quantity, result, then
 * browsing.
 */
public final class ShopScreen extends Screen {
    /**
     * Failure texts for the result box, chosen by nextScene. Index 0 is used when selling an
     * equipped item, 1 when gold is below totalPrice, 2 when addItem returns false, and 3 when
     * selling more drug units than the slot holds.
     */
    private String[] messages = {
        "\u8BE5\u7269\u54C1\u5DF2\u88C5\u5907",
        "\u60A8\u7684\u91D1\u5E01\u4E0D\u8DB3",
        "\u80CC\u5305\u5DF2\u6EE1",
        "\u6570\u91CF\u4E0D\u8DB3"
    };
    /**
     * Read by paint only when resultOk is false.
     */
    private byte messageIndex = 0;
    /**
     * Buy-side tab. 0 reads weapons, 1 armor, 2 accessories and 3 drugs from RewardHolder;
     * nextScene keeps it in 0..3.
     */
    private byte tabIndex = 0;
    private boolean quantityMode = false;
    private boolean showConfirm = false;
    /**
     * Absolute index into the current list, not the position on the page. paint recovers the
     * on-page position as cursor % (rowCount << 1).
     */
    private int cursor = 0;
    /**
     * Kind code in 0..9. Every switch here groups 0-2 as weapons, 3-5 as armor, 6-8 as accessories
     * and 9 as drugs.
     */
    private byte itemType = 0;
    private byte itemIndex = 0;
    /**
     * Sell side only: a value of 1 makes the confirm step refuse the sale with messages[0].
     */
    private byte isEquipped = 0;
    /**
     * On the buy side, the number of units passed to addItem. On the sell side, the quantity
     * stored in the selected bag slot.
     */
    private byte itemCount = 0;
    /**
     * Unit price of the selected entry, drawn in the bottom bar.
     */
    private int price = 0;
    /**
     * Equals price, except for drugs where it is price * quantity. It is charged on a purchase and
     * credited on a sale.
     */
    private int totalPrice = 0;
    /**
     * Last valid cursor value for the current list. It also fixes the last page, maxCursor /
     * (rowCount << 1), for the page arrows and the page-down tap.
     */
    private int maxCursor = 0;
    /**
     * Page of rowCount << 1 slots. The end of nextScene recomputes it from cursor, so the two stay
     * in step.
     */
    private int page = 0;
    /**
     * Units to buy or sell. The step rules in nextScene keep it between 1 and 99, so the byte
     * never overflows.
     */
    private byte quantity = 1;
    /**
     * True lists RewardHolder stock for purchase; false lists the player's bag for sale. This
     * class never assigns it.
     */
    public boolean buyMode = true;
    /**
     * Buy side only. While true, cursor keys move through the item grid; while false, left and
     * right change the tab.
     */
    private boolean listOpen = false;
    private boolean showResult = false;
    /**
     * Decides whether the result box shows a second line from messages.
     */
    private boolean resultOk = false;
    /**
     * Loaded in show and dropped in hide. It stays null if loading fails.
     */
    private Image digitsImage = null;
    private Sprite sellBuySprite = null;
    /**
     * Two columns per row, so a page holds rowCount << 1 = 8 slots.
     */
    private int rowCount = 4;
    /**
     * Vertical spacing between lines of the info panel.
     */
    private int rowHeight = 20;
    /**
     * Left edge of the gold amount. Its caption is drawn 15 px to the left.
     */
    private int goldX = 30;
    private int scrollBase = 0;
    /**
     * Panels are built from 16 px tiles, so 15 columns make a 240 px wide panel.
     */
    private int panelColumns = 15;
    /**
     * 8 tile rows give a 128 px list panel. The info panel starts that far below the banner.
     */
    private int listPanelRows = 8;
    /**
     * 4 tile rows give a 64 px info panel. A 3-row gold bar sits beneath it.
     */
    private int infoPanelRows = 4;

    public ShopScreen() {
        super(10);
    }

    /**
     * Draws the frame, then the buy grid or the bag grid, then the page arrows and soft-key hints.
     * The confirm, result and quantity popups come last, so each one covers what was drawn before
     * it.
     */
    public final void paint(Graphics graphics) {
        GameState.getInstance().paintBackground(graphics);
        // Centres the banner horizontally. Its frame-0 height is the top offset for every panel
        // below.
        GameState.getInstance().bannerSprite.paint(graphics, 0, (screenWidth - GameState.getInstance().bannerSprite.getWidth(0)) >> 1, 0, -1);
        // The list panel is centred: on a 240 px screen, (240 - (15 << 4)) >> 1 = 0.
        UiDrawing.drawTileGrid(graphics, (screenWidth - (panelColumns << 4)) >> 1, GameState.getInstance().bannerSprite.getHeight(0), panelColumns, listPanelRows, GameState.getInstance().infoBoxSprite);
        UiDrawing.drawTileGrid(graphics, (screenWidth - (panelColumns << 4)) >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (listPanelRows << 4), panelColumns, infoPanelRows, GameState.getInstance().infoBoxSprite);
        // The gold bar starts (8 + 4) << 4 = 192 px below the banner.
        UiDrawing.drawTileGrid(graphics, (screenWidth - (panelColumns << 4)) >> 1, GameState.getInstance().bannerSprite.getHeight(0) + ((listPanelRows + infoPanelRows) << 4), panelColumns, 3, GameState.getInstance().infoBoxSprite);
        GameState.getInstance().captionSprite.paint(graphics, 7, goldX - 15, (GameState.getInstance().bannerSprite.getHeight(0) + ((listPanelRows + infoPanelRows) << 4)) + 24 - 4, -1);
        // getGold returns 0 when there is no player, so the bar still draws.
        UiDrawing.drawNumber(graphics, digitsImage, getGold(), goldX + 5, GameState.getInstance().bannerSprite.getHeight(0) + ((listPanelRows + infoPanelRows) << 4) + 24, -1);
        sellBuySprite.paint(graphics, buyMode ? 1 : 0, screenWidth >> 1, (GameState.getInstance().bannerSprite.getHeight(0) + ((listPanelRows + infoPanelRows) << 4)) + 24 - 7, -1);
        // price is the value nextScene last computed for the selected entry.
        UiDrawing.drawNumber(graphics, digitsImage, price, (screenWidth / 2) + 56, GameState.getInstance().bannerSprite.getHeight(0) + ((listPanelRows + infoPanelRows) << 4) + 24, -1);
        if (buyMode) {
            // Tabs sit 45 px apart from x = 40; the last one is at x = 175. The selected tab uses
            // caption frame tab + 3 and the others use tab + 8. The tap boxes in nextScene use the
            // same positions.
            for (byte tab = 0; tab < 4; tab = (byte) (tab + 1)) {
                if (tab != tabIndex) {
                    GameState.getInstance().captionSprite.paint(graphics, tab + 8, 40 + (tab * 45), 22, -1);
                } else {
                    GameState.getInstance().captionSprite.paint(graphics, tab + 3, 40 + (tab * 45), 22, -1);
                }
            }
            // Anchor 20 passed to drawString below is the MIDP TOP|LEFT combination (16 | 4).
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < 2; col++) {
                    // Maps a grid cell to a list index. For example, page 1, row 2, column 1 gives
                    // 1 + 4 + 8 = 13.
                    int slot = (col + (row << 1)) + ((page * rowCount) << 1);
                    // Rows are 25 px apart from y = 70 and columns 100 px apart from x = 20.
                    // nextScene hit-tests the same 100x25 cells.
                    int y = 70 + (row * 25);
                    int x = 20 + (col * 100);
                    // Stays -1 for tabs outside 0..3, and no case of the drawing switch matches
                    // that.
                    byte kind = -1;
                    // slots past the end of the current tab's list draw nothing
                    drawSlot: {
                        switch (tabIndex) {
                            case 0:
                                if (slot <= RewardHolder.instance.getWeaponCount() - 1) {
                                    kind = RewardHolder.instance.getWeaponKind(slot);
                                    break;
                                }
                                break drawSlot;
                            case 1:
                                if (slot <= RewardHolder.instance.getArmorCount() - 1) {
                                    kind = RewardHolder.instance.getArmorType(slot);
                                    break;
                                }
                                break drawSlot;
                            case 2:
                                if (slot <= RewardHolder.instance.getAccessoryCount() - 1) {
                                    kind = RewardHolder.instance.getAccessoryType(slot);
                                    break;
                                }
                                break drawSlot;
                            case 3:
                                // The last drawn drug slot is getDrugCount() - 2. This is the same
                                // limit nextScene uses for maxCursor on tab 3.
                                if (slot <= RewardHolder.instance.getDrugCount() - 2) {
                                    // Drug entries have no per-item kind lookup and are always
                                    // drawn as kind 9.
                                    kind = 9;
                                    break;
                                }
                                break drawSlot;
                            default:
                                break;
                        }
                        graphics.setFont(Screen.screenFont);
                        int height = Screen.screenFont.getHeight();
                        // The kind picks which RewardHolder getters supply the icon frame and
                        // name. Within each group of three kinds, only the text colour changes.
                        switch (kind) {
                            case 0:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(2031360);
                                graphics.drawString(RewardHolder.instance.getWeaponName(slot), x + 20, y, 20);
                                break;
                            case 1:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(28893);
                                graphics.drawString(RewardHolder.instance.getWeaponName(slot), x + 20, y, 20);
                                break;
                            case 2:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(7871160);
                                graphics.drawString(RewardHolder.instance.getWeaponName(slot), x + 20, y, 20);
                                break;
                            case 3:
                                graphics.setColor(2031360);
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.drawString(RewardHolder.instance.getArmorName(slot), x + 20, y, 20);
                                break;
                            case 4:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(28893);
                                graphics.drawString(RewardHolder.instance.getArmorName(slot), x + 20, y, 20);
                                break;
                            case 5:
                                graphics.setColor(7871160);
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.drawString(RewardHolder.instance.getArmorName(slot), x + 20, y, 20);
                                break;
                            case 6:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(2031360);
                                graphics.drawString(RewardHolder.instance.getAccessoryName(slot), x + 20, y, 20);
                                break;
                            case 7:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(28893);
                                graphics.drawString(RewardHolder.instance.getAccessoryName(slot), x + 20, y, 20);
                                break;
                            case 8:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(7871160);
                                graphics.drawString(RewardHolder.instance.getAccessoryName(slot), x + 20, y, 20);
                                break;
                            case 9:
                                GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getDrugIcon(slot), x, y + ((height / 2) - 8), -1);
                                graphics.setColor(2031360);
                                graphics.drawString(RewardHolder.instance.getDrugName(slot), x + 20, y, 20);
                                break;
                            default:
                                break;
                        }
                    }
                    // Highlights the slot whose page position matches the cursor. For example,
                    // cursor 13 gives 13 % 8 = 5, which is column 1 of row 2. Because page is
                    // derived from cursor, the highlight always falls on the visible page.
                    if (cursor % (rowCount << 1) == (col + (row << 1))) {
                        // The pointer icon appears only while the grid has focus, but the info
                        // panel for the selected slot is drawn either way.
                        if (listOpen) {
                            GameState.getInstance().keySprite.paint(graphics, 10, (20 + (col * 100)) + 1, ((70 + (row * 25)) + 2) + ((Screen.screenFont.getHeight() / 2) - 8), -1);
                        }
                        // With 8 list rows, the info text starts at y = 68 + 128 = 196.
                        int infoY = 68 + (listPanelRows << 4);
                        int infoX = 20;
                        byte infoKind = -1;
                        switch (tabIndex) {
                            case 0:
                                infoKind = RewardHolder.instance.getWeaponKind(slot);
                                break;
                            case 1:
                                infoKind = RewardHolder.instance.getArmorType(slot);
                                break;
                            case 2:
                                infoKind = RewardHolder.instance.getAccessoryType(slot);
                                break;
                            case 3:
                                infoKind = 9;
                                break;
                            default:
                                break;
                        }
                        graphics.setFont(Screen.screenFont);
                        graphics.setColor(16711680);
                        // The width of one reference character lays out stat columns and feeds
                        // wrapText. digitWidth feeds wrapText as well.
                        int charWidth = graphics.getFont().charWidth('\u554a');
                        int digitWidth = graphics.getFont().charWidth('0');
                        switch (infoKind) {
                            case 0:
                            case 1:
                            case 2:
                                // Shop entries are always shown and priced at level 1, so every
                                // stat lookup here passes 1.
                                graphics.drawString(new StringBuffer().append("\u7269\u54C1\u7B49\u7EA7").append(1).toString(), (screenWidth / 2) - (charWidth * 4), infoY, 20);
                                graphics.drawString(new StringBuffer().append("\u4F24\u5BB3:").append(RewardHolder.instance.getWeaponMinPower(slot, 1)).append("-").append(RewardHolder.instance.getWeaponMaxPower(slot, 1)).toString(), infoX, infoY + rowHeight, 20);
                                graphics.drawString(new StringBuffer().append("\u66B4\u51FB:").append(RewardHolder.instance.getWeaponCritRate(slot, 1)).append("%").toString(), infoX + (charWidth * 6), infoY + rowHeight, 20);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                graphics.drawString(new StringBuffer().append("\u7269\u54C1\u7B49\u7EA7").append(1).toString(), (screenWidth / 2) - (charWidth * 4), infoY, 20);
                                graphics.drawString(new StringBuffer().append("\u751F\u547D+").append(RewardHolder.instance.getArmorHpBonus(slot, 1)).toString(), infoX, infoY + rowHeight, 20);
                                graphics.drawString(new StringBuffer().append("\u514D\u4F24+").append(RewardHolder.instance.getArmorReduction(slot, 1)).append("%").toString(), infoX + (charWidth * 5), infoY + rowHeight, 20);
                                break;
                            case 6:
                            case 7:
                            case 8:
                                graphics.drawString(new StringBuffer().append("\u7269\u54C1\u7B49\u7EA7").append(1).toString(), (screenWidth / 2) - (charWidth * 4), infoY, 20);
                                graphics.drawString(new StringBuffer().append("\u4F24\u5BB3+").append(RewardHolder.instance.getAccessoryDamage(slot)).toString(), infoX, infoY + rowHeight, 20);
                                graphics.drawString(new StringBuffer().append("\u514D\u4F24+").append(RewardHolder.instance.getAccessoryReduction(slot)).append("%").toString(), infoX + (charWidth * 5), infoY + rowHeight, 20);
                                break;
                            case 9:
                                graphics.setColor(16711680);
                                // Wraps the description to half the screen width. Each wrapped
                                // line is drawn rowHeight px below the previous one.
                                String[] lines = UiDrawing.wrapText(RewardHolder.instance.getDrugDescription(slot), screenWidth / 2, charWidth, digitWidth);
                                for (int line = 0; line < lines.length; line++) {
                                    graphics.drawString(lines[line], infoX, infoY + (line * rowHeight), 20);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else {
            // The sell side draws the player's bag in the same 2-column grid.
            drawBagItems(graphics);
        }
        // The page-up arrow appears only when an earlier page exists.
        if (page > 0) {
            GameState.getInstance().keySprite.paint(graphics, 2, screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) - 5, -1);
        }
        // The page-down arrow appears while pages remain. For example, maxCursor 12 gives a last
        // page of 12 / 8 = 1.
        if (page < maxCursor / (rowCount << 1)) {
            GameState.getInstance().keySprite.paint(graphics, 3, screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (listPanelRows << 4), -1);
        }
        // Soft-key hints are hidden while the quantity or confirm popup is open.
        if (!quantityMode && !showConfirm) {
            GameState.getInstance().keySprite.paint(graphics, 0, 0, screenHeight - 16, -1);
            GameState.getInstance().keySprite.paint(graphics, 8, screenWidth - 48, screenHeight - 16, -1);
        }
        if (showConfirm) {
            // A 10x6 tile popup, 160x96 px, centred on screen.
            UiDrawing.drawTileGrid(graphics, (screenWidth - 160) >> 1, (screenHeight - 96) >> 1, 10, 6, GameState.getInstance().popupBoxSprite);
            graphics.setColor(0);
            graphics.setFont(Screen.screenFont);
            // Both texts are built on every frame, but only the one matching buyMode is drawn.
            // Both show totalPrice.
            String costText = new StringBuffer().append("\u5171\u9700\u8981").append(totalPrice).append("\u4E24").toString();
            String gainText = new StringBuffer().append("\u5C06\u83B7\u5F97").append(totalPrice).append("\u4E24").toString();
            int costWidth = graphics.getFont().stringWidth(costText);
            int gainWidth = graphics.getFont().stringWidth(gainText);
            if (buyMode) {
                graphics.drawString(costText, (screenWidth - costWidth) >> 1, (screenHeight / 2) - 36, 20);
                graphics.drawString("\u786E\u5B9A\u8981\u4E70\u5417\uFF1F", (screenWidth - (Screen.screenFont.charWidth('\u554a') * 6)) >> 1, (screenHeight / 2) - 12, 20);
            } else {
                graphics.drawString(gainText, (screenWidth - gainWidth) >> 1, (screenHeight / 2) - 36, 20);
                graphics.drawString("\u786E\u5B9A\u8981\u5356\u5417\uFF1F", (screenWidth - (Screen.screenFont.charWidth('\u554a') * 6)) >> 1, (screenHeight / 2) - 12, 20);
            }
            // These two button positions, 48x24 px at 53 px left of centre and 5 px right of it,
            // match the confirm hit boxes in nextScene.
            GameState.getInstance().keySprite.paint(graphics, 0, ((screenWidth >> 1) - 48) - 5, (screenHeight / 2) + 12, -1);
            GameState.getInstance().keySprite.paint(graphics, 6, (screenWidth >> 1) + 5, (screenHeight / 2) + 12, -1);
        }
        if (showResult) {
            // A 160x64 px box. nextScene dismisses the result when this same rectangle is tapped.
            UiDrawing.drawTileGrid(graphics, (screenWidth - 160) >> 1, (screenHeight - 64) >> 1, 10, 4, GameState.getInstance().popupBoxSprite);
            graphics.setColor(0);
            graphics.setFont(Screen.screenFont);
            int charWidth = graphics.getFont().charWidth('\u554a');
            int height = graphics.getFont().getHeight();
            String action = buyMode ? "\u8D2D\u4E70" : "\u51FA\u552E";
            String outcome = resultOk ? "\u6210\u529F" : "\u5931\u8D25";
            // A success shows one vertically centred line. A failure shows the action and outcome
            // above the centre and messages[messageIndex] just below it.
            if (resultOk) {
                graphics.drawString(new StringBuffer().append(action).append(outcome).toString(), (screenWidth - (charWidth * 4)) >> 1, (screenHeight - height) / 2, 20);
            } else {
                graphics.drawString(new StringBuffer().append(action).append(outcome).toString(), (screenWidth - (charWidth * 4)) >> 1, (screenHeight / 2) - height, 20);
                // Centred by assuming every character of the message is one reference character
                // wide.
                graphics.drawString(messages[messageIndex], (screenWidth - (messages[messageIndex].length() * charWidth)) >> 1, screenHeight / 2, 20);
            }
        }
        if (quantityMode) {
            // An 8x6 tile dialog, 128x96 px, placed a quarter of the way down the screen. Every
            // offset below is repeated in the quantity hit boxes of nextScene.
            int dialogX = (screenWidth - 128) >> 1;
            int dialogY = screenHeight >> 2;
            UiDrawing.drawTileGrid(graphics, dialogX, dialogY, 8, 6, GameState.getInstance().popupBoxSprite);
            // Frame 2 of the sell/buy sprite is the dialog's caption.
            sellBuySprite.paint(graphics, 2, dialogX + 27, dialogY + 10, -1);
            GameState.getInstance().keySprite.paint(graphics, 4, dialogX + 52 - 8, (dialogY + 20) + 14, -1);
            // Framed box behind the quantity number, 24x24 px at dialogX + 52.
            UiDrawing.fillFramedRect(graphics, dialogX + 52, (dialogY + 15) + 14, 24, 24, 1573634, 3, 8947848);
            UiDrawing.drawNumber(graphics, digitsImage, quantity, dialogX + 52 + 5, ((dialogY + 15) + 14) + 12, -1);
            // Sits 3 px right of the number box, at dialogX + 79. It is the +1 hit box; the icon
            // left of the box, at dialogX + 44, is the -1 hit box.
            GameState.getInstance().keySprite.paint(graphics, 5, (dialogX + 76) + 3, (dialogY + 20) + 14, -1);
            // The icons above and below the number box are the +10 and -10 hit boxes, both at
            // dialogX + 59.
            GameState.getInstance().keySprite.paint(graphics, 2, dialogX + 64 - 5, (dialogY + 15) + 10, -1);
            GameState.getInstance().keySprite.paint(graphics, 3, dialogX + 64 - 5, ((dialogY + 15) + 14) + 24, -1);
            GameState.getInstance().keySprite.paint(graphics, 0, ((screenWidth >> 1) - 5) - GameState.getInstance().keySprite.getWidth(0), ((dialogY + 20) + 14) + 24, -1);
            GameState.getInstance().keySprite.paint(graphics, 6, (screenWidth >> 1) + 5, ((dialogY + 20) + 14) + 24, -1);
        }
    }

    /**
     * Draws the info panel for one bag slot using that slot's own item id. For equipment, the
     * slot's stored quantity is passed as the level for stat lookups. Accessory stats ignore the
     * level.
     */
    private void drawEquipmentInfo(Graphics graphics, int slot, int x, int y) {
        byte kind = GameState.getPlayer().getItemKind(slot);
        byte itemId = GameState.getPlayer().getItemId(slot);
        // The same stored value is compared with the sell quantity for drugs in nextScene.
        byte level = GameState.getPlayer().getItemQuantity(slot);
        byte equipped = GameState.getPlayer().isItemEquipped(slot);
        graphics.setFont(Screen.screenFont);
        graphics.setColor(16711680);
        int charWidth = graphics.getFont().charWidth('\u554a');
        int digitWidth = graphics.getFont().charWidth('0');
        switch (kind) {
            case 0:
            case 1:
            case 2:
                // The level line starts four reference-character widths left of the screen centre.
                // The equipped tag goes one width right of centre on the same line.
                graphics.drawString(new StringBuffer().append("\u88C5\u5907\u7B49\u7EA7").append(level).toString(), (screenWidth / 2) - (charWidth * 4), y, 20);
                if (equipped == 1) {
                    graphics.drawString("[\u5DF2\u88C5\u5907]", (screenWidth / 2) + charWidth, y, 20);
                }
                graphics.drawString(new StringBuffer().append("\u4F24\u5BB3:").append(RewardHolder.instance.getWeaponMinPower(itemId, level)).append("-").append(RewardHolder.instance.getWeaponMaxPower(itemId, level)).toString(), x, y + rowHeight, 20);
                graphics.drawString(new StringBuffer().append("\u66B4\u51FB:").append(RewardHolder.instance.getWeaponCritRate(itemId, level)).append("%").toString(), (charWidth * 6) + x, y + rowHeight, 20);
                // Each case returns instead of breaking, so no shared code runs after the switch.
                return;
            case 3:
            case 4:
            case 5:
                graphics.drawString(new StringBuffer().append("\u88C5\u5907\u7B49\u7EA7").append(level).toString(), (screenWidth / 2) - (charWidth * 4), y, 20);
                if (equipped == 1) {
                    graphics.drawString("[\u5DF2\u88C5\u5907]", (screenWidth / 2) + charWidth, y, 20);
                }
                graphics.drawString(new StringBuffer().append("\u751F\u547D+").append(RewardHolder.instance.getArmorHpBonus(itemId, level)).toString(), x, y + rowHeight, 20);
                graphics.drawString(new StringBuffer().append("\u514D\u4F24+").append(RewardHolder.instance.getArmorReduction(itemId, level)).append("%").toString(), (charWidth * 5) + x, y + rowHeight, 20);
                return;
            case 6:
            case 7:
            case 8:
                graphics.drawString(new StringBuffer().append("\u88C5\u5907\u7B49\u7EA7").append(level).toString(), (screenWidth / 2) - (charWidth * 4), y, 20);
                if (equipped == 1) {
                    graphics.drawString("[\u5DF2\u88C5\u5907]", (screenWidth / 2) + charWidth, y, 20);
                }
                graphics.drawString(new StringBuffer().append("\u4F24\u5BB3+").append(RewardHolder.instance.getAccessoryDamage(itemId)).toString(), x, y + rowHeight, 20);
                graphics.drawString(new StringBuffer().append("\u514D\u4F24+").append(RewardHolder.instance.getAccessoryReduction(itemId)).append("%").toString(), (charWidth * 5) + x, y + rowHeight, 20);
                return;
            // Drugs show only their wrapped description, with no level or equipped tag.
            case 9:
                graphics.setColor(16711680);
                String[] lines = UiDrawing.wrapText(RewardHolder.instance.getDrugDescription(itemId), screenWidth / 2, charWidth, digitWidth);
                for (int line = 0; line < lines.length; line++) {
                    graphics.drawString(lines[line], x, y + (line * rowHeight), 20);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Draws the bag caption, then either the empty-bag text or the 2-column grid of the player's
     * items. The selected slot's info panel is delegated to drawEquipmentInfo.
     */
    private void drawBagItems(Graphics graphics) {
        GameState.getInstance().captionSprite.paint(graphics, 12, (screenWidth - 48) >> 1, 20, -1);
        // Anchor 33 is MIDP HCENTER|BOTTOM (1 | 32), so the text is centred on x and ends 30 px
        // above mid-screen.
        if (GameState.getPlayer() == null || GameState.getPlayer().getItemCount() == 0) {
            graphics.setColor(0);
            graphics.setFont(Screen.screenFont);
            graphics.drawString("\u60A8\u7684\u80CC\u5305\u91CC\u7A7A\u7A7A\u5982\u4E5F!", screenWidth >> 1, (screenHeight >> 1) - 30, 33);
            return;
        }
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < 2; col++) {
                // Same slot formula as the buy grid: page * 8 plus the cell position.
                int slot = (col + (row << 1)) + (page * (rowCount << 1));
                int y = 70 + (row * 25);
                int x = 20 + (col * 100);
                // Cells past the end of the bag are left empty, but the highlight check below
                // still runs for them.
                if (slot < GameState.getPlayer().getItemCount() && slot >= 0) {
                    byte kind = GameState.getPlayer().getItemKind(slot);
                    byte itemId = GameState.getPlayer().getItemId(slot);
                    byte level = GameState.getPlayer().getItemQuantity(slot);
                    byte equipped = GameState.getPlayer().isItemEquipped(slot);
                    graphics.setFont(Screen.screenFont);
                    int height = Screen.screenFont.getHeight();
                    switch (kind) {
                        case 0:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(2031360);
                            graphics.drawString(RewardHolder.instance.getWeaponName(itemId), x + 20, y, 20);
                            break;
                        case 1:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(28893);
                            graphics.drawString(RewardHolder.instance.getWeaponName(itemId), x + 20, y, 20);
                            break;
                        case 2:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getWeaponKind(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(7871160);
                            graphics.drawString(RewardHolder.instance.getWeaponName(itemId), x + 20, y, 20);
                            break;
                        case 3:
                            graphics.setColor(2031360);
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.drawString(RewardHolder.instance.getArmorName(itemId), x + 20, y, 20);
                            break;
                        case 4:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(28893);
                            graphics.drawString(RewardHolder.instance.getArmorName(itemId), x + 20, y, 20);
                            break;
                        case 5:
                            graphics.setColor(7871160);
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getArmorIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.drawString(RewardHolder.instance.getArmorName(itemId), x + 20, y, 20);
                            break;
                        case 6:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(2031360);
                            graphics.drawString(RewardHolder.instance.getAccessoryName(itemId), x + 20, y, 20);
                            break;
                        case 7:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(28893);
                            graphics.drawString(RewardHolder.instance.getAccessoryName(itemId), x + 20, y, 20);
                            break;
                        case 8:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getAccessoryIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(7871160);
                            graphics.drawString(RewardHolder.instance.getAccessoryName(itemId), x + 20, y, 20);
                            break;
                        case 9:
                            GameState.getInstance().itemIconSprite.paint(graphics, RewardHolder.instance.getDrugIcon(itemId), x, y + ((height / 2) - 8), -1);
                            graphics.setColor(2031360);
                            graphics.drawString(RewardHolder.instance.getDrugName(itemId), x + 20, y, 20);
                            // Drugs also show their stored count, prefixed with an asterisk, three
                            // reference-character widths after the name start.
                            graphics.drawString(new StringBuffer().append("*").append(level).toString(), (x + 20) + (3 * Screen.screenFont.charWidth('\u554a')), y, 20);
                            break;
                        default:
                            break;
                    }
                    // The equipped tag is drawn two reference-character widths after the name
                    // start, whatever the kind.
                    if (equipped == 1) {
                        graphics.drawString("[E]", (x + 20) + (2 * Screen.screenFont.charWidth('\u554a')), y, 20);
                    }
                }
                // The highlighted slot also gets its details drawn in the info panel, 68 px below
                // the list panel top.
                if (cursor % (rowCount << 1) == (col + (row << 1))) {
                    GameState.getInstance().keySprite.paint(graphics, 10, 20 + (col * 100), (70 + (row * 25)) + ((Screen.screenFont.getHeight() / 2) - 6), -1);
                    drawEquipmentInfo(graphics, slot, 20, 68 + (listPanelRows << 4));
                }
            }
        }
    }

    /**
     * After this, paint would dereference a null sprite, so show must run again before the screen
     * is drawn.
     */
    public final void hide() {
        Sprite.evict(sellBuySprite);
        sellBuySprite = null;
        digitsImage = null;
    }

    /**
     * Resets the popups, cursor and cached price but not buyMode, page, listOpen, quantity or
     * messageIndex. page is recomputed from cursor on the next nextScene call.
     */
    public final void show() {
        tabIndex = 0;
        quantityMode = false;
        showConfirm = false;
        showResult = false;
        cursor = 0;
        itemType = 0;
        itemIndex = 0;
        itemCount = 0;
        price = 0;
        totalPrice = 0;
        // Loads the sell/buy sprite frames that paint uses for the mode label and the quantity
        // caption.
        sellBuySprite = Sprite.load(null, "sellbuy.pak", true, 1);
        try {
            // A load failure only prints the trace and leaves digitsImage null.
            digitsImage = Image.createImage("/444.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one frame of input. It returns 7 after setting ChapterSelectScreen.state to 2 when
     * the user leaves, and screenId otherwise.
     */
    public final int nextScene() {
        // Sound 0 plays on every call while sound is enabled, not only when a key is pressed.
        if (GameBase.instance.soundEnabled) {
            GameState.getInstance().soundPlayer.play(0, -1);
        }
        if (buyMode) {
            // Recomputes the selection from cursor before any input is read. Prices, confirm text
            // and maxCursor therefore always match the current tab and cursor.
            switch (tabIndex) {
                case 0:
                    itemIndex = RewardHolder.instance.getWeaponIndex(cursor);
                    price = RewardHolder.instance.getWeaponCost(itemIndex);
                    itemType = RewardHolder.instance.getWeaponKind(itemIndex);
                    totalPrice = price;
                    maxCursor = RewardHolder.instance.getWeaponCount() - 1;
                    itemCount = 1;
                    break;
                case 1:
                    itemIndex = RewardHolder.instance.getArmorIndex(cursor);
                    price = RewardHolder.instance.getArmorCost(itemIndex);
                    itemType = RewardHolder.instance.getArmorType(itemIndex);
                    totalPrice = price;
                    maxCursor = RewardHolder.instance.getArmorCount() - 1;
                    itemCount = 1;
                    break;
                case 2:
                    itemIndex = RewardHolder.instance.getAccessoryId(cursor);
                    price = RewardHolder.instance.getAccessoryCost(itemIndex);
                    itemType = RewardHolder.instance.getAccessoryType(itemIndex);
                    totalPrice = price;
                    maxCursor = RewardHolder.instance.getAccessoryCount() - 1;
                    itemCount = 1;
                    break;
                case 3:
                    itemIndex = RewardHolder.instance.getDrugId(cursor);
                    price = RewardHolder.instance.getDrugCost(itemIndex);
                    itemType = 9;
                    // Drugs are the only tab that scales the price. For example, price 30 and
                    // quantity 5 give totalPrice 150 and itemCount 5.
                    totalPrice = price * quantity;
                    // Matches the drug bound used by paint, so the cursor cannot move past the
                    // last drawn drug.
                    maxCursor = RewardHolder.instance.getDrugCount() - 2;
                    itemCount = quantity;
                    break;
                default:
                    break;
            }
            // Only the first open state handles input: confirm, then quantity, then result, then
            // the open item grid, then tab browsing.
            if (showConfirm) {
                if (Screen.hasPointer()) {
                    // A tap on the left button, at the same rectangle paint uses, completes the
                    // purchase.
                    if (DialogueBox.contains(((screenWidth >> 1) - 48) - 5, (screenHeight / 2) + 12, 48, 24, Screen.getTapX(), getTapY())) {
                        showConfirm = false;
                        quantityMode = false;
                        showResult = true;
                        // Gold is checked before anything is added. It is deducted only when
                        // addItem reports success, so a full bag costs nothing and shows
                        // messages[2].
                        if (getGold() >= totalPrice) {
                            resultOk = GameState.getPlayer().addItem(itemIndex, itemType, itemCount);
                            if (resultOk) {
                                GameState.getPlayer().addGold(-totalPrice);
                            } else {
                                messageIndex = 2;
                            }
                        } else {
                            resultOk = false;
                            messageIndex = 1;
                        }
                    } else if (DialogueBox.contains((screenWidth >> 1) + 5, (screenHeight / 2) + 12, 48, 24, getTapX(), getTapY())) {
                        showConfirm = false;
                        quantityMode = false;
                        showResult = false;
                    }
                }
                // Keys are checked after taps in the same call, so a key can still act on the
                // state a tap has just set.
                if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    showConfirm = false;
                    quantityMode = false;
                    showResult = true;
                    if (getGold() >= totalPrice) {
                        resultOk = GameState.getPlayer().addItem(itemIndex, itemType, itemCount);
                        if (resultOk) {
                            GameState.getPlayer().addGold(-totalPrice);
                        } else {
                            messageIndex = 2;
                        }
                    } else {
                        resultOk = false;
                        messageIndex = 1;
                    }
                } else if (Screen.isKeyPressed(262144)) {
                    showConfirm = false;
                    quantityMode = false;
                    showResult = false;
                }
            } else if (quantityMode) {
                if (Screen.hasPointer()) {
                    int dialogX = (screenWidth - 128) >> 1;
                    int dialogY = screenHeight >> 2;
                    // Tap targets match the icons painted around the number box. The checks keep
                    // quantity in 1..99. For example, 95 refuses +10, and 11 minus 10 gives 1.
                    if (DialogueBox.contains(dialogX + 52 - 8, (dialogY + 20) + 14, 10, 10, getTapX(), getTapY())) {
                        if (quantity > 1) {
                            quantity = (byte) (quantity - 1);
                        }
                    } else if (DialogueBox.contains((dialogX + 76) + 3, (dialogY + 20) + 14, 10, 10, getTapX(), getTapY())) {
                        if (quantity < 99) {
                            quantity = (byte) (quantity + 1);
                        }
                    } else if (DialogueBox.contains(dialogX + 64 - 5, (dialogY + 15) + 10, 10, 10, getTapX(), getTapY())) {
                        if (quantity < 90) {
                            quantity += 10;
                        }
                    } else if (DialogueBox.contains(dialogX + 64 - 5, (dialogY + 15) + 14 + 24, 10, 10, getTapX(), getTapY())) {
                        if (quantity > 10) {
                            quantity -= 10;
                        }
                    } else if (DialogueBox.contains(((screenWidth >> 1) - 5) - GameState.getInstance().keySprite.getWidth(0), (dialogY + 20) + 14 + 24, 48, 16, getTapX(), getTapY())) {
                        // The left button in the quantity dialog moves on to the confirm popup,
                        // keeping the chosen quantity.
                        showConfirm = true;
                        quantityMode = false;
                    } else if (DialogueBox.contains((screenWidth >> 1) + 5, (dialogY + 20) + 14 + 24, 48, 16, getTapX(), getTapY())) {
                        showConfirm = false;
                        quantityMode = false;
                    }
                }
                // Keys 512 or 4 lower the quantity and 2048 or 8 raise it by one. Keys 128 or 1
                // add ten and 8192 or 2 take ten, under the same bounds as the taps.
                if (Screen.isKeyPressed(512) || Screen.isKeyPressed(4)) {
                    if (quantity > 1) {
                        quantity = (byte) (quantity - 1);
                    }
                } else if (Screen.isKeyPressed(2048) || Screen.isKeyPressed(8)) {
                    if (quantity < 99) {
                        quantity = (byte) (quantity + 1);
                    }
                } else if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (quantity < 90) {
                        quantity += 10;
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (quantity > 10) {
                        quantity -= 10;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    showConfirm = true;
                    quantityMode = false;
                } else if (Screen.isKeyPressed(262144)) {
                    showConfirm = false;
                    quantityMode = false;
                }
            } else if (showResult) {
                // any key dismisses the result box
                if (Screen.isKeyPressed(16777215)) {
                    showResult = false;
                    showConfirm = false;
                    quantityMode = false;
                }
                // Tapping the result box or either bottom soft-key corner dismisses it.
                if (Screen.hasPointer() && ((DialogueBox.contains((screenWidth - 160) >> 1, (screenHeight - 64) >> 1, 160, 64, getTapX(), getTapY()) || DialogueBox.contains(0, screenHeight - 24, 48, 24, getTapX(), getTapY())) || DialogueBox.contains(screenWidth - 48, screenHeight - 24, 48, 24, getTapX(), getTapY()))) {
                    showResult = false;
                    showConfirm = false;
                    quantityMode = false;
                    if (!resultOk && messageIndex == 1) {
                    }
                }
            } else if (listOpen) {
                if (Screen.hasPointer()) {
                    for (int tab = 0; tab < 4; tab++) {
                        if (DialogueBox.contains(40 + (tab * 45), 22, 32, 20, getTapX(), getTapY()) && tabIndex != ((byte) tab)) {
                            tabIndex = (byte) tab;
                            page = 0;
                            listOpen = false;
                            cursor = 0;
                        }
                    }
                    // The right soft-key corner returns focus to the tabs, and the left one opens
                    // the confirm popup for the current cursor.
                    if (DialogueBox.contains(screenWidth - 48, screenHeight - 20, 48, 20, getTapX(), getTapY())) {
                        listOpen = false;
                    } else if (DialogueBox.contains(0, screenHeight - 20, 48, 20, getTapX(), getTapY())) {
                        showConfirm = true;
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + -5, 15, 15, getTapX(), getTapY())) {
                        if (page > 0) {
                            page--;
                            // Parses as (page * rowCount) << 1, so page 2 moves the cursor to 16,
                            // the first slot of that page.
                            cursor = page * rowCount << 1;
                        }
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (listPanelRows << 4), 15, 15, getTapX(), getTapY())) {
                        if (page < maxCursor / (rowCount << 1)) {
                            page++;
                            cursor = page * rowCount << 1;
                        }
                    } else {
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < 2; col++) {
                                int slot = (col + (row << 1)) + ((page * rowCount) << 1);
                                // The first tap on a cell selects it, and a second tap on the same
                                // cell opens the confirm popup.
                                if (DialogueBox.contains(20 + (col * 100), 70 + (row * 25), 100, 25, getTapX(), getTapY())) {
                                    if (cursor == slot) {
                                        showConfirm = true;
                                    } else {
                                        cursor = slot;
                                    }
                                }
                            }
                        }
                    }
                }
                // Left and right move by one slot, and up and down by two, which is one row of the
                // 2-column grid. The range is enforced by the clamp after the branches.
                if (Screen.isKeyPressed(512) || Screen.isKeyPressed(4)) {
                    cursor--;
                } else if (Screen.isKeyPressed(2048) || Screen.isKeyPressed(8)) {
                    cursor++;
                } else if (Screen.isKeyPressed(1) || Screen.isKeyPressed(128)) {
                    cursor -= 2;
                } else if (Screen.isKeyPressed(2) || Screen.isKeyPressed(8192)) {
                    cursor += 2;
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    // Keys 1024, 16 or 131072 open the confirm popup directly from the grid.
                    showConfirm = true;
                } else if (Screen.isKeyPressed(262144)) {
                    listOpen = false;
                }
            } else {
                // Key 262144 leaves the shop from tab browsing.
                if (Screen.isKeyPressed(262144)) {
                    ChapterSelectScreen.state = 2;
                    return 7;
                }
                // Switching tabs resets page and cursor so they cannot point past the new tab's
                // list.
                if (Screen.isKeyPressed(512) || Screen.isKeyPressed(4)) {
                    if (tabIndex > 0) {
                        tabIndex = (byte) (tabIndex - 1);
                        page = 0;
                        cursor = 0;
                    }
                } else if (Screen.isKeyPressed(2048) || Screen.isKeyPressed(8)) {
                    if (tabIndex < 3) {
                        tabIndex = (byte) (tabIndex + 1);
                        page = 0;
                        cursor = 0;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    // Tabs 0-2 give focus to the item grid. The drug tab opens the quantity dialog
                    // at 1 instead, so drugs are bought through that dialog.
                    if (tabIndex != 3) {
                        listOpen = true;
                    } else {
                        quantityMode = true;
                        quantity = 1;
                    }
                }
                if (Screen.hasPointer()) {
                    for (int tab = 0; tab < 4; tab++) {
                        if (DialogueBox.contains(40 + (tab * 45), 22, 32, 20, getTapX(), getTapY()) && tabIndex != ((byte) tab)) {
                            tabIndex = (byte) tab;
                            page = 0;
                            cursor = 0;
                        }
                    }
                    // The right soft-key corner leaves the shop, and the left one gives focus to
                    // the grid.
                    if (DialogueBox.contains(screenWidth - 48, screenHeight - 20, 48, 20, getTapX(), getTapY())) {
                        ChapterSelectScreen.state = 2;
                        return 7;
                    } else if (DialogueBox.contains(0, screenHeight - 20, 48, 20, getTapX(), getTapY())) {
                        listOpen = true;
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + -5, 15, 15, getTapX(), getTapY())) {
                        if (page > 0) {
                            page--;
                            cursor = page * rowCount << 1;
                        }
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (listPanelRows << 4), 15, 15, getTapX(), getTapY())) {
                        if (page < maxCursor / (rowCount << 1)) {
                            page++;
                            cursor = page * rowCount << 1;
                        }
                    } else {
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < 2; col++) {
                                int slot = (col + (row << 1)) + ((page * rowCount) << 1);
                                // A tapped cell becomes the cursor and opens the same next step as
                                // the confirm key: the grid for tabs 0-2, the quantity dialog for
                                // drugs.
                                if (DialogueBox.contains(20 + (col * 100), 70 + (row * 25), 100, 25, getTapX(), getTapY())) {
                                    cursor = slot;
                                    if (tabIndex != 3) {
                                        listOpen = true;
                                    } else {
                                        quantityMode = true;
                                        quantity = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Clamps to 0..maxCursor and then derives page. For example, maxCursor 12 with cursor
            // 14 gives 12 and page 1. For an empty tab maxCursor is -1, so cursor ends at -1 and
            // -1 / 8 truncates to page 0.
            if (cursor < 0) {
                cursor = 0;
            }
            if (cursor > maxCursor) {
                cursor = maxCursor;
            }
            page = (byte) (cursor / (rowCount << 1));
        } else {
            // An empty or missing bag zeroes the price and limits the cursor to 0.
            if (GameState.getPlayer() == null || GameState.getPlayer().getItemCount() == 0) {
                price = 0;
                totalPrice = 0;
                maxCursor = 0;
            } else {
                maxCursor = GameState.getPlayer().getItemCount() - 1;
                // Clamped before the slot reads below, because a sale earlier in the session may
                // have shrunk the bag.
                if (cursor > GameState.getPlayer().getItemCount() - 1) {
                    cursor = (byte) (GameState.getPlayer().getItemCount() - 1);
                }
                itemType = GameState.getPlayer().getItemKind(cursor);
                itemIndex = GameState.getPlayer().getItemId(cursor);
                isEquipped = GameState.getPlayer().isItemEquipped(cursor);
                itemCount = GameState.getPlayer().getItemQuantity(cursor);
                // Selling credits the same cost values that buying charges. Drugs credit price *
                // quantity.
                switch (itemType) {
                    case 0:
                    case 1:
                    case 2:
                        price = RewardHolder.instance.getWeaponCost(itemIndex);
                        totalPrice = price;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        price = RewardHolder.instance.getArmorCost(itemIndex);
                        totalPrice = price;
                        break;
                    case 6:
                    case 7:
                    case 8:
                        price = RewardHolder.instance.getAccessoryCost(itemIndex);
                        totalPrice = price;
                        break;
                    case 9:
                        price = RewardHolder.instance.getDrugCost(itemIndex);
                        totalPrice = price * quantity;
                        break;
                    default:
                        break;
                }
            }
            // Selling a drug needs at least quantity units in the slot and consumes only that
            // many. Any other item is refused while equipped, otherwise removed whole, with gold
            // credited.
            if (showConfirm) {
                if (Screen.hasPointer()) {
                    if (DialogueBox.contains(((screenWidth >> 1) - 48) - 5, (screenHeight / 2) + 12, 48, 24, getTapX(), getTapY())) {
                        showResult = true;
                        showConfirm = false;
                        // The sale decision is repeated for the key path below. Change both copies
                        // together.
                        if (itemType == 9) {
                            if (itemCount >= quantity) {
                                GameState.getPlayer().consumeItem(cursor, quantity);
                                GameState.getPlayer().addGold(totalPrice);
                                resultOk = true;
                            } else {
                                resultOk = false;
                                messageIndex = 3;
                            }
                        } else if (isEquipped == 1) {
                            resultOk = false;
                            messageIndex = 0;
                        } else {
                            GameState.getPlayer().removeItem(cursor);
                            GameState.getPlayer().addGold(totalPrice);
                            resultOk = true;
                        }
                    } else if (DialogueBox.contains((screenWidth >> 1) + 5, (screenHeight / 2) + 12, 48, 24, getTapX(), getTapY())) {
                        showConfirm = false;
                        quantityMode = false;
                        showResult = false;
                    }
                }
                // Keys 1024, 16 or 131072 confirm the sale with the same rules as the tap above.
                if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    showResult = true;
                    showConfirm = false;
                    if (itemType == 9) {
                        if (itemCount >= quantity) {
                            GameState.getPlayer().consumeItem(cursor, quantity);
                            GameState.getPlayer().addGold(totalPrice);
                            resultOk = true;
                        } else {
                            resultOk = false;
                            messageIndex = 3;
                        }
                    } else if (isEquipped == 1) {
                        resultOk = false;
                        messageIndex = 0;
                    } else {
                        GameState.getPlayer().removeItem(cursor);
                        GameState.getPlayer().addGold(totalPrice);
                        resultOk = true;
                    }
                } else if (Screen.isKeyPressed(262144)) {
                    showConfirm = false;
                    quantityMode = false;
                    showResult = false;
                }
            } else if (quantityMode) {
                if (Screen.hasPointer()) {
                    int dialogX = (screenWidth - 128) >> 1;
                    int dialogY = screenHeight >> 2;
                    if (DialogueBox.contains(dialogX + 52 - 8, (dialogY + 20) + 14, 10, 10, getTapX(), getTapY())) {
                        if (quantity > 1) {
                            quantity = (byte) (quantity - 1);
                        }
                    } else if (DialogueBox.contains((dialogX + 76) + 3, (dialogY + 20) + 14, 10, 10, getTapX(), getTapY())) {
                        if (quantity < 99) {
                            quantity = (byte) (quantity + 1);
                        }
                    } else if (DialogueBox.contains(dialogX + 64 - 5, (dialogY + 15) + 10, 10, 10, getTapX(), getTapY())) {
                        if (quantity < 90) {
                            quantity += 10;
                        }
                    } else if (DialogueBox.contains(dialogX + 64 - 5, (dialogY + 15) + 14 + 24, 10, 10, getTapX(), getTapY())) {
                        if (quantity > 10) {
                            quantity -= 10;
                        }
                    } else if (DialogueBox.contains(((screenWidth >> 1) - 5) - GameState.getInstance().keySprite.getWidth(0), (dialogY + 20) + 14 + 24, 48, 16, getTapX(), getTapY())) {
                        showConfirm = true;
                        quantityMode = false;
                    } else if (DialogueBox.contains((screenWidth >> 1) + 5, (dialogY + 20) + 14 + 24, 48, 16, getTapX(), getTapY())) {
                        showConfirm = false;
                        quantityMode = false;
                    }
                }
                if (Screen.isKeyPressed(512) || Screen.isKeyPressed(4)) {
                    if (quantity > 1) {
                        quantity = (byte) (quantity - 1);
                    }
                } else if (Screen.isKeyPressed(2048) || Screen.isKeyPressed(8)) {
                    if (quantity < 99) {
                        quantity = (byte) (quantity + 1);
                    }
                } else if (Screen.isKeyPressed(128) || Screen.isKeyPressed(1)) {
                    if (quantity < 90) {
                        quantity += 10;
                    }
                } else if (Screen.isKeyPressed(8192) || Screen.isKeyPressed(2)) {
                    if (quantity > 10) {
                        quantity -= 10;
                    }
                } else if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) {
                    showConfirm = true;
                    quantityMode = false;
                } else if (Screen.isKeyPressed(262144)) {
                    showConfirm = false;
                    quantityMode = false;
                }
            } else if (showResult) {
                // Tapping the result box or either bottom soft-key corner dismisses it.
                if (Screen.hasPointer() && ((DialogueBox.contains((screenWidth - 160) >> 1, (screenHeight - 64) >> 1, 160, 64, getTapX(), getTapY()) || DialogueBox.contains(0, screenHeight - 24, 48, 24, getTapX(), getTapY())) || DialogueBox.contains(screenWidth - 48, screenHeight - 24, 48, 24, getTapX(), getTapY()))) {
                    showResult = false;
                    showConfirm = false;
                    quantityMode = false;
                }
                // any key dismisses the result box
                if (Screen.isKeyPressed(16777215)) {
                    showResult = false;
                    showConfirm = false;
                    quantityMode = false;
                }
            } else {
                if (Screen.hasPointer()) {
                    // The left soft-key box, 48x16 px here, opens the confirm popup only when the
                    // bag has items, using the current quantity.
                    if (DialogueBox.contains(0, screenHeight - 16, 48, 16, getTapX(), getTapY())) {
                        showConfirm = GameState.getPlayer().getItemCount() != 0;
                    } else if (DialogueBox.contains(screenWidth - 48, screenHeight - 16, 48, 16, getTapX(), getTapY())) {
                        ChapterSelectScreen.state = 2;
                        return 7;
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + -5, 15, 15, getTapX(), getTapY())) {
                        if (page > 0) {
                            page--;
                            cursor = page * rowCount << 1;
                        }
                    } else if (DialogueBox.contains(screenWidth >> 1, GameState.getInstance().bannerSprite.getHeight(0) + (listPanelRows << 4), 15, 15, getTapX(), getTapY())) {
                        if (page < maxCursor / (rowCount << 1)) {
                            page++;
                            cursor = page * rowCount << 1;
                        }
                    } else {
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < 2; col++) {
                                int slot = (col + (row << 1)) + (page * (rowCount << 1));
                                if (DialogueBox.contains(20 + (col * 100), 70 + (row * 25), 100, 25, getTapX(), getTapY())) {
                                    // A second tap on the selected slot opens the quantity dialog
                                    // at 1 for drugs and the confirm popup for anything else.
                                    if (cursor == slot) {
                                        if (GameState.getPlayer().getItemCount() != 0) {
                                            if (itemType == 9) {
                                                quantityMode = true;
                                                quantity = 1;
                                                showConfirm = false;
                                            } else {
                                                showConfirm = true;
                                                quantityMode = false;
                                            }
                                        }
                                    } else {
                                        cursor = slot;
                                    }
                                }
                            }
                        }
                    }
                }
                // Key 262144 leaves the shop from bag browsing.
                if (Screen.isKeyPressed(262144)) {
                    ChapterSelectScreen.state = 2;
                    return 7;
                }
                // Same movement as the buy grid: one slot sideways, two for a row, clamped below.
                if (Screen.isKeyPressed(512) || Screen.isKeyPressed(4)) {
                    cursor--;
                } else if (Screen.isKeyPressed(2048) || Screen.isKeyPressed(8)) {
                    cursor++;
                } else if (Screen.isKeyPressed(1) || Screen.isKeyPressed(128)) {
                    cursor -= 2;
                } else if (Screen.isKeyPressed(2) || Screen.isKeyPressed(8192)) {
                    cursor += 2;
                } else if ((Screen.isKeyPressed(1024) || Screen.isKeyPressed(16) || Screen.isKeyPressed(131072)) && GameState.getPlayer().getItemCount() != 0) {
                    if (itemType == 9) {
                        quantityMode = true;
                        quantity = 1;
                        showConfirm = false;
                    } else {
                        showConfirm = true;
                        quantityMode = false;
                    }
                }
            }
            // The upper clamp runs first, so an empty bag gives -1 and then the lower clamp sets
            // 0. page then becomes 0 as well.
            if (cursor > GameState.getPlayer().getItemCount() - 1) {
                cursor = (byte) (GameState.getPlayer().getItemCount() - 1);
            }
            if (cursor < 0) {
                cursor = 0;
            }
            page = (byte) (cursor / (rowCount << 1));
        }
        // Staying on this screen.
        return screenId;
    }

    /**
     * Shields paint from a missing player by returning 0 gold.
     */
    private int getGold() {
        if (GameState.getPlayer() == null) {
            return 0;
        }
        return GameState.getPlayer().getGold();
    }
}
