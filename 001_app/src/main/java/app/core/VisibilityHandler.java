package app.core;

import java.util.Map;

/**
 * Hands a view event of the tracker's own session to the tracker.
 */
@ReportScope
class VisibilityHandler implements EventCallback3 {
	final ViewVisibilityTracker tracker;

	VisibilityHandler(ViewVisibilityTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onEvent(Message2 message, Map<String, String> params) {
		if (tracker.matchesSession(params)) {
			tracker.onViewEvent(message.getView(), params);
		}
	}
}
