/*
 * Holds one process-wide receiver for the screen on, screen off and user present broadcasts. Once
 * init has registered it, each broadcast goes to every added listener in turn.
 */
package com.norsavia.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers one receiver for the screen broadcasts and passes them to its listeners.
 */
public final class ScreenEventDispatcher extends BroadcastReceiver {
    private static final ScreenEventDispatcher instance = new ScreenEventDispatcher();

    /**
     * Copy-on-write lets onReceive iterate while listeners change, and addIfAbsent keeps a
     * listener from being called twice per broadcast.
     */
    private final CopyOnWriteArrayList<ScreenEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private ScreenEventDispatcher() {
    }

    public static ScreenEventDispatcher getInstance() {
        return instance;
    }

    /** Registers the receiver once, on the application context. */
    public synchronized void init(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Registering on the application context keeps the registration independent of the
            // caller's lifetime.
            context.getApplicationContext().registerReceiver(this, filter);
            // This is set under the lock, so a second init call registers nothing.
            registered = true;
        }
    }

    public void addListener(ScreenEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ScreenEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only screen off gives false; screen on and user present both give true.
        boolean screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        for (ScreenEventListener listener : listeners) {
            listener.onScreenEvent(screenOn, intent);
        }
    }
}
