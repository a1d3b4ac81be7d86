/*
 * Holds a detected threat's name and file path, fixed at construction.
 */
package app.core;

public final class DetectionInfo {
    private final String threatName;
    private final String threatPath;

    DetectionInfo(String str, String str2) {
        this.threatName = str;
        this.threatPath = str2;
    }
}
