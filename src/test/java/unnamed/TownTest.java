/*
 * Drives the running game through a GameDriver to check the town scene (7) and the screens reached
 * from it. The driver reads and sets game fields and calls methods by name. Each test first calls
 * toTown, which goes from the title to the tutorial briefing, forces the chapter-select state to 0
 * and then waits for scene 7 with state 2. After that the test presses keys or taps, and waits
 * with timeouts for a scene number or a field value before it asserts. The helpers fetch the town,
 * game state, hero, reward data, shop and bag anew on every call, so they still work after the
 * save test restarts the driver.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/** The town of 临安 (scene 7), the campaign, the bag (9), the shop (10), save and continue, the stage result (12). */
public class TownTest {
    /**
     * Set by toTown and replaced by the restarted driver in the save test, so down always stops
     * whichever driver is current.
     */
    private GameDriver d;

    @After
    public void down() {
        // d stays null if a test fails before toTown assigns it.
        if (d != null) {
            d.stop();
        }
    }

    // ---- helpers ----

    /** Title → new game → intro skipped → tutorial briefing; then the loading that follows the tutorial → town. */
    private void toTown() {
        d = GameDriver.start().toTitle(false).toBriefing();
        d.setStatic("unnamed.ChapterSelectScreen", "state", (byte) 0); // as the won tutorial does
        waitTown();
    }

