package com.norsavia.antivirus.impl;

import java.io.IOException;

/**
 * The engine's object scanner kinds, and the worker that feeds a stream to the engine while it
 * scans (StreamPump).
 */
public class AvObjectScanner {

    /** On-demand scans run from the user or the schedule; on-access scans come from the monitor. */
    public enum ScannerType {
        OnDemand,
        OnAccsess
    }

    /**
     * Copies a stream for the scan on its own thread; an I/O failure is kept in 一難 for the
     * scanning thread to rethrow.
     */
    public abstract class u96e3u7d93u672cu7fa9 implements Runnable {
        protected volatile IOException 一難;
    }
}
