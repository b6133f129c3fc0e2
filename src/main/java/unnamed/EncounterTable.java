/*
 * Picks a random drop from weighted tables grouped by area. rollEncounter chooses a table by a
 * 1-based group index and a variant, shifted by 3 when the bonus flag is set. It sums that table's
 * weights, draws a non-negative number from GameState's random generator and walks the running
 * weight totals to the chosen pair. The result is three bytes: item id, slot and quantity for an
 * item, or -1, -1 and the amount for gold. Group 0 yields null.
 */
package unnamed;

public final class EncounterTable {
    // Each table holds (code, weight) pairs; code / 100 is the slot, code % 100 the item,
    // a negative code stands for an entry of gold, -code its amount
    private short[] area1Table0 = {
        900, 8, -10, 10, 301, 5, 600, 5, 2, 5, 3, 5
    };
    private short[] area1Table1 = {
        602, 5, 5, 5, 303, 5, 6, 5, 410, 5, 709, 6
    };
    private short[] area1Table2 = {
        307, 3, 604, 4, 306, 4, 9, 5, 711, 3
    };
    private short[] area1Table3 = {
        900, 20, 111, 10, -30, 50
    };
    private short[] area1Table4 = {
        410, 5, 709, 6, 113, 1, 514, 1, 900, 10, -50, 10
    };
    private short[] area1Table5 = {
        307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -50, 10
    };
    private short[] area2Table0 = {
        900, 8, -10, 10, 3, 5, 302, 5, 601, 5, 4, 5, 111, 3, 409, 1
    };
    private short[] area2Table1 = {
        603, 5, 304, 5, 114, 5, 7, 5, 710, 5, 411, 5, 900, 5, 901, 1, -40, 10
    };
    private short[] area2Table2 = {
        111, 3, 5, 4, 305, 4, 7, 5, 306, 3
    };
    private short[] area2Table3 = {
        409, 5, 708, 5, 900, 20, -40, 10
    };
    private short[] area2Table4 = {
        710, 4, 411, 4, 815, 3, 514, 2, -50, 10
    };
    private short[] area2Table5 = {
        9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -50, 10
    };
    private short[] area3Table0 = {
        602, 5, 5, 5, 303, 5, 6, 5, 410, 5, 709, 6
    };
    private short[] area3Table1 = {
        307, 3, 604, 4, 306, 4, 9, 5, 711, 3
    };
    private short[] area3Table2 = {
        307, 6, 412, 3, 605, 4, 606, 4, 116, 2
    };
    private short[] area3Table3 = {
        410, 5, 709, 6, 113, 1, 514, 1, 900, 10, -50, 10
    };
    private short[] area3Table4 = {
        307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -70, 10
    };
    private short[] area3Table5 = {
        816, 1, 712, 2, 713, 2, 900, 5, -70, 5
    };
    private short[] area4Table0 = {
        603, 6, 304, 6, 114, 4, 7, 5, 710, 4, 411, 4, 900, 6, 901, 6, -50, 10
    };
    private short[] area4Table1 = {
        111, 3, 5, 4, 305, 4, 7, 5, 306, 3
    };
    private short[] area4Table2 = {
        307, 6, 412, 4, 605, 3, 606, 3, 116, 4
    };
    private short[] area4Table3 = {
        710, 4, 411, 4, 815, 3, 514, 2, -50, 10
    };
    private short[] area4Table4 = {
        9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -70, 10
    };
    private short[] area4Table5 = {
        816, 2, 712, 3, 713, 3, 900, 5, 117, 3, -70, 5
    };
    private short[] area5Table0 = {
        307, 3, 604, 4, 306, 4, 9, 5, 711, 3
    };
    private short[] area5Table1 = {
        307, 6, 412, 3, 605, 4, 606, 4, 116, 2
    };
    private short[] area5Table2 = {
        606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -50, 5
    };
    private short[] area5Table3 = {
        307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -50, 10
    };
    private short[] area5Table4 = {
        816, 1, 712, 2, 713, 2, 900, 5, -100, 5
    };
    private short[] area5Table5 = {
        606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -100, 5
    };
    private short[] area6Table0 = {
        111, 3, 5, 4, 305, 4, 7, 5, 306, 3
    };
    private short[] area6Table1 = {
        307, 6, 412, 4, 605, 3, 606, 3, 116, 4
    };
    private short[] area6Table2 = {
        817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -70, 5
    };
    private short[] area6Table3 = {
        9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -70, 10
    };
    private short[] area6Table4 = {
        816, 2, 712, 3, 713, 3, 900, 5, 117, 3, -100, 5
    };
    private short[] area6Table5 = {
        817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -100, 5
    };
    private short[] area7Table0 = {
        307, 6, 412, 3, 605, 4, 606, 4, 9, 5, 116, 2
    };
    private short[] area7Table1 = {
        606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 10, 117, 2, 413, 2, -150, 5
    };
    private short[] area7Table2 = {
        817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, 714, 2, -150, 5
    };
    private short[] area7Table3 = {
        307, 6, 116, 2, 816, 1, 712, 1, 713, 1, 900, 10, 307, 5, -120, 5
    };
    private short[] area7Table4 = {
        606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 10, 117, 2, 413, 2, -150, 5
    };
    private short[] area7Table5 = {
        817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, 714, 2, -150, 5
    };
    /**
     * Field initializers run in textual order, so these lists must stay below the tables they
     * reference; placed above, they would capture nulls. rollEncounter treats indices 0-2 as
     * normal variants and 3-5 as bonus ones.
     */
    private short[][] area1Tables = {
        area1Table0, area1Table1, area1Table2, area1Table3, area1Table4, area1Table5
    };
    private short[][] area2Tables = {
        area2Table0, area2Table1, area2Table2, area2Table3, area2Table4, area2Table5
    };
    private short[][] area3Tables = {
        area3Table0, area3Table1, area3Table2, area3Table3, area3Table4, area3Table5
    };
    private short[][] area4Tables = {
        area4Table0, area4Table1, area4Table2, area4Table3, area4Table4, area4Table5
    };
    private short[][] area5Tables = {
        area5Table0, area5Table1, area5Table2, area5Table3, area5Table4, area5Table5
    };
    private short[][] area6Tables = {
        area6Table0, area6Table1, area6Table2, area6Table3, area6Table4, area6Table5
    };
    private short[][] area7Tables = {
        area7Table0, area7Table1, area7Table2, area7Table3, area7Table4, area7Table5
    };
    /**
     * Holds no tables, so group index 8 has no valid variant.
     */
    private short[][] area8Tables = new short[0][];
    /**
     * Indexed by groupIndex - 1, so group 1 maps to area1Tables.
     */
    private short[][][] encounterGroups = {
        area1Tables, area2Tables, area3Tables, area4Tables, area5Tables, area6Tables, area7Tables, area8Tables
    };

