package app.core;

/**
 * Told where an expanded ad's popup now sits, and when the popup is closed (Play services' zzft).
 */
public interface ReportCallback {
    void onResult(int x, int y, int width, int height);

    void onCompleted();
}
