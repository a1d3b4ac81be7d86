/*
 * Keeps the layout and scroll listeners attached only while the activity is both started and
 * resumed, and detaches them on pause or stop. The started and resumed flags record lifecycle
 * calls. The listening flag makes repeated register or unregister calls add or remove each
 * listener only once. Registration and scroll removal go through getMeridianTable, while the
 * layout listener is removed through getAbnormalPulseTable.
 */
package app.core;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Helper class for adding and removing listeners to global view tree objects,
 * ensuring they are removed in the appropriate lifecycle stages of an Activity.
 */
public final class ViewTreeListeners {
    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * listening records whether the listeners are attached; started and resumed mirror the last
     * lifecycle calls.
     */
    private boolean listening, started, resumed;

    public ViewTreeListeners(Activity activity,
                             ViewTreeObserver.OnGlobalLayoutListener layoutListener,
                             ViewTreeObserver.OnScrollChangedListener scrollListener) {
        this.activity = activity;
        this.layoutListener = layoutListener;
        this.scrollListener = scrollListener;
    }

    public void onStart() {
        started = true;
        if (resumed) {
            registerListeners();
        }
    }

    private void registerListeners() {
        // With no activity set, nothing is added and listening stays false.
        if (activity == null) return;
        if (!listening) {
            if (layoutListener != null) {
                ComponentHolder.getMeridianTable().addGlobalLayoutListener(activity, layoutListener);
            }
            if (scrollListener != null) {
                ComponentHolder.getMeridianTable().addScrollListener(activity, scrollListener);
            }
            listening = true;
        }
    }

    public void onPause() {
        resumed = false;
        // Pausing detaches right away even though started stays true; onResume attaches again.
        unregisterListeners();
    }

    public void onStop() {
        started = false;
        unregisterListeners();
    }

    private void unregisterListeners() {
        // With no activity set, listening stays as it is, so a later call with an activity can
        // still remove the listeners.
        if (activity == null) return;
        if (listening) {
            if (layoutListener != null) {
                ComponentHolder.getAbnormalPulseTable().removeLayoutListenerFromActivity(activity, layoutListener);
            }
            if (scrollListener != null) {
                ComponentHolder.getMeridianTable().removeScrollListener(activity, scrollListener);
            }
            listening = false;
        }
    }

    public void setActivity(Activity activity) {
        // A later register or unregister acts on whichever activity is set at that moment.
        this.activity = activity;
    }

    public void onResume() {
        resumed = true;
        // Either order works: onStart then onResume, or onResume then onStart, and registration
        // happens once both flags are true.
        if (started) {
            registerListeners();
        }
    }
}
