package unnamed;

public class EncounterTables {
    // Each table holds entries of 6 shorts: id, type, min level, max level, roll threshold (out of 600), slot type mask.
    public short[] route1Monsters;
    public short[] route2Monsters;
    public short[] route3Monsters;

    public short[] route4Monsters;
    public short[] route5Monsters;
    public short[] route6Monsters;

    public short[] route7Monsters;
    public short[] route8Monsters;
    public short[] route9Monsters;

    public short[] route10Monsters;
    public short[] route11Monsters;
    public short[] route12Monsters;

    public short[] route13Monsters;
    public short[] route14Monsters;
    public short[] route15Monsters;

    public short[] route16Monsters;
    public short[] route17Monsters;
    public short[] route18Monsters;

    public short[] route19Monsters;
    public short[] route20Monsters;
    public short[] route21Monsters;

    public short[] route22Monsters;
    public short[] route23Monsters;
    public short[] route24Monsters;

    public short[][] regionOne;
    public short[][] regionTwo;
    public short[][] regionThree;
    public short[][] regionFour;
    public short[][] regionFive;
    public short[][] regionSix;
    public short[][] regionSeven;
    public short[][] regionEight;

    public short[][][] allRegions;

    public EncounterTables() {
        initTables();
    }

    public void initTables() {
        route1Monsters = new short[]{
                (short)GameData.getInstance().getIndex(0), (short)GameData.getInstance().getWeaponType(0), 1, 1, 4, (short)(slotTypeBit(7) | slotTypeBit(6)),
                (short)GameData.getInstance().getArmorIndex(0), (short)GameData.getInstance().getArmorType(0), 1, 1, 8, (short)(slotTypeBit(8) | slotTypeBit(6)),
                (short)GameData.getInstance().getIndex(1), (short)GameData.getInstance().getWeaponType(1), 1, 1, 11, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getArmorIndex(1), (short)GameData.getInstance().getArmorType(1), 1, 1, 14, (short)(slotTypeBit(9) | slotTypeBit(7)),
                (short)GameData.getInstance().getPotionId(0), (short)GameData.getInstance().getBuffDurationKind(0), 1, 1, 17, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(2), (short)GameData.getInstance().getWeaponType(2), 1, 1, 18, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 23, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 26, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 36, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route2Monsters = new short[]{
                (short)GameData.getInstance().getIndex(11), (short)GameData.getInstance().getWeaponType(11), 1, 1, 4, (short)(slotTypeBit(9) | slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(9), (short)GameData.getInstance().getArmorType(9), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(8), (short)GameData.getInstance().getBuffDurationKind(8), 1, 1, 7, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(1), (short)GameData.getInstance().getBuffDurationKind(1), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(4), (short)GameData.getInstance().getWeaponType(4), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(2), (short)GameData.getInstance().getBuffDurationKind(2), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(5), (short)GameData.getInstance().getWeaponType(5), 1, 1, 17, (short)(slotTypeBit(8) | slotTypeBit(8)),
                (short)GameData.getInstance().getArmorIndex(3), (short)GameData.getInstance().getArmorType(3), 1, 1, 19, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(12), (short)GameData.getInstance().getWeaponType(12), 1, 1, 20, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(6), (short)GameData.getInstance().getWeaponType(6), 1, 1, 23, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 28, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 33, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 170, 43, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route3Monsters = new short[]{
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(11), (short)GameData.getInstance().getArmorType(11), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(5), (short)GameData.getInstance().getArmorType(5), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(8), (short)GameData.getInstance().getWeaponType(8), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(15), (short)GameData.getInstance().getBuffDurationKind(15), 1, 1, 35, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 45, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(15), (short)GameData.getInstance().getWeaponType(15), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 55, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(18), (short)GameData.getInstance().getWeaponType(18), 1, 1, 60, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 80, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route4Monsters = new short[]{
                (short)GameData.getInstance().getPotionId(0), (short)GameData.getInstance().getBuffDurationKind(0), 1, 1, 4, (short)(slotTypeBit(7) | slotTypeBit(6)),
                (short)GameData.getInstance().getIndex(2), (short)GameData.getInstance().getWeaponType(2), 1, 1, 8, (short)(slotTypeBit(8) | slotTypeBit(6)),
                (short)GameData.getInstance().getIndex(11), (short)GameData.getInstance().getWeaponType(11), 1, 1, 9, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(3), (short)GameData.getInstance().getWeaponType(3), 1, 1, 12, (short)(slotTypeBit(9) | slotTypeBit(7)),
                (short)GameData.getInstance().getArmorIndex(2), (short)GameData.getInstance().getArmorType(2), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(1), (short)GameData.getInstance().getBuffDurationKind(1), 1, 1, 17, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(4), (short)GameData.getInstance().getWeaponType(4), 1, 1, 18, (short)(slotTypeBit(9) | slotTypeBit(7)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 23, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 26, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 70, 150, 36, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route5Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(3), (short)GameData.getInstance().getArmorType(3), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(5), (short)GameData.getInstance().getWeaponType(5), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(10), (short)GameData.getInstance().getArmorType(10), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(6), (short)GameData.getInstance().getWeaponType(6), 1, 1, 20, (short)(slotTypeBit(6) | slotTypeBit(7)),
                (short)GameData.getInstance().getPotionId(3), (short)GameData.getInstance().getBuffDurationKind(3), 1, 1, 25, (short)(slotTypeBit(6) | slotTypeBit(7)),
                (short)GameData.getInstance().getArmorIndex(4), (short)GameData.getInstance().getArmorType(4), 1, 1, 30, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 35, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(14), (short)GameData.getInstance().getArmorType(14), 1, 1, 42, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(10), (short)GameData.getInstance().getBuffDurationKind(10), 1, 1, 47, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 52, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 57, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 180, 62, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route6Monsters = new short[]{
                (short)GameData.getInstance().getIndex(0), (short)GameData.getInstance().getWeaponType(0), 1, 1, 5, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 25, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 30, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 35, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 40, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 45, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(14), (short)GameData.getInstance().getArmorType(14), 1, 1, 50, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 55, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 75, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route7Monsters = new short[]{
                (short)GameData.getInstance().getIndex(11), (short)GameData.getInstance().getWeaponType(11), 1, 1, 4, (short)(slotTypeBit(9) | slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(9), (short)GameData.getInstance().getArmorType(9), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(11), (short)GameData.getInstance().getArmorType(11), 1, 1, 7, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(5), (short)GameData.getInstance().getArmorType(5), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(8), (short)GameData.getInstance().getWeaponType(8), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(15), (short)GameData.getInstance().getBuffDurationKind(15), 1, 1, 17, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 19, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(15), (short)GameData.getInstance().getWeaponType(15), 1, 1, 22, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 170, 42, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route8Monsters = new short[]{
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 5, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 10, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(11), (short)GameData.getInstance().getArmorType(11), 1, 1, 15, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(5), (short)GameData.getInstance().getArmorType(5), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(8), (short)GameData.getInstance().getWeaponType(8), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(15), (short)GameData.getInstance().getBuffDurationKind(15), 1, 1, 35, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 40, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 45, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(15), (short)GameData.getInstance().getWeaponType(15), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 55, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(18), (short)GameData.getInstance().getWeaponType(18), 1, 1, 60, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 75, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route9Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(6)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 20, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 23, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 26, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 27, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(2), (short)GameData.getInstance().getBuffDurationKind(2), 1, 1, 28, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route10Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(3), (short)GameData.getInstance().getArmorType(3), 1, 1, 6, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(5), (short)GameData.getInstance().getWeaponType(5), 1, 1, 12, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(10), (short)GameData.getInstance().getArmorType(10), 1, 1, 16, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(6), (short)GameData.getInstance().getWeaponType(6), 1, 1, 31, (short)(slotTypeBit(6) | slotTypeBit(7)),
                (short)GameData.getInstance().getPotionId(3), (short)GameData.getInstance().getBuffDurationKind(3), 1, 1, 37, (short)(slotTypeBit(6) | slotTypeBit(7)),
                (short)GameData.getInstance().getArmorIndex(4), (short)GameData.getInstance().getArmorType(4), 1, 1, 44, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 48, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 55, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(14), (short)GameData.getInstance().getArmorType(14), 1, 1, 57, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(10), (short)GameData.getInstance().getBuffDurationKind(10), 1, 1, 62, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 68, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 73, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 90, 180, 93, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route11Monsters = new short[]{
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 5, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 10, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 15, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 20, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 25, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 30, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 35, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 40, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 45, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 50, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(14), (short)GameData.getInstance().getArmorType(14), 1, 1, 55, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 65, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 150, 240, 70, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route12Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(7)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 24, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 27, (short)(slotTypeBit(9) | slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 34, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(15), (short)GameData.getInstance().getBuffDurationKind(15), 1, 1, 36, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 38, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 40, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route13Monsters = new short[]{
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 4, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 9, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(11), (short)GameData.getInstance().getArmorType(11), 1, 1, 13, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(5), (short)GameData.getInstance().getArmorType(5), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(8), (short)GameData.getInstance().getWeaponType(8), 1, 1, 24, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(15), (short)GameData.getInstance().getBuffDurationKind(15), 1, 1, 32, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 39, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 44, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getIndex(15), (short)GameData.getInstance().getWeaponType(15), 1, 1, 48, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 52, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(18), (short)GameData.getInstance().getWeaponType(18), 1, 1, 53, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 63, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 73, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 200, 93, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route14Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(6)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 20, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 23, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 26, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 27, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 28, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route15Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(6) | slotTypeBit(7)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 9, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 13, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 17, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 21, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 22, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 35, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 37, (short)(slotTypeBit(8)),
                -1, -1, 50, 120, 47, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route16Monsters = new short[]{
                (short)GameData.getInstance().getIndex(7), (short)GameData.getInstance().getWeaponType(7), 1, 1, 6, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(4), (short)GameData.getInstance().getBuffDurationKind(4), 1, 1, 12, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 16, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 31, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(14), (short)GameData.getInstance().getWeaponType(14), 1, 1, 35, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 40, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 44, (short)(slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 49, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 54, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 58, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(14), (short)GameData.getInstance().getArmorType(14), 1, 1, 59, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 64, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 69, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 100, 220, 79, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route17Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(6)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 24, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 27, (short)(slotTypeBit(9) | slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 30, (short)(slotTypeBit(8) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 34, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 36, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 38, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 40, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route18Monsters = new short[]{
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 5, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 9, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 12, (short)(slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 13, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 14, (short)(slotTypeBit(7) | slotTypeBit(9)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 19, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 24, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 26, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 28, (short)(slotTypeBit(11)),
                -1, -1, 50, 120, 33, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route19Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(7)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 18, (short)(slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 20, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 23, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 26, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 27, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 28, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 38, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 48, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 50, 120, 58, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route20Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 9, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 13, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 17, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 21, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 22, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 34, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 36, (short)(slotTypeBit(8)),
                -1, -1, 50, 120, 46, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route21Monsters = new short[]{
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 5, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 10, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 15, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 20, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 25, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 30, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 35, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 40, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 45, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(14), (short)GameData.getInstance().getBuffDurationKind(14), 1, 1, 50, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 55, (short)(slotTypeBit(8)),
                -1, -1, 50, 120, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route22Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(6), (short)GameData.getInstance().getArmorType(6), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(11), (short)GameData.getInstance().getBuffDurationKind(11), 1, 1, 10, (short)(slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(9), (short)GameData.getInstance().getWeaponType(9), 1, 1, 15, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 20, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 24, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 27, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 30, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 34, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 36, (short)(slotTypeBit(9) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 38, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 40, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 45, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 50, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                -1, -1, 150, 300, 60, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route23Monsters = new short[]{
                (short)GameData.getInstance().getArmorIndex(7), (short)GameData.getInstance().getArmorType(7), 1, 1, 6, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getArmorIndex(12), (short)GameData.getInstance().getArmorType(12), 1, 1, 9, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(5), (short)GameData.getInstance().getBuffDurationKind(5), 1, 1, 13, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 17, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 19, (short)(slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 20, (short)(slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 21, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 22, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 27, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 32, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 35, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 37, (short)(slotTypeBit(8)),
                -1, -1, 50, 120, 47, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };

        route24Monsters = new short[]{
                (short)GameData.getInstance().getPotionId(6), (short)GameData.getInstance().getBuffDurationKind(6), 1, 1, 5, (short)(slotTypeBit(7) | slotTypeBit(8)),
                (short)GameData.getInstance().getIndex(16), (short)GameData.getInstance().getWeaponType(16), 1, 1, 10, (short)(slotTypeBit(9)),
                (short)GameData.getInstance().getPotionId(16), (short)GameData.getInstance().getBuffDurationKind(16), 1, 1, 14, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(12), (short)GameData.getInstance().getBuffDurationKind(12), 1, 1, 17, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(13), (short)GameData.getInstance().getBuffDurationKind(13), 1, 1, 18, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9)),
                (short)GameData.getInstance().getDrugId(0), 9, 1, 1, 29, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getDrugId(1), 9, 1, 1, 34, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11)),
                (short)GameData.getInstance().getIndex(17), (short)GameData.getInstance().getWeaponType(17), 1, 1, 36, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(14), (short)GameData.getInstance().getBuffDurationKind(14), 1, 1, 38, (short)(slotTypeBit(11)),
                (short)GameData.getInstance().getPotionId(17), (short)GameData.getInstance().getBuffDurationKind(17), 1, 1, 39, (short)(slotTypeBit(10)),
                (short)GameData.getInstance().getArmorIndex(13), (short)GameData.getInstance().getArmorType(13), 1, 1, 43, (short)(slotTypeBit(8)),
                -1, -1, 50, 120, 53, (short)(slotTypeBit(6) | slotTypeBit(7) | slotTypeBit(8) | slotTypeBit(9) | slotTypeBit(10) | slotTypeBit(11))
        };


        regionOne = new short[][]{
                route1Monsters,
                route2Monsters,
                route3Monsters
        };

        regionTwo = new short[][]{
                route4Monsters,
                route5Monsters,
                route6Monsters
        };

        regionThree = new short[][]{
                route7Monsters,
                route8Monsters,
                route9Monsters
        };

        regionFour = new short[][]{
                route10Monsters,
                route11Monsters,
                route12Monsters
        };

        regionFive = new short[][]{
                route13Monsters,
                route14Monsters,
                route15Monsters
        };

        regionSix = new short[][]{
                route16Monsters,
                route17Monsters,
                route18Monsters
        };

        regionSeven = new short[][]{
                route19Monsters,
                route20Monsters,
                route21Monsters
        };

        regionEight = new short[][]{
                route22Monsters,
                route23Monsters,
                route24Monsters
        };

        allRegions = new short[][][]{
                regionOne,
                regionTwo,
                regionThree,
                regionFour,
                regionFive,
                regionSix,
                regionSeven,
                regionEight
        };
    }

    public static byte slotTypeBit(int slotType) {
        int man6 = 0x1;
        int man7 = 0x2;
        int man8 = 0x4;
        int man9 = 0x8;
        int man10 = 0x10;
        int man11 = 0x20;

        switch (slotType) {
            case 6:
                return (byte) man6;
            case 7:
                return (byte) man7;
            case 8:
                return (byte) man8;
            case 9:
                return (byte) man9;
            case 10:
                return (byte) man10;
            case 11:
                return (byte) man11;
        }

        return (byte) man6; // Default
    }

    public DropIcon pickEncounter(int regionNo, int routeNo, int slotType) {
        if (regionNo == 0) { return null; }
        if (routeNo != 0) {
            routeNo -= 1;
        }
        regionNo -= 1;

        short[] region = allRegions[regionNo][routeNo];
        byte type = slotTypeBit(slotType);

        // Monster index finder
        int rand = (GameState.getInstance().random.nextInt() >>> 1) % 600; // Non-negative roll below 600
        for (int c = 0; c < region.length / 6; c++) {
            if (rand < region[c * 6 + 4]) {
                if ((region[c * 6 + 5] & type) == type) {
                    // Monster level finder
                    int mLvl = region[c * 6 + 2];
                    int mHigh = region[c * 6 + 3];
                    int mLow = region[c * 6 + 2];
                    int mRange = mHigh - mLow;
                    if (mRange > 0) {
                        mLvl += (GameState.getInstance().random.nextInt() >>> 1) % (mRange + 1);
                    }

                    DropIcon slotSelect = new DropIcon((byte)region[c * 6 + 1], region[c * 6], mLvl);
                    return slotSelect;
                }
            }
        }

        return null;
    }
}
