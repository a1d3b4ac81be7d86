/*
 * Work that the receiver hands to the notifier's executor for one broadcast: the statistics
 * manager checks the Wi-Fi state first, then the notifier passes the new network state to its
 * listeners.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

class WifiStateDispatchTask implements Runnable {

    final WifiStateReceiver receiver;
    final Context context;
    final Intent intent;

    WifiStateDispatchTask(WifiStateReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        receiver.owner.statisticsManager.checkWifiState(context);
        receiver.owner.onNetworkStateChanged(context, intent);
    }
}
