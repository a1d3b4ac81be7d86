/*
 * An activity lifecycle event keyed by a weak reference to its activity, with a payload that
 * carries the result pair for activity-result events.
 */
package app.core;

import android.app.Activity;

import com.evvania.ActivityLifecycleEventType;

import java.lang.ref.WeakReference;

public class ActivityEvent2 extends KeyedSetting<WeakReference<Activity>, ActivityLifecycleEventType> {
    public ActivityEvent2(Activity activity, ActivityLifecycleEventType type, Object payload) {
        super(new WeakReference<Activity>(activity), type, payload);
    }

    public Activity getActivity() {
        // Returns null once the activity has been garbage collected.
        return getKey().get();
    }

    public app.core.IntPair2 getResult() {
        requireValue(ActivityLifecycleEventType.OnActivityResult);
        return (app.core.IntPair2) getPayload();
    }
}
