/*
 * Adapts an Activity into the start-activity delegate that AuthorizationClient calls, so launches
 * go through that Activity's startActivityForResult with the caller's request code and their
 * results return to that Activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;

public class ActivityAuthorizationHost implements AuthorizationClient.StartActivityDelegate {
    final AuthorizationClient client;
    private final Activity activity;

    public ActivityAuthorizationHost(AuthorizationClient authorizationClient, Activity activity) {
        this.client = authorizationClient;
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        this.activity.startActivityForResult(intent, i);
    }

    @Override
    public Activity getActivityContext() {
        return this.activity;
    }
}
