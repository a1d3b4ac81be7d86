package app.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorrarex.components.wifireputation.Verdict;
import com.dorrarex.components.wifireputation.WifiReputation;
import com.norsavia.wifi.WifiStateChangedListener;

/**
 * Asks the Wi-Fi reputation lookup about the connected network (by SSID and BSSID); a network
 * is unsafe only when the lookup knows it as untrusted. State changes come from
 * WifiStateNotifier.
 */
public class WifiSafetyCheckerImpl implements WifiSafetyChecker {
    private final Context context;
    private final WifiReputation reputation = new WifiReputation();
    private WifiStateChangedListener listener;

    public WifiSafetyCheckerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCurrentNetworkSafe() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getBSSID() == null) {
            return true;
        }
        return reputation.getVerdict(info.getSSID(), info.getBSSID()) != Verdict.Untrusted;
    }

    @Override
    public void setOnWifiStateChangedListener(WifiStateChangedListener listener) {
        WifiStateNotifier notifier = WifiStateNotifier.getInstance(context);
        if (this.listener != null) {
            notifier.removeListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            notifier.addListener(listener);
        }
    }
}
