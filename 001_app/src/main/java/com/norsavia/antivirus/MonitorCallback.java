package com.norsavia.antivirus;

/**
 * Told by the native file-system monitor about each threat it finds in a written file. Answering
 * false rejects the event.
 */
public interface MonitorCallback {
    boolean onMonitorEvent(String filePath, String virusName);
}
