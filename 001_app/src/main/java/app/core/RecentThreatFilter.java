/*
 * Remembers file paths with the time each was last marked, and answers whether a threat's path was
 * marked within the last three seconds. Entries live in a ConcurrentHashMap. markSeen prunes stale
 * entries only once the map holds more than ten, and isRecentlySeen compares the stored time with
 * the current clock.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RecentThreatFilter {

    private static final long ttlMillis = TimeUnit.SECONDS.toMillis(3);
    private static final int maxThreatsCount = 10;
    private final ConcurrentHashMap<String,Long> seenPaths = new ConcurrentHashMap();

    private void evictExpired(long now)
    {
        Iterator<Map.Entry<String,Long>> iter = seenPaths.entrySet().iterator();

        while (iter.hasNext())
        {
            if (!isFresh(now, iter.next().getValue()))
            {
                iter.remove();
            }
        }

        // Once stale entries are gone, any count above ten triggers removal in the map's iteration
        // order, which for ConcurrentHashMap is not the order of insertion.
        int excess = seenPaths.size() - maxThreatsCount;

        if (excess <= 0)
            return;

        iter = seenPaths.entrySet().iterator();

        while (iter.hasNext())
        {
            iter.next();

            if (--excess == 0)
                break;

            iter.remove();
        }
    }

    /**
     * A missing timestamp, or one in the future as after a clock change, counts as stale. Example:
     * an entry marked at 10,000 ms is fresh when checked at 12,500 ms but not at 13,001 ms.
     */
    private static boolean isFresh(long now, Long threatTimestamp) {
        if (threatTimestamp != null) {
            long ts = threatTimestamp;
            return now >= ts && now - ts <= ttlMillis;
        }

        return false;
    }

    public void clear() {
        seenPaths.clear();
    }

    public void markSeen(String path, String type) {
        long now = System.currentTimeMillis();

        // Pruning waits until the map exceeds ten entries, so a smaller map keeps stale entries
        // until they are overwritten or cleared.
        if (seenPaths.size() > maxThreatsCount) {
            evictExpired(now);
        }

        seenPaths.put(path, now);
    }

    public boolean isRecentlySeen(ThreatInfo threatInfo) {
        // The lookup key is getFileFullPath, so markSeen must be called with the same full path
        // string.
        return isFresh(System.currentTimeMillis(),
                seenPaths.get(threatInfo.getFileFullPath()));
    }
}
