package com.evvania.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Told by the application's task queue when the portal synchronisation (task 2) ends: the sync
 * screen then shows its result.
 */
class SyncStatusHandler extends Handler {
    private static final int SYNC_TASK = 2;
    private final KMSSyncActivity activity;

    SyncStatusHandler(KMSSyncActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SYNC_TASK) {
            KMSSyncActivity.markSyncFinished(activity, false);
            KMSSyncActivity.applySyncResult(activity, true);
        }
    }
}
