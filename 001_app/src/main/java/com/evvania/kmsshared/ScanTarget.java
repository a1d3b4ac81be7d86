package com.evvania.kmsshared;

/** A file or folder the user asked to have scanned. */
public class ScanTarget {
    public final String path;

    public ScanTarget(String path) {
        this.path = path;
    }
}
