package app.core;

/**
 * Told by PopupOverlay where a resized ad now stands, and when the resize is undone.
 */
@ReportScope
public interface ReportCallback {
	/** The ad was resized to this offset and size (in dp). */
	void onResult(int x, int y, int width, int height);

	/** The ad went back to its size before the resize. */
	void onCompleted();
}
