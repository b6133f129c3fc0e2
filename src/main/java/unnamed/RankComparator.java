package unnamed;

import app.engine.Matcher;

/**
 * Orders Sprite objects by getY(): lessThan is a strict less-than test,
 * lessOrEqual a less-or-equal test.
 */
final class RankComparator implements Matcher {
    /**
     * Strict test: equal y returns false. A non-Sprite argument fails the cast.
     */
    public final boolean lessThan(Object a, Object b) {
        if (((Sprite) a).getY() < ((Sprite) b).getY()) {
            return true;
        }
        if (((Sprite) a).getY() == ((Sprite) b).getY()) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Differs from lessThan only in returning true for equal y.
     */
    public final boolean lessOrEqual(Object a, Object b) {
        if (((Sprite) a).getY() < ((Sprite) b).getY()) {
            return true;
        }
        if (((Sprite) a).getY() == ((Sprite) b).getY()) {
            return true;
        } else {
            return false;
        }
    }
}
