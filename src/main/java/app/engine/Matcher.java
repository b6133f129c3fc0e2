/*
 * Declares a strict and a non-strict ordering test between two arbitrary objects.
 */
package app.engine;

public interface Matcher {
    boolean lessThan(Object o1, Object o2);

    boolean lessOrEqual(Object o1, Object o2);
}
