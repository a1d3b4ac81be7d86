/*
 * Queues statistics events onto a shared cached thread pool, one StatTask per event, each built
 * with a decoded task name and a group. The public notify and send methods queue work only when
 * the plugin instance is available. sendPackageInfo also needs the plugin-manager check to pass.
 * start and startService both run the same check. It requires that the SDK is initialized and that
 * the alarm receiver and a permission are declared. Then the full installed-app send runs if the
 * cache TTL has passed since the stored time, and otherwise an alarm is scheduled.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.norsavia.AlarmReceiver;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.plugins.impl.PluginManagerImpl;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StatisticsScheduler {
    private static final byte[] payloadBytes = {54, -108, 3, -112, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -40, 23, -9, 7, -25, 20, -2, 13, -7, -26, -9, 81, -64, -10, 1, 77, -64, -14, 1, -2, 84, -82, 0, 20, -18, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -81, 14, -1, -1, -9, 0, 16, -12, 14, 2, 69, -72, -4, 79, -32, -44, 11, -13, 4, 7, 6, 24, -19, -12, 6, 4, 2, -13, 0, 71, -73, 12, 2, -26, -9, 81, -84, 6, 13, 4, -18, 16, 70, -82, 0, 20, -18, -29, -12, 72, -76, 85, -79, -1, 4, 13, -1, -13, 1, 84, -64, -10, 12, -16, 6, 78, -65, -2, 3, 3, -19, 3, 15, 70, -72, -4, 6, -10, 12, 9, -10, 4, -16, 26, -18, 12, -5, 2, 79, -72, -9, 84, -77, 0, -4, 85, -66, -11, 3, -2, 5, 8, -14, 16, 2, 57, 13, -86, 15, -2, 1, 77, -79, -1, 4, 13, -1, -13, 1, 84, -75, 12, -18, 16, -12, -26, -9, 81, -76, 13, -10, -10, 23, -16, 14, 70, -80, -3, 21, -16, 18, -12, -5, 12, -4, 10, 2, 69, -82, 0, 20, -18, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -40, 23, -9, 7, -25, 20, -2, 13, -7, 44, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -67, 0, 0, -2, -4, 10, 2, 69, -72, -4, 79, -32, -44, 11, -13, 4, 7, 6, 24, -19, -12, 6, 4, 2, -13, 0, 71, -73, 12, 2, -26, -9, 81, -64, -14, 1, 81, -82, 0, 20, -18, 14, -13, 49, -43, 12, 0, 70, -26, -9, 81, -67, -9, -4, 84, -82, 0, 20, -18};
    private static int seed = 172;

    private static final String TAG = StatisticsScheduler.class.getSimpleName();
    /**
     * Cached pool: threads are created on demand and reused, so bursts of events run concurrently
     * with no queue limit.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    private StatisticsScheduler() {}

    private static KfpStatisticPluginImpl getPlugin() {
        return KfpStatisticPluginImpl.難經本義();
    }

    public static void start(Context context) {
        checkAndSchedule(context);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int offset, int length, int start) {
        int current = start + 32;
        int outIndex = 0;
        int index = 294 - offset;
        byte[] source = payloadBytes;
        int size = length + 8;
        byte[] result = new byte[size];
        if (source == null) {
            current = current + -size + 1;
        }
        while (true) {
            int writeIndex = outIndex;
            index++;
            outIndex++;
            result[writeIndex] = (byte) current;
            if (outIndex == size) {
                return new String(result, 0).intern();
            }
            current = current + -source[index] + 1;
        }
    }

    public static void notifyBasesUpdate(int result) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            // The group is a decoded prefix followed by the numeric result, so each result code
            // gets its own group.
            executor.execute(new BasesUpdateTask(decodeString(205, payloadBytes[8], -payloadBytes[291]),
                    decodeString(payloadBytes[8], payloadBytes[44], -payloadBytes[43]) + result, result, plugin));
        }
    }

    public static void startService(Context context) {
        checkAndSchedule(context);
    }

    public static void sendPackageInfo(Context context, PackageInfo packageInfo) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null && isEnabled()) {
            // The package name becomes the task group.
            executor.execute(new PackageInfoTask(decodeString(payloadBytes[197], payloadBytes[7],
                    -payloadBytes[291]),
                    packageInfo.packageName, context, packageInfo, plugin));
        }
    }

    private static void sendStatistics(Context context, KfpStatisticPluginImpl plugin, Settings4 stats) {
        // The group is empty, and stats is handed through so the task can mark and reset it after
        // a successful send.
        executor.execute(new StatSendTask(decodeString(264, payloadBytes[52], -payloadBytes[291]),
                "", context, plugin, stats));
    }

    private static void scheduleAlarm(Context context, Settings4 stats) {
        // The due time timeMillis + ttl - (timeMillis - size) reduces to size + ttl, so the 3000
        // ms added here cancels out. Example: size 1000 and ttl 500 give 1500.
        long timeMillis = System.currentTimeMillis() + 3000;
        long size = stats.getSize();
        AlarmReceiver.scheduleBroadcast(context,
                timeMillis + LicenseConfig.getInstance().getCacheTtl() - (timeMillis - size),
                AlarmReceiver.getIntentAlarmKfpStat(context));
    }

    public static void sendThreatCured(String objectPath, int threatId) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            // objectPath is passed both as the group and as the path sent to the plugin.
            executor.execute(new ThreatCuredTask(decodeString(113, payloadBytes[27], -payloadBytes[291]),
                    objectPath,
                    plugin,
                    objectPath, threatId));
        }
    }

    public static void sendStringList(String event, List<String> data) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            // The event name serves both as the group and as the event sent.
            executor.execute(new StringListSendTask(decodeString(payloadBytes[44], payloadBytes[7],
                    -payloadBytes[291]),
                    event,
                    plugin,
                    event, data));
        }
    }

    private static boolean isEnabled() {
        return PluginManagerImpl.難經本義()
                        .論寸口脈與經經脈榮衛度數()
                        .難經本義();
    }

    private static void checkAndSchedule(Context context) {
        // Before the SDK is initialized, the call only logs and returns, scheduling nothing.
        if (!SdkController.getInstance().isInitialized()) {
            byte length = payloadBytes[86];
            Log.i(TAG, decodeString(seed | 0x13, length, length >>> 1));
            return;
        }
        // A missing receiver or permission is treated as a setup error and throws rather than
        // returning quietly.
        if (!ComponentChecker.hasReceiver(context, AlarmReceiver.class)) {
            throw new RuntimeException(AlarmReceiver.class.getName()
                    + decodeString(248, seed & 0x77, payloadBytes[44]));
        }
        if (!ComponentChecker.hasPermission(context,
                decodeString(291, payloadBytes[27], payloadBytes[21]))) {
            throw new RuntimeException(decodeString(-payloadBytes[164], 61,
                    payloadBytes[21]));
        }
        Settings4 stats = ServiceStateHolder2.getInstance();
        // When isFlat is true, nothing is sent or scheduled.
        if (stats.isFlat()) {
            return;
        }
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null && isEnabled()) {
            long timeMillis = System.currentTimeMillis();
            long size = stats.getSize();
            // The comparison is strict, so at exactly ttl since the stored time an alarm is
            // scheduled instead. Example: stored time 1000 and ttl 500; now 1600 sends
            // immediately, while now 1400 schedules an alarm for 1500.
            if (timeMillis - size > LicenseConfig.getInstance().getCacheTtl()) {
                sendStatistics(context, plugin, stats);
            } else {
                scheduleAlarm(context, stats);
            }
        }
    }

    /**
     * Base for all queued work. run discards the boolean from doWork, so a failed send is neither
     * retried nor reported at this level.
     */
    abstract static class StatTask implements Runnable {
        private final String name;
        private final String group;

        abstract boolean doWork();

        StatTask(String name, String group) {
            this.name = name;
            this.group = group;
        }

        @Override
        public void run() {
            doWork();
        }
    }
}
