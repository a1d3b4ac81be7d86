package com.norsavia.antivirus;

/**
 * A directory under real-time monitoring with its monitor flags.
 */
public class MonitorItem {
    public MonitorItem(String path, int flags) {
    }
}
