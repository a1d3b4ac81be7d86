package com.evvania;

import android.app.Activity;

import app.core.ActivityEvent2;

/**
 * Lifecycle steps of the program's screens, posted on the app bus by their controllers
 * (ActivityBase). An OnActivityResult event carries the request and result codes.
 */
public enum ActivityLifecycleEventType {
    Resumed,
    Paused,
    Destroyed,
    OnActivityResult;

    public ActivityEvent2 newEvent(Activity activity) {
        return new ActivityEvent2(activity, this, null);
    }

    public ActivityEvent2 newEvent(Activity activity, Object payload) {
        return new ActivityEvent2(activity, this, payload);
    }
}
