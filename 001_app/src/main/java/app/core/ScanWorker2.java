package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.dorrarex.components.statistics.popularity.Wlips;

import java.util.List;

/**
 * Sends the stored application popularity data (the apps' MD5 records WlipCheckTask kept) in one
 * statistics session. When the cloud took it, or there was nothing to send, the store is emptied
 * and the time of the send noted (the getCapacity time AlarmScheduler4 counts from). Holds the
 * wake lock it is given until it ends.
 */
final class ScanWorker2 implements Runnable {
    private final Settings4 settingsStore;
    private final PowerManager.WakeLock wakeLock;

    ScanWorker2(Settings4 settingsStore, Context context, PowerManager.WakeLock wakeLock) {
        this.settingsStore = settingsStore;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            List<KeyRecord> records = AlarmScheduler4.splitRecords(settingsStore);
            boolean sent = true;
            if (!records.isEmpty()) {
                Wlips wlips = new Wlips(0);
                for (KeyRecord record : records) {
                    wlips.addApplicationHashes(record.getApkMd5(), record.getDexMd5());
                }
                sent = wlips.sendStatistics();
            }
            if (sent) {
                synchronized (settingsStore) {
                    settingsStore.setRateData(null);
                    settingsStore.setOffset(System.currentTimeMillis());
                    settingsStore.reset();
                }
            }
        } finally {
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }
}
