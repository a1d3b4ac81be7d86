package com.evvania.kmsshared;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Answers the system's query before it stops a package: while the device is locked by anti-theft,
 * the program asks to be restarted, so the lock is not ended by stopping it.
 */
public class PackageRestartReceiver extends BroadcastReceiver {
    private final KMSApplication application;

    public PackageRestartReceiver(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] packages = intent.getStringArrayExtra("android.intent.extra.PACKAGES");
        if (packages == null) {
            return;
        }
        for (String packageName : packages) {
            if (application.getPackageName().equals(packageName)
                    && AntiTheftUtils.isLockActive(application)) {
                setResultCode(Activity.RESULT_OK);
            }
        }
    }
}
