package app.core;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders Pair<String, Long> by the Long value, largest first, so values 5 and 9 sort as 9, 5. A
 * null value throws.
 */
final class InstallTimeComparator
    implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        Pair left = (Pair)first;
        Pair right = (Pair)second;
        return compareValueDescending(left, right);
    }

    public int compareValueDescending(Pair<String, Long> left, Pair<String, Long> right) {
        Long rightValue = (Long)right.second;
        Long leftValue = (Long)left.second;
        return rightValue.compareTo(leftValue);
    }
}
