package com.evvania.privacyprotection;

import android.content.Context;

/**
 * The device's automatic sync switch, which privacy protection turns off while data is hidden
 * (AutoSyncController) so hidden contacts are not synced back.
 */
public abstract class AutoSyncUtils {
    private static AutoSyncUtils instance;

    public static synchronized AutoSyncUtils getInstance() {
        if (instance == null) {
            instance = new AutoSyncUtilsSDKnew();
        }
        return instance;
    }

    public abstract boolean getCurrentAutoSyncState(Context context);

    public abstract void toggleAutoSync(Context context, boolean enabled);
}
