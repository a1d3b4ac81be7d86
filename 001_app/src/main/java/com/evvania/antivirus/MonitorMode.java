package com.evvania.antivirus;

/**
 * Real-time protection mode, stored by its id: 0 off, 1 recommended (new apps and downloads),
 * 2 extended (all files).
 */
public enum MonitorMode {
    Disabled(0),
    Recommended(1),
    Extended(2);

    private final int id;

    MonitorMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** An unknown id gives the recommended mode. */
    public static MonitorMode getById(int id) {
        for (MonitorMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return Recommended;
    }
}