    private void waitTown() {
        // Scene 7 alone is not enough. The tests treat state 2 as the town menu, and use states 1,
        // 3, 4 and 5 for the campaign list, difficulty, briefing and main-menu question.
        d.waitForScene(7, 5000);
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 2, 5000);
    }

    /**
     * Not cached: a restart creates new singletons, and a stored reference would keep pointing at
     * the old game.
     */
    private Object town() {
        return d.getStatic("unnamed.ChapterSelectScreenHolder", "instance");
    }

    private Object gs() {
        return d.callStatic("unnamed.GameState", "getInstance");
    }

    private Object hero() {
        return d.callStatic("unnamed.GameState", "getPlayer");
    }

    private Object data() {
        return d.getStatic("unnamed.RewardHolder", "instance");
    }

    private Object shop() {
        return d.getStatic("unnamed.ShopScreenHolder", "instance");
    }

    private Object bag() {
        return d.getStatic("unnamed.InstanceHolder", "shared");
    }

    /**
     * Casting to Number accepts whatever integer type the getter returns before taking intValue.
     */
    private int heroInt(String method) {
        return ((Number) d.call(hero(), method)).intValue();
    }

    private int dataInt(String method, Object... args) {
        return ((Number) d.call(data(), method, args)).intValue();
    }

    /**
     * Each entry is a byte[]. The tests read index 0 as the item id and index 2 as the quantity
     * for medicine or the upgrade level for equipment.
     */
    private Vector<?> items() {
        return (Vector<?>) d.get(hero(), "bagItems");
    }

    /**
     * Asserting the result makes a refused add, such as one into a full bag, fail the test during
     * setup rather than later.
     */
    private void addItem(int id, int kind, int qty) {
        assertTrue((Boolean) d.call(hero(), "addItem", id, kind, qty));
    }

    /** Moves the town menu cursor with DOWN to item i and activates it with FIRE. */
    private void townItem(int i) {
        // The town menu rows are 0 buy, 1 sell, 2 save, 3 bag, 4 campaign and 5 main menu. Six
        // presses are the limit, and the assert catches a cursor that never reached i.
        for (int n = 0; n < 6 && d.intField(town(), "menuIndex") != i; n++) {
            d.press(GameDriver.DOWN);
        }
        assertEquals(i, d.intField(town(), "menuIndex"));
        d.press(GameDriver.FIRE);
    }

    private void pressUntil(int key, BooleanSupplier done) {
        // Presses up to 12 times while the condition is false. The final wait gives the last press
        // time to take effect before the caller continues.
        for (int n = 0; n < 12 && !done.getAsBoolean(); n++) {
            d.press(key);
        }
        d.waitFor(done, 1000);
    }

    // ---- 1. town menu ----

    @Test
    public void townMenuOpensShopBagSaveCampaignAndTitle() {
        toTown();
        d.screenshot("target/shots/town-menu.png");
        townItem(0); // buy
        d.waitForScene(10, 3000);
        assertTrue((Boolean) d.get(shop(), "buyMode"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        townItem(1); // sell: the shop's mode, not the music flag
        d.waitForScene(10, 3000);
        assertFalse((Boolean) d.get(shop(), "buyMode"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        townItem(2); // save
        d.waitFor(() -> (Boolean) d.get(town(), "savedFlag"), 2000);
        // The save is checked twice: by the town's flag and by the record store holding a true RMS
        // value.
        Object store = d.callStatic("app.engine.RecordStorage", "open", "YUEFEI");
        assertTrue((Boolean) d.call(gs(), "readBool", store, "RMS"));
        d.press(GameDriver.FIRE); // any key closes 已存档
        d.waitFor(() -> !(Boolean) d.get(town(), "savedFlag"), 2000);
        // bag by touch: a tap selects row 3, a second tap opens it
        Object mapPak = d.get(town(), "mapPak");
        // The shift binds after the minus, so the menu image is centred in 240 pixels and then
        // offset by 32. For an image 160 wide, x = (80 >> 1) + 32 = 72.
        int x = (240 - ((Number) d.call(mapPak, "getWidth", 0)).intValue() >> 1) + 32;
        // The 176-high menu is centred in 320, which gives 72. Adding 16 for the top and 27 per
        // row times 3, plus 8 to land inside the row, gives y = 177.
        int y = (320 - 176 >> 1) + 16 + 27 * 3 + 8;
        d.tap(x, y);
        // The first tap only moves the cursor; the second one activates the row.
        assertEquals(3, d.intField(town(), "menuIndex"));
        d.tap(x, y);
        d.waitForScene(9, 3000);
        // Records the town as the scene to return to, so SOFT_RIGHT in the bag leads back to scene
        // 7.
        assertEquals(7, d.intStatic("unnamed.GameState", "returnScene"));
        d.screenshot("target/shots/town-bag.png");
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        townItem(4); // campaign
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 1, 2000);
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        townItem(5); // main menu asks first
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 5, 2000);
        d.screenshot("target/shots/town-mainmenu.png");
        // SOFT_LEFT accepts the question, and the game goes to scene 2.
        d.press(GameDriver.SOFT_LEFT);
        d.waitForScene(2, 3000);
    }

    // ---- 2. campaign ----

    @Test
    public void campaignListsUnlockedStagesThenDifficultyBriefingAndBattle() {
        toTown();
        townItem(4);
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 1, 2000);
        // selectedLevel is zero-based, and with a single open stage DOWN leaves it at 0.
        d.press(GameDriver.DOWN); // only stage 1 is open
        assertEquals(0, d.intField(town(), "selectedLevel"));
        // This tap lands below the first row, on a locked stage, and must leave the selection
        // unchanged.
        d.tap(80, 60 + 50 + 17); // a locked row does not take the cursor
        assertEquals(0, d.intField(town(), "selectedLevel"));
        // mapIndex counts open stages, so 6 opens levels 0 to 5. The won-stage test sees it rise
        // to 2 after stage 1.
        d.set(gs(), "mapIndex", (byte) 6);
        pressUntil(GameDriver.DOWN, () -> d.intField(town(), "selectedLevel") == 5);
        d.press(GameDriver.DOWN); // stage 7 stays locked
        assertEquals(5, d.intField(town(), "selectedLevel"));
        assertEquals("second page", 5, d.intField(town(), "scrollOffset"));
        d.screenshot("target/shots/town-levels.png");
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 3, 2000);
        // stageIndex is one-based: selectedLevel 5 becomes stage 6.
        assertEquals(6, d.intField(gs(), "stageIndex"));
        // Two RIGHT presses move the difficulty from 0 to 2.
        d.press(GameDriver.RIGHT);
        d.press(GameDriver.RIGHT);
        d.screenshot("target/shots/town-difficulty.png");
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 4, 2000);
        assertEquals("困难", 2, d.intStatic("unnamed.GameState", "stageDifficulty"));
        d.screenshot("target/shots/town-briefing.png");
        // A non-zero value makes the reset at battle start visible.
        d.set(gs(), "killCount", 99); // a former stage's kills
        d.press(GameDriver.FIRE);
        d.waitForScene(8, 3000);
        // The kill count is only checked after the battle has cleared its reset flag.
        d.waitFor(() -> !(Boolean) d.getStatic("unnamed.BattleScreen", "resetFlag"), 3000);
        assertEquals("statistics reset for the stage", 0, d.intField(gs(), "killCount"));
    }

    // ---- 3. bag and status ----

    /** Bag tab, state 1 (select): picks slot (newest first), the action (0 equip/use, 1 upgrade/discard, 2 discard),
     *  confirms 确定操作吗？ and returns the result message index; the result box is closed again. */
    private int bagAction(int slot, int action) {
        Object b = bag();
        // Going LEFT until the index is at or below slot, then RIGHT until it is exact, reaches
        // the slot from any starting position. The bag states are 1 for select, 2 for the action
        // list and 5 for the result box.
        pressUntil(GameDriver.LEFT, () -> d.intField(b, "selectedIndex") <= slot);
        pressUntil(GameDriver.RIGHT, () -> d.intField(b, "selectedIndex") == slot);
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intField(b, "state") == 2, 1000);
        // actionIndex starts at 0, so each DOWN press selects the next action.
        for (int i = 0; i < action; i++) {
            d.press(GameDriver.DOWN);
        }
        assertEquals(action, d.intField(b, "actionIndex"));
        d.press(GameDriver.FIRE);
        d.waitFor(() -> (Boolean) d.get(b, "showConfirm"), 1000);
        // This second FIRE accepts the confirm box; the previous one chose the action.
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intField(b, "state") == 5, 1000);
        int message = d.intField(b, "messageIndex");
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intField(b, "state") != 5, 1000);
        return message;
    }

    @Test
    public void bagShowsStatusEquipsUpgradesUsesAndDiscards() {
        toTown();
        int weapon = dataInt("getWeaponIndex", 0);
        addItem(weapon, dataInt("getWeaponKind", weapon), 1);
        // Adds two medicines (kind 9). Being added after the weapon, they become bag slot 0, while
        // the weapon becomes slot 1.
        addItem(0, 9, 2); // 金创药 ×2
        d.call(hero(), "addGold", 100000);
        // HP is lowered so the heal from the medicine is visible.
        d.set(hero(), "hp", 100); // hurt
        int attack = heroInt("getAttack");
        townItem(3);
        d.waitForScene(9, 3000);
        d.screenshot("target/shots/bag-status.png");
        d.press(GameDriver.RIGHT);
        d.waitFor(() -> d.intStatic("unnamed.GameScreen", "tabIndex") == 1, 1000);
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intField(bag(), "state") == 1, 1000);
        d.screenshot("target/shots/bag-items.png");
        assertEquals("装备成功", 5, bagAction(1, 0));
        // Equipping the level-1 weapon raises attack by its minimum power at level 1.
        assertEquals(attack + dataInt("getWeaponMinPower", weapon, 1), heroInt("getAttack"));
        // Read before the upgrade because the cost depends on the current level, which is 1.
        int cost = dataInt("getWeaponUpgradeCost", weapon, 1);
        assertEquals("升级成功", 6, bagAction(1, 1));
        // The upgrade raises the weapon's byte 2 from 1 to 2.
        assertEquals(2, ((byte[]) items().get(0))[2]);
        assertEquals(100000 - cost, heroInt("getGold"));
        // Discarding the equipped weapon is refused, so the bag keeps both entries.
        assertEquals(" 丢弃失败\n物品已装备", 0, bagAction(1, 2));
        assertEquals(2, items().size());
        assertEquals("使用成功", 4, bagAction(0, 0));
        // Medicine heals a quarter of max HP, using integer division. With a max HP of 500, HP
        // goes from 100 to 225.
        assertEquals(100 + heroInt("getMaxHp") / 4, heroInt("getHp"));
        assertEquals(1, ((byte[]) items().get(1))[2]);
        // For medicine, action 1 is discard, and it removes the remaining stack.
        assertEquals("丢弃成功", 7, bagAction(0, 1));
        assertEquals(1, items().size());
        d.press(GameDriver.SOFT_RIGHT);
        d.waitFor(() -> d.intField(bag(), "state") == 0, 1000);
        d.press(GameDriver.RIGHT);
        d.waitFor(() -> d.intStatic("unnamed.GameScreen", "tabIndex") == 2, 1000);
        d.screenshot("target/shots/bag-moves.png");
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
    }

    @Test
    public void bagRefusesAnUpgradeAtTheTopLevelOrWithoutTheMoney() {
        toTown();
        int weapon = dataInt("getWeaponIndex", 0);
        addItem(weapon, dataInt("getWeaponKind", weapon), 1);
        ((byte[]) items().get(0))[2] = (byte) d.intStatic("unnamed.GameState", "maxUpgradeLevel");
        d.call(hero(), "addGold", 1000000);
        townItem(3);
        d.waitForScene(9, 3000);
        d.press(GameDriver.RIGHT);
        d.press(GameDriver.FIRE);
        d.waitFor(() -> d.intField(bag(), "state") == 1, 1000);
        assertEquals(" 升级失败\n已到最高级", 2, bagAction(0, 1));
        // A refused upgrade takes no gold.
        assertEquals(1000000, heroInt("getGold"));
        ((byte[]) items().get(0))[2] = 1;
        // A negative amount takes gold away: 1000000 plus (1 - 1000000) leaves 1.
        d.call(hero(), "addGold", 1 - 1000000);
        assertEquals(" 升级失败\n你的钱不够", 1, bagAction(0, 1));
        assertEquals(1, ((byte[]) items().get(0))[2]);
        assertEquals(1, heroInt("getGold"));
    }

    // ---- 4. shop ----

    /** In the shop, confirms (and for medicine first sets the quantity with RIGHT) and returns resultOk; closes the result. */
    private boolean shopConfirm(int quantityRights) {
        Object s = shop();
        d.press(GameDriver.FIRE);
        // A value of -1 skips the quantity step, which only medicine has. The quantity starts at
        // 1, so quantityRights 2 buys 3.
        if (quantityRights >= 0) {
            d.waitFor(() -> (Boolean) d.get(s, "quantityMode"), 1000);
            for (int i = 0; i < quantityRights; i++) {
                d.press(GameDriver.RIGHT);
            }
            assertEquals(1 + quantityRights, d.intField(s, "quantity"));
            d.press(GameDriver.FIRE);
        }
        d.waitFor(() -> (Boolean) d.get(s, "showConfirm"), 1000);
        d.screenshot("target/shots/shop-confirm.png");
        d.press(GameDriver.FIRE);
        d.waitFor(() -> (Boolean) d.get(s, "showResult"), 1000);
        boolean ok = (Boolean) d.get(s, "resultOk");
        d.press(GameDriver.FIRE);
        d.waitFor(() -> !(Boolean) d.get(s, "showResult"), 1000);
        return ok;
    }

    @Test
    public void shopBuysFromTheTabsAndSellsFromTheBag() {
        toTown();
        d.call(hero(), "addGold", 200000);
        townItem(0);
        d.waitForScene(10, 3000);
        // FIRE on the first tab opens the weapons list.
        d.press(GameDriver.FIRE); // weapons list
        d.waitFor(() -> (Boolean) d.get(shop(), "listOpen"), 1000);
        int weapon = dataInt("getWeaponIndex", 0), price = dataInt("getWeaponCost", weapon);
        assertTrue(shopConfirm(-1));
        assertEquals(200000 - price, heroInt("getGold"));
        // The bag was empty, so the weapon bought first is entry 0.
        assertEquals(weapon, ((byte[]) items().get(0))[0]);
        d.press(GameDriver.SOFT_RIGHT);
        pressUntil(GameDriver.RIGHT, () -> d.intField(shop(), "tabIndex") == 3); // medicine
        int drug = dataInt("getDrugCost", 0);
        assertTrue(shopConfirm(2));
        assertEquals(3, ((byte[]) items().get(1))[2]);
        // Three medicines cost 3 × drug, on top of the weapon price.
        assertEquals(200000 - price - 3 * drug, heroInt("getGold"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        townItem(1);
        d.waitForScene(10, 3000);
        d.screenshot("target/shots/shop-sell.png");
        // The sell list starts with the oldest item. The gold shows the weapon sells back for its
        // full buy price.
        assertTrue(shopConfirm(-1)); // the weapon, oldest first
        assertEquals(200000 - 3 * drug, heroInt("getGold"));
        assertEquals(1, items().size());
        // quantityRights 1 sells 2 of the 3 medicines, leaving 1 and regaining 2 × drug.
        assertTrue(shopConfirm(1)); // two of the three
        assertEquals(1, ((byte[]) items().get(0))[2]);
        assertEquals(200000 - drug, heroInt("getGold"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
    }

    @Test
    public void shopRefusesAnEmptyBagTooLittleGoldAFullBagOrAnEquippedItem() {
        toTown();
        townItem(1); // sell with an empty bag: the bottom-left button sells nothing
        d.waitForScene(10, 3000);
        // The tap lands near the bottom-left corner of the 240×320 screen.
        d.tap(10, 312);
        d.press(GameDriver.FIRE);
        assertFalse("no sale", (Boolean) d.get(shop(), "showResult"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        d.call(hero(), "addGold", 500);
        townItem(0);
        d.waitForScene(10, 3000);
        pressUntil(GameDriver.RIGHT, () -> d.intField(shop(), "tabIndex") == 3);
        // One medicine costs more than 500 gold, so the purchase is refused and neither the gold
        // nor the bag changes.
        assertFalse(shopConfirm(0));
        assertEquals("您的金币不足", 1, d.intField(shop(), "messageIndex"));
        assertEquals(0, items().size());
        assertEquals(500, heroInt("getGold"));
        // Fills the bag with 64 items (ids cycling through 0–19, kind 0). The next buy is then
        // refused as 背包已满, even though there is enough gold.
        for (int i = 0; i < 64; i++) {
            addItem(i % 20, 0, 1);
        }
        d.call(hero(), "addGold", 100000);
        assertFalse(shopConfirm(0));
        assertEquals("背包已满", 2, d.intField(shop(), "messageIndex"));
        assertEquals(64, items().size());
        assertEquals(100500, heroInt("getGold"));
        d.press(GameDriver.SOFT_RIGHT);
        waitTown();
        // Equips entry 0, which the oldest-first sell list shows first, so selling it is refused.
        d.call(hero(), "equipItem", 0);
        townItem(1);
        d.waitForScene(10, 3000);
        assertFalse(shopConfirm(-1));
        assertEquals("该物品已装备", 0, d.intField(shop(), "messageIndex"));
        assertEquals(64, items().size());
        assertEquals(100500, heroInt("getGold"));
    }

    // ---- 5. save and continue ----

    private static final String[] HERO_STATS = {"getLevel", "getAttack", "getDefense", "getCritRate", "getDamageReduction",
            "getMaxHp", "getHp", "getExp", "getNextExp", "getGold", "getEnergy"};

    /**
     * Gathers every stat, each item's bytes and mapIndex into one string, so one equality check
     * compares the whole hero before and after a load.
     */
    private String heroState() {
        StringBuilder b = new StringBuilder();
        for (String m : HERO_STATS) {
            b.append(m).append('=').append(heroInt(m)).append(' ');
        }
        for (Object item : items()) {
            b.append(Arrays.toString((byte[]) item));
        }
        return b.append(" mapIndex=").append(d.intField(gs(), "mapIndex")).toString();
    }

    @Test
    public void saveAndContinueGiveBackTheSavedHero() {
        toTown();
        // On a new game with no save, loadingSave must be false.
        assertFalse("no save to load: the flag is not left set", (Boolean) d.get(hero(), "loadingSave"));
        int weapon = dataInt("getWeaponIndex", 0), armour = dataInt("getArmorIndex", 0);
        addItem(weapon, dataInt("getWeaponKind", weapon), 1);
        addItem(armour, dataInt("getArmorType", armour), 1);
        // Five medicines go into entry 2, and item 3 of kind 6 into entry 3; equipping entries 0,
        // 1 and 3 fills weapon, armour and accessory.
        addItem(0, 9, 5);
        addItem(3, 6, 1);
        d.call(hero(), "equipItem", 0);
        d.call(hero(), "equipItem", 1);
        d.call(hero(), "equipItem", 3);
        d.call(hero(), "addExp", 3000);
        int level = heroInt("getLevel");
        assertTrue(level > 2);
        d.call(hero(), "addGold", 12345);
        d.set(gs(), "mapIndex", (byte) 4);
        // For example, at level 3 the expected value is 460 + 120 = 580, plus the armour's level-1
        // HP bonus.
        assertEquals("max HP by level and armour", 460 + 40 * level + dataInt("getArmorHpBonus", armour, 1),
                heroInt("getMaxHp"));
        String saved = heroState();
        townItem(2);
        d.waitFor(() -> (Boolean) d.get(town(), "savedFlag"), 2000);
        // Assigned to d so the helpers and down use the restarted game.
        d = d.restart().toTitle(false);
        // On the title menu of the restarted game the cursor already stands on item 6, so FIRE
        // loads the save.
        assertEquals("continue offered", 6, d.intField(d.callStatic("unnamed.StartMenu", "getInstance"), "selectedItem"));
        d.press(GameDriver.FIRE);
        waitTown();
        assertEquals(saved, heroState());
        // Reference equality: the equipped slots must be the very byte arrays held in the bag.
        assertTrue(d.get(hero(), "weapon") == items().get(0));
        assertTrue(d.get(hero(), "armor") == items().get(1));
        assertTrue(d.get(hero(), "accessory") == items().get(3));
        // Loading again must give the same state string, so a load must not add to the bag.
        d.call(gs(), "restoreGame"); // a further load gives the same hero, not a doubled bag
        assertEquals(saved, heroState());
    }

    // ---- 6. stage result ----

    @Test
    public void wonStageIsRatedPaysRevealsRewardsAndUnlocksTheNext() {
        toTown();
        townItem(4);
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 1, 2000);
        d.press(GameDriver.FIRE); // stage 1
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 3, 2000);
        d.press(GameDriver.FIRE); // 简单
        d.waitFor(() -> d.intStatic("unnamed.ChapterSelectScreen", "state") == 4, 2000);
        d.press(GameDriver.FIRE);
        d.waitForScene(8, 3000);
        Object battle = d.callStatic("unnamed.BattleScreen", "getInstance");
        // Battle state 2 is play and state 4 is the pause menu, whose item 1 opens the bag with
        // return scene 8.
        d.waitFor(() -> d.intField(battle, "state") == 2, 10000);
        d.press(GameDriver.SOFT_LEFT); // the pause menu's bag returns to the battle
        d.waitFor(() -> d.intField(battle, "state") == 4, 2000);
        pressUntil(GameDriver.RIGHT, () -> d.intField(battle, "menuIndex") == 1);
        d.press(GameDriver.FIRE);
        d.waitForScene(9, 3000);
        assertEquals(8, d.intStatic("unnamed.GameState", "returnScene"));
        d.press(GameDriver.SOFT_RIGHT);
        d.waitForScene(8, 3000);
        // One SOFT_RIGHT leaves the bag back to the battle; a second one closes the pause menu so
        // play resumes.
        d.press(GameDriver.SOFT_RIGHT);
        d.waitFor(() -> d.intField(battle, "state") == 2, 2000);
        // the stage is won quickly, with many kills, a long combo and few hits taken: the best rating
        d.set(gs(), "killCount", 330);
        d.set(gs(), "maxCombo", 25);
        d.set(gs(), "hitsTaken", 5);
        int gold = heroInt("getGold"), count = items().size();
        // Moving the dialogue to step 3 ends the stage and leads to the result scene 12.
        d.set(battle, "dialogueStep", (byte) 3); // the closing dialogue is over
        d.waitForScene(12, 5000);
        Object result = d.callStatic("unnamed.ChallengeScreen", "getInstance");
        // rewardTaken is created once the result is set up. The short sleep lets the gold and
        // experience payment finish before the checks.
        d.waitFor(() -> d.get(result, "rewardTaken") != null, 2000);
        GameDriver.sleep(300);
        // These statistics give rating 3, with three hidden rewards.
        assertEquals(3, d.intField(result, "rating"));
        assertEquals(3, ((boolean[]) d.get(result, "rewardTaken")).length);
        // On stage 1 at the easiest difficulty with these statistics, the payout is exactly 3629
        // gold.
        assertEquals(gold + 3629, heroInt("getGold"));
        assertTrue("exp 3256 paid: level up", heroInt("getLevel") > 1);
        d.screenshot("target/shots/result.png");
        int before = heroInt("getGold") + items().size();
        // Each FIRE reveals one reward, and rewardIndex counts from 1 to 3.
        for (int i = 1; i <= 3; i++) {
            d.press(GameDriver.FIRE);
            int n = i;
            d.waitFor(() -> d.intField(result, "rewardIndex") == n, 1000);
        }
        // A reward may be gold or an item, so the test checks their sum.
        assertTrue("rewards paid", heroInt("getGold") + items().size() > before);
        assertTrue(items().size() >= count);
        // After the last reward, FIRE returns to the town.
        d.press(GameDriver.FIRE);
        waitTown();
        assertEquals("stage 2 unlocked", 2, d.intField(gs(), "mapIndex"));
    }
}
