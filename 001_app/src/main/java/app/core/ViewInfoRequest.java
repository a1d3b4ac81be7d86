package app.core;

import org.json.JSONObject;

/**
 * Once the script engine is ready, reports the tracker's first view info.
 */
@ReportScope
class ViewInfoRequest implements Callbacks.LoadedCallback<JsBridge> {
	final ViewVisibilityTracker tracker;
	final JSONObject info;

	ViewInfoRequest(ViewVisibilityTracker tracker, JSONObject info) {
		this.tracker = tracker;
		this.info = info;
	}

	@Override
	public void onLoaded(JsBridge engine) {
		tracker.sendReport(info);
	}
}
