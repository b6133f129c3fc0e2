/*
 * Returns hit points, damage and experience for a stage and an index 0-5. Hit points come straight
 * from a table; damage and experience start from per-index bases and are adjusted by stage.
 */
package unnamed;

public final class LevelStats {
    /**
     * Rows are stages 0-8 and the six columns match the index used by all three getters.
     */
    private static int[][] hpTable = new int[][]{new int[]{500, 500, 300, 850, 8000, 8000}, new int[]{500, 500, 300, 850, 8000, 8000}, new int[]{800, 800, 600, 1200, 1800, 1800}, new int[]{1500, 1500, 1200, 1700, 2300, 2300}, new int[]{2200, 2200, 1800, 2500, 3000, 3000}, new int[]{2990, 3127, 3265, 3402, 6000, 6000}, new int[]{3813, 3950, 4087, 4224, 6000, 6000}, new int[]{4636, 4773, 4910, 5047, 9000, 9000}, new int[]{4000, 4000, 2400, 6816, 12000, 12000}};
    private static byte[] damageTable = new byte[]{25, 35, 45, 35, 65, 65};
    private static short[] expTable = new short[]{70, 70, 70, 100, 130, 130};

    public static int getHp(int stage, int index) {
        return hpTable[stage][index];
    }

    public static int getDamage(int stage, int index) {
        int damage = damageTable[index];
        // Indices 4-5 keep their base unless stage is 1, which forces 100. Indices 0-3 gain 10 at
        // stage 2 and 10 plus 15 per stage beyond 2 after that; for example, stage 4 index 0 gives
        // 25+10+30 = 65.
        if (index > 3) {
            if (stage == 1) {
                damage = 100;
            }
        } else if (stage != 1) {
            if (stage == 2) {
                damage += 10;
            } else {
                damage = (damage + 10) + ((stage - 2) * 15);
            }
        }
        return damage;
    }

    public static int getExp(int stage, int index) {
        int exp = expTable[index];
        // Stage 1 with index 4-5 gives 200; otherwise the base grows by 20 per stage above 1, so
        // stage 3 index 3 gives 100+40 = 140.
        if (stage == 1 && index > 3) {
            exp = 200;
        } else {
            exp += (stage - 1) * 20;
        }
        return exp;
    }
}
