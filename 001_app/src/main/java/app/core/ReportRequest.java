package app.core;

import org.json.JSONObject;

/**
 * Once the script engine is ready, sends it a tracker's report as an active-view update.
 */
@ReportScope
class ReportRequest implements Callbacks.LoadedCallback<JsBridge> {
	final ViewVisibilityTracker tracker;
	final JSONObject payload;

	ReportRequest(ViewVisibilityTracker tracker, JSONObject payload) {
		this.tracker = tracker;
		this.payload = payload;
	}

	@Override
	public void onLoaded(JsBridge engine) {
		engine.sendJson("AFMA_updateActiveView", payload);
	}
}
