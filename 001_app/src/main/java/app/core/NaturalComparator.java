/*
 * Raw Comparator that orders objects by their own compareTo. Both arguments must be Comparable, or
 * the cast throws ClassCastException.
 */
package app.core;

import java.util.Comparator;

public final class NaturalComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return compareValues((Comparable) obj, (Comparable) obj2);
    }

    public int compareValues(Comparable comparable, Comparable comparable2) {
        return comparable.compareTo(comparable2);
    }
}
