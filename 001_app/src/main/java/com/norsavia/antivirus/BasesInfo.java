package com.norsavia.antivirus;

import java.util.Date;

/**
 * Release date, record count and size of the loaded bases (BasesStorage.getBasesInfo).
 */
public class BasesInfo {
    private final Date date;
    private final int recordsCount;
    private final long size;

    public BasesInfo(Date date, int recordsCount, long size) {
        this.date = date;
        this.recordsCount = recordsCount;
        this.size = size;
    }

    /** Release time in milliseconds. */
    public long getDate() {
        return date.getTime();
    }

    public int getRecordsCount() {
        return recordsCount;
    }

    public long getSize() {
        return size;
    }

    /** Bases count as loaded when they hold records. */
    public boolean isValid() {
        return recordsCount > 0;
    }

    /** What the engine is told about the bases it loads: their release time. */
    public long getLoadingInfo() {
        return date.getTime();
    }
}