    public final byte[] rollEncounter(int groupIndex, int variant, boolean bonusTable) {
        short[] group = null;
        if (groupIndex == 0) {
            group = null;
        } else {
            // The caller must keep variant, plus 3 when bonusTable is set, below 6.
            group = bonusTable ? encounterGroups[groupIndex - 1][variant + 3] : encounterGroups[groupIndex - 1][variant];
        }
        byte[] dst = null;
        if (group == null) {
            dst = null;
        } else {
            int weightSum = 0;
            // Each entry is a (code, weight) pair, so half the array length counts the entries.
            int entries = group.length >> 1;
            for (int idx = 0; idx < entries; idx++) {
                weightSum += group[(idx << 1) + 1];
            }
            // The unsigned shift clears the sign bit so the remainder is non-negative, giving roll
            // in 0..weightSum-1. weightSum must be positive.
            int roll = (GameState.getInstance().random.nextInt() >>> 1) % weightSum;
            int accumulator = 0;
            int i = -1;
            // With area1Table3 (weights 20, 10, 50, sum 80), roll 25 passes 20, stops at 30 and
            // picks code 111, giving {11, 1, 1}. Roll 35 runs on to 80 and picks -30, giving {-1,
            // -1, 30}. Because roll is below weightSum, the walk always stops inside the table.
            do {
                i++;
                accumulator += group[(i << 1) + 1];
            } while (roll >= accumulator);
            int code = group[i << 1];
            if (code >= 0) {
                byte slot = (byte) (code / 100);
                byte itemId = (byte) (code % 100);
                // Slot 9 entries take a quantity of 1-10 from the roll's last digit. For example,
                // code 900 in area1Table3 with roll 17 gives {0, 9, 8}.
                if (slot == 9) {
                    byte amount = (byte) ((roll % 10) + 1);
                    dst = new byte[]{itemId, slot, amount};
                } else {
                    dst = new byte[]{itemId, slot, 1};
                }
            } else {
                // Gold is marked by -1 in both the id and slot bytes, and the third byte holds
                // -code cast to a byte.
                dst = new byte[3];
                dst[0] = -1;
                dst[1] = -1;
                dst[2] = (byte) (-code);
            }
        }
        return dst;
    }
}
