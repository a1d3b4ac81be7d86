/*
 * Callback contract for receiving Android accessibility events, one call per delivered event.
 */
package app.core;

import android.view.accessibility.AccessibilityEvent;

public interface AccessibilityEventHandler {
	void onAccessibilityEvent(AccessibilityEvent event);
}
