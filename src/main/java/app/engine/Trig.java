/*
 * Integer sine for whole degrees, scaled by 1000, read from a table for 0-90 that is mirrored into
 * the other three quadrants.
 */
package app.engine;

public final class Trig {
    // Sine values for 0-90 degrees, scaled by 1000
    private static final short[] sinTable = {
        0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 192, 208, 225, 242, 259,
        276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
        500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682,
        695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839,
        848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946,
        951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996,
        998, 999, 999, 1000, 1000
    };

    public static int sin(int degrees) {
        while (degrees < 0) degrees += 360;
        // Negative inputs are lifted into range first, so sin(-90) becomes angle 270 and returns
        // -1000.
        int angle = degrees % 360;

        if (angle <= 90) return sinTable[angle];
        // Mirroring examples: 120 reads sinTable[60] = 866, and 200 returns -sinTable[20] = -342.
        if (angle <= 180) return sinTable[180 - angle];
        if (angle <= 270) return -sinTable[angle - 180];
        return -sinTable[360 - angle];
    }
}
