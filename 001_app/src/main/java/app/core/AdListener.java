/*
 * Callback that receives a ViewVisibilityTracker together with a boolean state.
 */
package app.core;

public interface AdListener
{
	void notifyChanged(ViewVisibilityTracker tracker, boolean state);
}
