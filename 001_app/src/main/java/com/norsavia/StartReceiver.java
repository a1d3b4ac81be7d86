/*
 * Starts the SDK service on any broadcast, but only while SdkController reports the SDK
 * uninitialized and hasSdkService returns true.
 */
package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.ComponentChecker;
import app.core.SdkController;

@PublicAPI
public final class StartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Starts SDK service if it doesn't run yet
        if (!SdkController.getInstance().isInitialized() && ComponentChecker.hasSdkService(context)) {
            SdkService.start(context);
        }
    }
}
