package com.dorrarex.components.statistics;

/** One kind of statistics the SDK offers, with whether it is being sent. */
public final class Statistics {
    private final StatisticsType type;
    private final boolean enabled;

    public Statistics(StatisticsType type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public StatisticsType getType() {
        return type;
    }
}
