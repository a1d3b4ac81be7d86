/*
 * Reports connectivity changes to a callback. One method registers this receiver on the context
 * for CONNECTIVITY_ACTION broadcasts and the other unregisters it.
 */
package com.norsavia.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Waits for connectivity changes: 難經本義() registers it, 僅輸入原文() unregisters it; each change
 * passes the active network's type (-1 without one) to the callback.
 */
public class InternetConnectionReceiver extends BroadcastReceiver {
    public interface u96e3u7d93u672cu7fa9 {
        void 難經本義(int status);
    }

    private final Context context;
    private final u96e3u7d93u672cu7fa9 callback;

    public InternetConnectionReceiver(Context context, u96e3u7d93u672cu7fa9 callback) {
        this.context = context;
        this.callback = callback;
    }

    public void 難經本義() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void 僅輸入原文() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must follow a registration.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network type is read from the active network at the time of the broadcast, not from
        // the intent's extras.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        callback.難經本義(info != null ? info.getType() : -1);
    }
}
