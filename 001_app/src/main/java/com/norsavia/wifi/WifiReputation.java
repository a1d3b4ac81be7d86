package com.norsavia.wifi;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.WifiSafetyChecker;
import app.core.WifiSafetyCheckerImpl;

@PublicAPI
public final class WifiReputation {

    /**
     * Created once in the constructor, so every call goes to the same checker.
     */
    private WifiSafetyChecker delegate;

    /**
     * Expects the application context; it is handed straight to WifiSafetyCheckerImpl.
     */
    public WifiReputation(Context applicationContext) {
        delegate = new WifiSafetyCheckerImpl(applicationContext);
    }

    /**
     * Determines whether the Wi-Fi network the device is currently connected to is safe.
     *
     * @return <code>true</code> if the current network is considered safe
     */
    public boolean isCurrentNetworkSafe() {
        return delegate.isCurrentNetworkSafe();
    }

    /**
     * Sets a {@link WifiStateChangedListener} to handle its events
     *
     * @param listener {@link WifiStateChangedListener}
     */
    public void setOnWifiStateChangedListener(WifiStateChangedListener listener) {
        delegate.setOnWifiStateChangedListener(listener);
    }
}
