/*
 * Builds fixed drop tables for eight stages of three tiers each, then picks one entry at random
 * for an encounter. initTables fills every tier with six-short entries, copying ids and types from
 * the GameData singleton, and nests the tiers into per-stage arrays and then the allDrops cube.
 * pickEncounter indexes that cube by stage and difficulty and rolls a value from 0 to 599. It
 * returns a DropIcon for the first entry whose threshold is above the roll and whose slot mask
 * holds the bit from slotTypeBit. The constructor builds the tables, so GameData must be usable by
 * the time an EncounterTables is created.
 */
package unnamed;

/**
 * Every table is a public, mutable array. allDrops holds references to the same tier arrays as the
 * named fields, so changing an element through either path shows up in both. Assigning a new array
 * to a tier field does not reach allDrops until initTables runs again.
 */
public class EncounterTables {
    // Each table holds entries of 6 shorts: id, type, min level, max level, roll threshold (out of 600), slot type mask.
    public short[] stage1Tier1Drops;
    /**
     * Tier 2 of stage 1, which pickEncounter selects for stage 1 with difficulty 2.
     */
    public short[] stage1Tier2Drops;
    /**
     * Tier 3 of stage 1, selected by difficulty 3; no difficulty value maps past this third tier.
     */
    public short[] stage1Tier3Drops;

    /**
     * Stage 2 tiers, reached as allDrops[1][0..2]; difficulty 0 and 1 both land on Tier1.
     */
    public short[] stage2Tier1Drops;
    public short[] stage2Tier2Drops;
    public short[] stage2Tier3Drops;

    /**
     * Stage 3 tiers, reached as allDrops[2].
     */
    public short[] stage3Tier1Drops;
    public short[] stage3Tier2Drops;
    public short[] stage3Tier3Drops;

    /**
     * Stage 4 tiers, reached as allDrops[3].
     */
    public short[] stage4Tier1Drops;
    public short[] stage4Tier2Drops;
    public short[] stage4Tier3Drops;

    /**
     * Stage 5 tiers, reached as allDrops[4].
     */
    public short[] stage5Tier1Drops;
    public short[] stage5Tier2Drops;
    public short[] stage5Tier3Drops;

    /**
     * Stage 6 tiers, reached as allDrops[5].
     */
    public short[] stage6Tier1Drops;
    public short[] stage6Tier2Drops;
    public short[] stage6Tier3Drops;

    /**
     * Stage 7 tiers, reached as allDrops[6].
     */
    public short[] stage7Tier1Drops;
    public short[] stage7Tier2Drops;
    public short[] stage7Tier3Drops;

    /**
     * Stage 8 tiers, reached as allDrops[7], the last stage pickEncounter can index.
     */
    public short[] stage8Tier1Drops;
    public short[] stage8Tier2Drops;
    public short[] stage8Tier3Drops;

    /**
     * Each per-stage array holds its three tier arrays in the order Tier1, Tier2, Tier3. Its index
     * 0 to 2 is the tier index that pickEncounter derives from difficulty.
     */
    public short[][] stage1Drops;
    public short[][] stage2Drops;
    public short[][] stage3Drops;
    public short[][] stage4Drops;
    public short[][] stage5Drops;
    public short[][] stage6Drops;
    public short[][] stage7Drops;
    public short[][] stage8Drops;

    /**
     * An 8 x 3 cube of tier tables indexed [stage - 1][tier]. pickEncounter reads only through
     * this field, never through the named tier fields.
     */
    public short[][][] allDrops;

    public EncounterTables() {
        // Building here lets pickEncounter index allDrops straight after construction. It also
        // means GameData.getInstance() is called during construction.
        initTables();
    }

