package com.norsavia.antivirus;

/**
 * A directory under real-time monitoring; neither its path nor its flags are kept.
 */
public class MonitorItem {
    public MonitorItem(String path, int flags) {
    }
}
