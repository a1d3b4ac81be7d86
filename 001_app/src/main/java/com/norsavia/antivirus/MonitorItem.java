package com.norsavia.antivirus;

/**
 * A directory under real-time monitoring with its monitor flags.
 */
public class MonitorItem {
    private final String path;
    private final int flags;

    public MonitorItem(String path, int flags) {
        this.path = path;
        this.flags = flags;
    }

    public String getPath() {
        return path;
    }

    public int getFlags() {
        return flags;
    }
}