    /**
     * This method is public and can be called again. It replaces every field with new arrays and
     * rereads GameData, so the ids and types copied into the tables as primitives are refreshed.
     * Code that kept references to the old arrays still sees the old contents. The (short) casts
     * on combined masks are needed because OR-ing slotTypeBit results gives an int.
     */
    public void initTables() {
        // Nine entries with thresholds from 4 up to 36. A roll of 36 to 599 matches nothing and
        // pickEncounter returns null, so the drop chance is 36/600, or 6%. Example with slot type
        // 6 and roll 5: entry 0 needs a roll below 4 and fails, then entry 1 has threshold 8 and
        // mask bits 8|6, so armor index 0 is returned. The closing -1 entry covers levels 50 to
        // 120 and takes rolls 26 to 35 for slot types 6 to 11.
        stage1Tier1Drops = new short[]{
                GameData.getInstance().getWeaponIndex(0), GameData.getInstance().getWeaponType(0), 1, 1, 4, (short)(slotTypeBit(7) | slotTypeBit(6)),
                GameData.getInstance().getArmorIndex(0), GameData.getInstance().getArmorType(0), 1, 1, 8, (short)(slotTypeBit(8) | slotTypeBit(6)),
                GameData.getInstance().getWeaponIndex(1), GameData.getInstance().getWeaponType(1), 1, 1, 11, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getArmorIndex(1), GameData.getInstance().getArmorType(1), 1, 1, 14, (short)(slotTypeBit(9) | slotTypeBit(7)),
                GameData.getInstance().getAccessoryId(0), GameData.getInstance().getAccessoryType(0), 1, 1, 17, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(2), GameData.getInstance().getWeaponType(2), 1, 1, 18, slotTypeBit(9),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 23, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 26, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 36, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at threshold 43, a drop chance of 43/600, about 7.2%. The two
        // getDrugId entries use the literal type 9 rather than a GameData lookup. Their masks
        // cover slot types 6 to 11, so any roll below 28 that no earlier entry matched falls to
        // getDrugId(0). Rolls 33 to 42 reach the -1 entry, whose level is drawn from 90 to 170.
        stage1Tier2Drops = new short[]{
                GameData.getInstance().getWeaponIndex(11), GameData.getInstance().getWeaponType(11), 1, 1, 4, (short)(slotTypeBit(9) | slotTypeBit(10)),
                GameData.getInstance().getArmorIndex(9), GameData.getInstance().getArmorType(9), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(8), GameData.getInstance().getAccessoryType(8), 1, 1, 7, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(1), GameData.getInstance().getAccessoryType(1), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getWeaponIndex(4), GameData.getInstance().getWeaponType(4), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(2), GameData.getInstance().getAccessoryType(2), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(5), GameData.getInstance().getWeaponType(5), 1, 1, 17, (short)(slotTypeBit(8) | slotTypeBit(8)),
                GameData.getInstance().getArmorIndex(3), GameData.getInstance().getArmorType(3), 1, 1, 19, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(12), GameData.getInstance().getWeaponType(12), 1, 1, 20, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(6), GameData.getInstance().getWeaponType(6), 1, 1, 23, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 28, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 33, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 170, 43, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fifteen entries with thresholds in steps of 5 from 5 to 70, then the -1 entry at 80, a
        // drop chance of about 13.3%. Example with slot type 11 and roll 12: armor 11 (mask 6 to
        // 9), armor 5 and weapon 8 (7|8), accessory 4 (8|9) and accessory 15 (10) all fail the
        // mask test. armor 6, threshold 40 with mask 9|10|11, is returned. The -1 entry rolls a
        // level from 100 to 200.
        stage1Tier3Drops = new short[]{
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(11), GameData.getInstance().getArmorType(11), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(5), GameData.getInstance().getArmorType(5), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(8), GameData.getInstance().getWeaponType(8), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(15), GameData.getInstance().getAccessoryType(15), 1, 1, 35, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 45, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(15), GameData.getInstance().getWeaponType(15), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 55, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(18), GameData.getInstance().getWeaponType(18), 1, 1, 60, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 80, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Ten entries ending at 36 (6%), with the -1 entry ranging from 70 to 150. None of the
        // seven item masks here has the bit for slot type 10 or 11. For those slot types a roll
        // below 23 returns getDrugId(0), 23 to 25 returns getDrugId(1), and 26 to 35 returns the
        // -1 entry. Example with slot 10 and roll 3: entries 1 through 6 pass the threshold but
        // fail the mask, and the scan stops at the drug entry.
        stage2Tier1Drops = new short[]{
                GameData.getInstance().getAccessoryId(0), GameData.getInstance().getAccessoryType(0), 1, 1, 4, (short)(slotTypeBit(7) | slotTypeBit(6)),
                GameData.getInstance().getWeaponIndex(2), GameData.getInstance().getWeaponType(2), 1, 1, 8, (short)(slotTypeBit(8) | slotTypeBit(6)),
                GameData.getInstance().getWeaponIndex(11), GameData.getInstance().getWeaponType(11), 1, 1, 9, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(3), GameData.getInstance().getWeaponType(3), 1, 1, 12, (short)(slotTypeBit(9) | slotTypeBit(7)),
                GameData.getInstance().getArmorIndex(2), GameData.getInstance().getArmorType(2), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(1), GameData.getInstance().getAccessoryType(1), 1, 1, 17, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(4), GameData.getInstance().getWeaponType(4), 1, 1, 18, (short)(slotTypeBit(9) | slotTypeBit(7)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 23, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 26, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 70, 150, 36, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 62, about 10.3%, with the -1 entry from 100 to 180. Example
        // with slot type 6 and roll 17: thresholds 5 and 10 fail, and armor 10 at 15 fails too
        // because 17 is not below 15. Weapon 6 has threshold 20 and mask 6|7, so it is returned.
        stage2Tier2Drops = new short[]{
                GameData.getInstance().getArmorIndex(3), GameData.getInstance().getArmorType(3), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(5), GameData.getInstance().getWeaponType(5), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(10), GameData.getInstance().getArmorType(10), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getWeaponIndex(6), GameData.getInstance().getWeaponType(6), 1, 1, 20, (short)(slotTypeBit(6) | slotTypeBit(7)),
                GameData.getInstance().getAccessoryId(3), GameData.getInstance().getAccessoryType(3), 1, 1, 25, (short)(slotTypeBit(6) | slotTypeBit(7)),
                GameData.getInstance().getArmorIndex(4), GameData.getInstance().getArmorType(4), 1, 1, 30, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 35, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(14), GameData.getInstance().getArmorType(14), 1, 1, 42, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(10), GameData.getInstance().getAccessoryType(10), 1, 1, 47, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 52, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 57, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 180, 62, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 75, a 12.5% drop chance. The -1 entry here gets the 15 rolls
        // from 60 to 74, a wider band than the 5-roll steps before it. Its level is drawn from 50
        // to 120. Armor 14, with mask bit 11 only, is reached by slot type 11 with rolls 45 to 49,
        // and by lower rolls that no earlier entry matched.
        stage2Tier3Drops = new short[]{
                GameData.getInstance().getWeaponIndex(0), GameData.getInstance().getWeaponType(0), 1, 1, 5, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 25, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 30, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 35, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 40, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 45, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(14), GameData.getInstance().getArmorType(14), 1, 1, 50, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 55, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 75, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 42, 7%, with the -1 entry from 90 to 170. Example with slot
        // type 8 and roll 0: weapon 11 (9|10), armor 9 (10|11) and armor 11 (9|11) fail the mask.
        // Armor 5, with mask 6 to 9 at threshold 10, is returned, so slot 8 gets armor 5 for every
        // roll below 10.
        stage3Tier1Drops = new short[]{
                GameData.getInstance().getWeaponIndex(11), GameData.getInstance().getWeaponType(11), 1, 1, 4, (short)(slotTypeBit(9) | slotTypeBit(10)),
                GameData.getInstance().getArmorIndex(9), GameData.getInstance().getArmorType(9), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(11), GameData.getInstance().getArmorType(11), 1, 1, 7, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(5), GameData.getInstance().getArmorType(5), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getWeaponIndex(8), GameData.getInstance().getWeaponType(8), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(15), GameData.getInstance().getAccessoryType(15), 1, 1, 17, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 19, slotTypeBit(9),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(15), GameData.getInstance().getWeaponType(15), 1, 1, 22, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 170, 42, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fifteen entries whose items, masks and thresholds match stage1Tier3Drops entry for
        // entry, except that the closing threshold is 75. That makes rolls 75 to 79, which reach
        // the -1 entry there, return null here. The -1 entry's level runs from 100 to 200.
        stage3Tier2Drops = new short[]{
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(11), GameData.getInstance().getArmorType(11), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(5), GameData.getInstance().getArmorType(5), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(8), GameData.getInstance().getWeaponType(8), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(15), GameData.getInstance().getAccessoryType(15), 1, 1, 35, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 45, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(15), GameData.getInstance().getWeaponType(15), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 55, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(18), GameData.getInstance().getWeaponType(18), 1, 1, 60, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 75, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Twelve entries ending at 58, about 9.7%, with the -1 entry from 50 to 120. The first
        // entry's mask is bit 6 alone, so slot type 6 with a roll of 0 to 5 returns armor 6, while
        // other slot types scan on. For instance, slot 10 with roll 2 skips to accessory 11 at
        // threshold 10.
        stage3Tier3Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, slotTypeBit(6),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 20, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 23, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 26, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 27, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(2), GameData.getInstance().getAccessoryType(2), 1, 1, 28, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 93, a 15.5% drop chance, with the -1 entry from 90 to 180.
        // The gap between thresholds 16 and 31 gives weapon 6 (mask 6|7) rolls 16 to 30 for slot
        // types 6 and 7, which is 15/600. For slot 6 the rolls below 16 go to armor 10, whose mask
        // covers 6 to 9.
        stage4Tier1Drops = new short[]{
                GameData.getInstance().getArmorIndex(3), GameData.getInstance().getArmorType(3), 1, 1, 6, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(5), GameData.getInstance().getWeaponType(5), 1, 1, 12, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(10), GameData.getInstance().getArmorType(10), 1, 1, 16, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getWeaponIndex(6), GameData.getInstance().getWeaponType(6), 1, 1, 31, (short)(slotTypeBit(6) | slotTypeBit(7)),
                GameData.getInstance().getAccessoryId(3), GameData.getInstance().getAccessoryType(3), 1, 1, 37, (short)(slotTypeBit(6) | slotTypeBit(7)),
                GameData.getInstance().getArmorIndex(4), GameData.getInstance().getArmorType(4), 1, 1, 44, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 48, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 55, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(14), GameData.getInstance().getArmorType(14), 1, 1, 57, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(10), GameData.getInstance().getAccessoryType(10), 1, 1, 62, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 68, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 73, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 180, 93, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fourteen entries with thresholds 5, 10, ..., 70, so 70 = 14 x 5 and the drop chance is
        // about 11.7%. The -1 entry draws its level as 150 + r % 91, giving 150 to 240. No item
        // mask here has the bit for slot type 6, so slot 6 gets getDrugId(0) below 60,
        // getDrugId(1) from 60 to 64, and the -1 entry from 65 to 69.
        stage4Tier2Drops = new short[]{
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 5, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 25, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 30, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 35, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 40, slotTypeBit(9),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 45, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(14), GameData.getInstance().getArmorType(14), 1, 1, 55, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 150, 240, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fourteen entries ending at 60, 10%, with the -1 entry from 50 to 120. Example with slot
        // type 7 and roll 0: the first entry is armor 6 with mask bit 7 alone, so it is returned.
        // Slot 6 with the same roll finds no item with bit 6 and falls to getDrugId(0) at
        // threshold 45.
        stage4Tier3Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, slotTypeBit(7),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 24, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 27, (short)(slotTypeBit(9) | slotTypeBit(10)),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 34, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(15), GameData.getInstance().getAccessoryType(15), 1, 1, 36, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 38, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 40, slotTypeBit(10),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fifteen entries ending at 93, 15.5%, sharing the highest threshold in these tables with
        // stage4Tier1Drops. The -1 entry draws 100 + r % 101, so its level runs from 100 to 200.
        // Weapon 18, with mask bit 11 at threshold 53, is reached by slot 11 only, and only with
        // rolls 52 for rolls at or above the accessory 11 threshold.
        stage5Tier1Drops = new short[]{
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 4, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 9, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(11), GameData.getInstance().getArmorType(11), 1, 1, 13, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(5), GameData.getInstance().getArmorType(5), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(8), GameData.getInstance().getWeaponType(8), 1, 1, 24, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(15), GameData.getInstance().getAccessoryType(15), 1, 1, 32, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 39, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 44, slotTypeBit(9),
                GameData.getInstance().getWeaponIndex(15), GameData.getInstance().getWeaponType(15), 1, 1, 48, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 52, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(18), GameData.getInstance().getWeaponType(18), 1, 1, 53, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 63, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 73, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 93, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Twelve entries on the same thresholds as stage3Tier3Drops (6 up to 58, about 9.7%). They
        // differ in the ninth entry, which takes accessory 16 where that table has accessory 2.
        // The -1 entry ranges from 50 to 120 and takes rolls 48 to 57.
        stage5Tier2Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, slotTypeBit(6),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 20, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 23, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 26, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 27, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 28, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 47, about 7.8%. Two item entries follow the getDrugId
        // entries, so they are reached only with rolls of 32 or more. Slot 11 gets weapon 17 for
        // rolls 32 to 34, and slot 8 gets armor 13 for rolls 32 to 36. Other slot types go from
        // getDrugId(1) straight to the -1 entry, levels 50 to 120, at roll 32.
        stage5Tier3Drops = new short[]{
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(6) | slotTypeBit(7)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 9, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 13, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 17, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 21, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 22, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 35, slotTypeBit(11),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 37, slotTypeBit(8),
                -1, -1, 50, 120, 47, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fourteen entries ending at 79, about 13.2%. The -1 entry draws 100 + r % 121, a level
        // from 100 to 220. For slot types 7 and 8, weapon 9 (mask 7|8) takes rolls 16 to 30 after
        // armor 6 at threshold 16, which also carries bits 7 and 8.
        stage6Tier1Drops = new short[]{
                GameData.getInstance().getWeaponIndex(7), GameData.getInstance().getWeaponType(7), 1, 1, 6, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(4), GameData.getInstance().getAccessoryType(4), 1, 1, 12, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 16, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 31, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(14), GameData.getInstance().getWeaponType(14), 1, 1, 35, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 40, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 44, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 49, slotTypeBit(9),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 54, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 58, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getArmorIndex(14), GameData.getInstance().getArmorType(14), 1, 1, 59, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 64, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 69, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 220, 79, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fourteen entries on the same thresholds as stage4Tier3Drops (6 up to 60, 10%). They
        // differ in the ninth entry, which takes accessory 16 where that table has accessory 15.
        // The first entry's mask is bit 6 here rather than bit 7, so it is slot type 6 that gets
        // armor 6 for rolls 0 to 5.
        stage6Tier2Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, slotTypeBit(6),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 24, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 27, (short)(slotTypeBit(9) | slotTypeBit(10)),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 34, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 36, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 38, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 40, slotTypeBit(10),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Ten entries ending at 33, a 5.5% drop chance, the lowest among these tables. The first
        // entry, accessory 6, has the full mask for slot types 6 to 11, so rolls 0 to 4 return it
        // whatever the slot type. Slot 11 gets weapon 17 for rolls 24 and 25 and armor 13 for
        // rolls 26 and 27. Other slots reach the -1 entry, levels 50 to 120, at 24.
        stage6Tier3Drops = new short[]{
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 5, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 9, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 12, slotTypeBit(8),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 14, (short)(slotTypeBit(7) | slotTypeBit(9)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 19, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 24, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 26, slotTypeBit(11),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 28, slotTypeBit(11),
                -1, -1, 50, 120, 33, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Twelve entries on the thresholds also used by stage3Tier3Drops and stage5Tier2Drops (6
        // up to 58). The first entry, armor 6, has mask bit 7, so slot type 7 takes it with rolls
        // 0 to 5. The -1 entry's level is drawn from 50 to 120.
        stage7Tier1Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, slotTypeBit(7),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 20, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 23, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 26, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 27, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 28, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries ending at 46, about 7.7%. Example with slot type 8 and roll 33: weapon
        // 17 at 34 passes the threshold, but its mask is bit 11, so the scan moves on. Armor 13 at
        // 36 with mask bit 8 is returned, which means slot 8 gets armor 13 for rolls 32 to 35.
        stage7Tier2Drops = new short[]{
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 9, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 13, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 17, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 21, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 22, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 34, slotTypeBit(11),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 36, slotTypeBit(8),
                -1, -1, 50, 120, 46, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Twelve entries in steps of 5 up to 60, a 10% drop chance, with the -1 entry from 50 to
        // 120. No item mask here has the bit for slot type 6. Slot 6 therefore gets getDrugId(0)
        // for rolls 0 to 29, getDrugId(1) for 30 to 34, and the -1 entry for 35 to 59.
        stage7Tier3Drops = new short[]{
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 5, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 10, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 15, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 20, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 30, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 35, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 40, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 45, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(14), GameData.getInstance().getAccessoryType(14), 1, 1, 50, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 55, slotTypeBit(8),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Fourteen entries ending at 60, 10%. The -1 entry has the widest level span in these
        // tables: 150 + r % 151, from 150 to 300. Weapon 16 carries mask 7|8|10, so slot types 7
        // and 8 could reach it only with rolls at or above the earlier entries that also carry
        // their bits.
        stage8Tier1Drops = new short[]{
                GameData.getInstance().getArmorIndex(6), GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(11), GameData.getInstance().getAccessoryType(11), 1, 1, 10, slotTypeBit(8),
                GameData.getInstance().getWeaponIndex(9), GameData.getInstance().getWeaponType(9), 1, 1, 15, slotTypeBit(9),
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 20, slotTypeBit(9),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 24, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 27, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 30, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 34, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(10)),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 36, (short)(slotTypeBit(9) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 38, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 40, slotTypeBit(10),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 150, 300, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Thirteen entries on the same thresholds as stage5Tier3Drops (6 up to 47, about 7.8%).
        // The first entry's mask here is 7|8 rather than 6|7. As a result, no item carries the bit
        // for slot type 6: slot 6 gets getDrugId(0) below 27, getDrugId(1) from 27 to 31, and the
        // -1 entry, levels 50 to 120, from 32 to 46.
        stage8Tier2Drops = new short[]{
                GameData.getInstance().getArmorIndex(7), GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getArmorIndex(12), GameData.getInstance().getArmorType(12), 1, 1, 9, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(5), GameData.getInstance().getAccessoryType(5), 1, 1, 13, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 17, slotTypeBit(11),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 21, slotTypeBit(10),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 22, slotTypeBit(11),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 35, slotTypeBit(11),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 37, slotTypeBit(8),
                -1, -1, 50, 120, 47, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        // Twelve entries ending at 53, about 8.8%. Accessory 16, at threshold 14, has the full
        // mask, so any roll below 14 yields a drop by that entry at the latest. Slot types 7 and 8
        // get accessory 6 for rolls 0 to 4, and slot 9 gets weapon 16 for rolls 0 to 9.
        stage8Tier3Drops = new short[]{
                GameData.getInstance().getAccessoryId(6), GameData.getInstance().getAccessoryType(6), 1, 1, 5, (short)(slotTypeBit(7) | slotTypeBit(8)),
                GameData.getInstance().getWeaponIndex(16), GameData.getInstance().getWeaponType(16), 1, 1, 10, slotTypeBit(9),
                GameData.getInstance().getAccessoryId(16), GameData.getInstance().getAccessoryType(16), 1, 1, 14, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getAccessoryId(12), GameData.getInstance().getAccessoryType(12), 1, 1, 17, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(13), GameData.getInstance().getAccessoryType(13), 1, 1, 18, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                GameData.getInstance().getDrugId(0), 9, 1, 1, 29, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getDrugId(1), 9, 1, 1, 34, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                GameData.getInstance().getWeaponIndex(17), GameData.getInstance().getWeaponType(17), 1, 1, 36, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(14), GameData.getInstance().getAccessoryType(14), 1, 1, 38, slotTypeBit(11),
                GameData.getInstance().getAccessoryId(17), GameData.getInstance().getAccessoryType(17), 1, 1, 39, slotTypeBit(10),
                GameData.getInstance().getArmorIndex(13), GameData.getInstance().getArmorType(13), 1, 1, 43, slotTypeBit(8),
                -1, -1, 50, 120, 53, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };


        // Position in this array fixes the tier index: Tier1 sits at 0, which pickEncounter
        // reaches for difficulty 0 or 1.
        stage1Drops = new short[][]{
                stage1Tier1Drops,
                stage1Tier2Drops,
                stage1Tier3Drops
        };

        // Same tier order for stage 2; allDrops[1] points to this array.
        stage2Drops = new short[][]{
                stage2Tier1Drops,
                stage2Tier2Drops,
                stage2Tier3Drops
        };

        stage3Drops = new short[][]{
                stage3Tier1Drops,
                stage3Tier2Drops,
                stage3Tier3Drops
        };

        stage4Drops = new short[][]{
                stage4Tier1Drops,
                stage4Tier2Drops,
                stage4Tier3Drops
        };

        stage5Drops = new short[][]{
                stage5Tier1Drops,
                stage5Tier2Drops,
                stage5Tier3Drops
        };

        stage6Drops = new short[][]{
                stage6Tier1Drops,
                stage6Tier2Drops,
                stage6Tier3Drops
        };

        stage7Drops = new short[][]{
                stage7Tier1Drops,
                stage7Tier2Drops,
                stage7Tier3Drops
        };

        // Stage 8 is the last entry of allDrops. pickEncounter with stage 8 reads index 7, and
        // stage 9 or higher indexes past the end.
        stage8Drops = new short[][]{
                stage8Tier1Drops,
                stage8Tier2Drops,
                stage8Tier3Drops
        };

        // Index here is stage minus 1. The nesting stores references to the stage arrays rather
        // than copies of their contents.
        allDrops = new short[][][]{
                stage1Drops,
                stage2Drops,
                stage3Drops,
                stage4Drops,
                stage5Drops,
                stage6Drops,
                stage7Drops,
                stage8Drops
        };
    }

    /**
     * Maps slot types 6 through 11 to one bit each, from 0x1 to 0x20, the bits every table mask is
     * built from. Any other input, such as 5, 12 or a negative value, returns 0x1 and so behaves
     * like slot type 6. The result is a byte; OR-ing several results promotes to int, which is why
     * the tables cast those masks to short.
     */
    public static byte slotTypeBit(int slotType) {
        // The values double from one slot type to the next, so slot type n gets 1 << (n - 6) for n
        // from 6 to 11; for example, 9 gives 0x8.
        int bit6 = 0x1;
        int bit7 = 0x2;
        int bit8 = 0x4;
        int bit9 = 0x8;
        int bit10 = 0x10;
        int bit11 = 0x20;

        // Only exact matches of 6 to 11 return their own bit; no range mapping is done for other
        // values.
        switch (slotType) {
            case 6:
                return (byte) bit6;
            case 7:
                return (byte) bit7;
            case 8:
                return (byte) bit8;
            case 9:
                return (byte) bit9;
            case 10:
                return (byte) bit10;
            case 11:
                return (byte) bit11;
        }

        // Reached for every value outside 6 to 11. Returning 0x1 means such a call still matches
        // entries whose mask has the slot type 6 bit, including the full masks of the getDrugId
        // and -1 entries.
        return (byte) bit6; // Default
    }

    /**
     * Returns a DropIcon for one rolled entry, or null when stage is 0 or the roll is at or above
     * the chosen table's last threshold. Valid inputs are stage 1 to 8 and difficulty 0 to 3;
     * other values index outside allDrops and throw ArrayIndexOutOfBoundsException. The call draws
     * one random value for the roll and a second only when the matched entry has a level range.
     */
    public DropIcon pickEncounter(int stage, int difficulty, int slotType) {
        // Stage 0 is tested before the decrement, since subtracting 1 would give index -1.
        if (stage == 0) { return null; }
        // Difficulty 0 and 1 both become tier index 0, 2 becomes 1 and 3 becomes 2. A negative
        // difficulty becomes more negative and fails the array access.
        if (difficulty != 0) {
            difficulty -= 1;
        }
        // Stages are numbered from 1, while allDrops is indexed from 0.
        stage -= 1;

        // drops refers to the shared table rather than a copy, so edits made to the public tier
        // arrays affect the next call.
        short[] drops = allDrops[stage][difficulty];
        // Computed once per call. Slot types outside 6 to 11 yield the same bit as 6.
        byte typeBit = slotTypeBit(slotType);

        // Drop entry finder
        int roll = (GameState.getInstance().random.nextInt() >>> 1) % 600; // Non-negative roll below 600
        // Entries are scanned in table order, and drops.length / 6 is the entry count; for
        // example, the 54 shorts of stage1Tier1Drops give 9 entries. The roll above uses >>> 1 to
        // clear the sign bit before % 600.
        for (int c = 0; c < drops.length / 6; c++) {
            // Thresholds rise through each table, so the test is cumulative. For example, roll 10
            // fails thresholds 4 and 8 and first passes at 11. A roll at or above the last
            // threshold passes no entry, and the loop ends without a match.
            if (roll < drops[c * 6 + 4]) {
                // The slot bit itself must be in the mask. An entry that passes the threshold but
                // fails this test is skipped, and the scan goes on to later, higher thresholds, so
                // its share of rolls goes to the next match. Example with stage1Tier1Drops, slot 9
                // and roll 10: threshold 11 passes but its mask 0x6 lacks 0x8, so threshold 14
                // with mask 0xA returns armor index 1.
                if ((drops[c * 6 + 5] & typeBit) == typeBit) {
                    // Drop level finder
                    int level = drops[c * 6 + 2];
                    // Fields 2 and 3 of an entry are the level bounds, and level starts at the
                    // minimum read just above.
                    int maxLevel = drops[c * 6 + 3];
                    int minLevel = drops[c * 6 + 2];
                    // Zero for entries whose bounds are both 1, which leaves level at 1. The -1
                    // entries have spans such as 120 - 50 = 70.
                    int range = maxLevel - minLevel;
                    // With a range of 0 no second random value is drawn, so single-level entries
                    // use one random number per call.
                    if (range > 0) {
                        // The shifted value is non-negative, so % (range + 1) gives 0 to range and
                        // level ends between min and max inclusive. For example, with 50 to 120
                        // the result is 50 + r % 71, from 50 to 120.
                        level += (GameState.getInstance().random.nextInt() >>> 1) % (range + 1);
                    }

                    // DropIcon receives the type narrowed to byte, then the id as stored, then the
                    // level. For a -1 entry both id and type arrive as -1.
                    return new DropIcon((byte)drops[c * 6 + 1], drops[c * 6], level);
                }
            }
        }

        // Reached when no threshold above the roll has a matching mask. Each table ends with a -1
        // entry whose mask covers slot types 6 to 11, and slotTypeBit only returns one of those
        // six bits. Null here therefore means the roll was at or above that last threshold.
        return null;
    }
}
