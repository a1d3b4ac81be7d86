/*
 * Keeps one process-wide broadcast receiver that tracks whether an active network is connected.
 * getInstance creates it lazily, which fixes its native index and registers it for connectivity
 * broadcasts. Each broadcast then recomputes the connected flag.
 */
package com.norsavia.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the device's network state for the SDK's cloud clients: one per process, registered for
 * connectivity changes. The native side finds it by its index (ServiceLocator passes it on).
 */
public final class NetworkStateNotifier extends BroadcastReceiver {
    private static NetworkStateNotifier sInstance;
    /**
     * Incremented only when the single instance is made, so that instance gets index 1.
     */
    private static int sNextIndex = 1;

    private final int nativeIndex;
    private volatile boolean connected;

    private NetworkStateNotifier(Context context, int nativeIndex) {
        this.nativeIndex = nativeIndex;
        this.connected = isConnected(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetworkStateNotifier getInstance(Context context) {
        if (sInstance == null) {
            // Passing the application context keeps the registration from being tied to a
            // short-lived activity.
            sInstance = new NetworkStateNotifier(context.getApplicationContext(), sNextIndex++);
        }
        return sInstance;
    }

    public int getNativeIndex() {
        return nativeIndex;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Asks the system again instead of reading the intent's extras, so the flag always matches
        // the current active network.
        connected = isConnected(context);
    }
}
