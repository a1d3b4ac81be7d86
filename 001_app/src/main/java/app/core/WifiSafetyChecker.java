package app.core;

import com.norsavia.wifi.WifiStateChangedListener;

/** Checks the reputation of the Wi-Fi network the device is connected to. */
public interface WifiSafetyChecker {
    boolean isCurrentNetworkSafe();

    void setOnWifiStateChangedListener(WifiStateChangedListener listener);
}
