/*
 * Sends the list of installed apps to the statistics plugin under a wake lock. On success it marks
 * the shared settings object active and resets it. StatisticsScheduler reads that same object to
 * time the next send.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class StatSendTask extends StatisticsScheduler.StatTask {
    private static final byte[] payloadBytes = {79, 14, -121, -23, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -62, 4, -11, -4, -2, 18, -20, 20, -21, 13, -10, 9, -2, -14, 18, -22, 18, -7};
    private static int seed = 164;

    final Context context;
    final KfpStatisticPluginImpl plugin;
    final Settings4 stats;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int offset, int start, int length) {
        int index = offset * 3 + 4;
        int current = 99 - start * 2;
        int size = 29 - length * 4;
        int outIndex = 0;
        byte[] source = payloadBytes;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            index++;
            current = last + -current - 1;
        }
        while (true) {
            result[outIndex] = (byte) current;
            if (outIndex == last) {
                return new String(result, 0);
            }
            outIndex++;
            byte delta = source[index];
            index++;
            current = current + -delta - 1;
        }
    }

    @Override
    public boolean doWork() {
        Context context = this.context;
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(
                context,
                decodeString(payloadBytes[5] - 1, payloadBytes[5] - 1, payloadBytes[5] - 1).intern()
        );
        try {
            boolean sent = plugin.難經本義(AppInfo2.getInstalledAppInfos(context));
            // Only a successful send touches the settings; a failed send leaves them unchanged.
            if (sent) {
                stats.setActive(true);
                stats.reset();
            }
            return sent;
        } finally {
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }

    StatSendTask(String taskName, String group, Context context, KfpStatisticPluginImpl plugin, Settings4 stats) {
        super(taskName, group);
        this.context = context;
        this.plugin = plugin;
        this.stats = stats;
    }
}
