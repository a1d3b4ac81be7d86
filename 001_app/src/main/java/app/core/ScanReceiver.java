package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.Utils;

class ScanReceiver extends BroadcastReceiver {
    final ScanStateListener owner;

    ScanReceiver(ScanStateListener listener) {
        this.owner = listener;
    }

    /**
     * Each broadcast carries a level. Once that level is high, the quick scan starts and
     * unregister() clears option 17, removes this receiver and resumes event 0. Lower levels keep
     * the wait going.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int threatLevel = Utils.getLevelFromIntent(intent);
        if (this.owner.isHighLevel(threatLevel, context)) {
            AppRoot.getAntivirusController().startQuickScan(true);
            this.owner.unregister();
        }
    }
}
