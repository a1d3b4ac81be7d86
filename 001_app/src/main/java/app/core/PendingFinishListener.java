package app.core;

import android.view.accessibility.AccessibilityEvent;

class PendingFinishListener implements AccessibilityEventHandler {
    final ActivityFinisher owner;

    PendingFinishListener(ActivityFinisher activityFinisher) {
        this.owner = activityFinisher;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (owner.pendingActivity != null) {
            ActivityFinisher.finishActivity(this.owner, owner.pendingActivity);
            owner.pendingActivity = null;
        }
    }
}
