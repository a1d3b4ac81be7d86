package app.core;

import android.app.Activity;

class ActivityFocusHandler implements WindowCallbackHandler.FocusListener {
    final ActivityFinisher owner;

    ActivityFocusHandler(ActivityFinisher activityFinisher) {
        this.owner = activityFinisher;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean focused) {
        if (focused)
            return;

        if (activity.isFinishing())
            return;

        // While tracking is active, the activity is handled on the next accessibility event.
        if (!ForegroundApp.isTracking()) {
            ActivityFinisher.finishActivity(this.owner, activity);
        } else {
            owner.pendingActivity = activity;
        }
    }
}
