/*
 * Keeps the statistics kinds switched on for each native SDK handle, in one process-wide instance.
 * enableStatistics creates a handle's set on first use and adds or removes the kind.
 * isStatisticsEnabled reads that set, and getStatistics reports every StatisticsType with its
 * current switch. All three methods synchronize on the instance, so one thread at a time touches
 * the shared map.
 */
package com.dorrarex.components.statistics;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's statistics switches, per SDK instance (its native handle): every kind is offered,
 * and none is sent until it is enabled (the user's consent).
 */
public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * A handle with no entry counts as every kind off. This class never removes entries, even when
     * a set becomes empty.
     */
    private final Map<Integer, Set<StatisticsType>> enabled = new HashMap<>();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    private StatisticsManager() {
    }

    public synchronized List<Statistics> getStatistics(int nativeHandle) {
        List<Statistics> list = new ArrayList<>();
        for (StatisticsType type : StatisticsType.values()) {
            // Same order as StatisticsType.values(); with the single kind WLIP, the list has one
            // element.
            list.add(new Statistics(type, isStatisticsEnabled(nativeHandle, type)));
        }
        return list;
    }

    public synchronized boolean enableStatistics(int nativeHandle, StatisticsType type, boolean enable) {
        Set<StatisticsType> types = enabled.get(nativeHandle);
        if (types == null) {
            types = EnumSet.noneOf(StatisticsType.class);
            enabled.put(nativeHandle, types);
        }
        if (enable) {
            types.add(type);
        } else {
            types.remove(type);
        }
        // Always true: the return value never signals a failure.
        return true;
    }

    public synchronized boolean isStatisticsEnabled(int nativeHandle, StatisticsType type) {
        Set<StatisticsType> types = enabled.get(nativeHandle);
        return types != null && types.contains(type);
    }
}
