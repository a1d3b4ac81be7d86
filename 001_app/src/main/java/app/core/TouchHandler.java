package app.core;

import java.util.Map;

/**
 * Stops the tracker when its own session asks to be untracked.
 */
@ReportScope
class TouchHandler implements EventCallback3 {
	final ViewVisibilityTracker tracker;

	TouchHandler(ViewVisibilityTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onEvent(Message2 message, Map<String, String> params) {
		if (tracker.matchesSession(params)) {
			AppLog.debug("untrack: " + tracker.session.getId());
			tracker.deactivate();
		}
	}
}
