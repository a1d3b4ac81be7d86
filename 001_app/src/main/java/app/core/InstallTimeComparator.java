package app.core;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders (package name, first install time) pairs by install time, the earliest first, so the
 * pending new apps are scanned in the order they were installed.
 */
final class InstallTimeComparator implements Comparator<Pair<String, Long>> {
    @Override
    public int compare(Pair<String, Long> a, Pair<String, Long> b) {
        return a.second.compareTo(b.second);
    }
}
