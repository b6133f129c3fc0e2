/*
 * A Vector that sorts its own elements in place with quicksort, ordering them by the lessThan and
 * lessOrEqual tests of the Matcher given at construction.
 */
package app.engine;

import java.util.Vector;

public final class SortedVector extends Vector {
    private Matcher comparator = null;

    public SortedVector(Matcher matcher, int initialCapacity) {
        super(64);
        this.comparator = matcher;
    }

    public final void sort() {
        quickSort(0, size() - 1);
    }

    /**
     * Uses the rightmost element as pivot. The i scan stops on the pivot itself at the latest,
     * because lessThan(pivot, pivot) must be false. The right part is handled by the outer loop
     * instead of a second recursive call.
     */
    private void quickSort(int left, int right) {
        while (right > left) {
            Object pivot = elementAt(right);
            int i = left - 1;
            int j = right;
            while (true) {
                if (!comparator.lessThan(elementAt(++i), pivot)) {
                    while (j > 0
                            && !comparator.lessOrEqual(elementAt(--j), pivot)) {
                    }
                    if (i >= j) {
                        swap(i, right);
                        quickSort(left, i - 1);
                        left = i + 1;
                        break;
                    }
                    swap(i, j);
                }
            }
        }
    }

    private void swap(int a, int b) {
        Object temp = elementAt(a);
        setElementAt(elementAt(b), a);
        setElementAt(temp, b);
    }
}
