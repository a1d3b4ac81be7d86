package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps only the most recently inserted maxSize entries; a further insert drops the
 * oldest one.
 */
public class LimitedMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LimitedMap(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > this.maxSize;
    }
}
