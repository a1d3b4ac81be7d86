/*
 * Sends the details of one package to the statistics plugin while a wake lock keeps the device
 * awake. StatisticsScheduler builds it with the package name as its group. doWork wraps the
 * package in a one-element list and hands that list to the plugin. The lock is released whether
 * the send succeeds, fails or throws.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.ArrayList;
import java.util.List;

final class PackageInfoTask extends StatisticsScheduler.StatTask {
    /**
     * Delta table read only by decodeString, which walks it from a computed start index.
     */
    private static final byte[] payloadBytes = {93, -27, -54, -23, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 62, -4, 11, 4, 2, -18, 20, -20, 21, -13, 10, -9, 2, 14, -18, 22, -18, 7};
    private static int seed = 205;

    final Context context;
    final PackageInfo info;
    final KfpStatisticPluginImpl plugin;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int start, int offset, int length) {
        int index = 3 - offset * 4;
        int current = 99 - start * 2;
        int outIndex = -1;
        byte[] source = payloadBytes;
        int size = length * 3 + 29;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            current = index + last - 1;
        }
        while (true) {
            outIndex++;
            result[outIndex] = (byte) current;
            index++;
            if (outIndex == last) {
                return new String(result, 0);
            }
            current = current + source[index] - 1;
        }
    }

    @Override
    public boolean doWork() {
        Context context = this.context;
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(
                context,
                decodeString(payloadBytes[5] + 1, payloadBytes[5] + 1, payloadBytes[5] + 1).intern()
        );
        try {
            List<AppInfo2> arrayList = new ArrayList<>();
            // A NameNotFoundException from fromPackageInfo ends the task with false, and finally
            // still releases the lock.
            arrayList.add(AppInfo2.fromPackageInfo(context, info));
            return plugin.難經本義(arrayList);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } finally {
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }

    PackageInfoTask(String taskName, String group, Context context, PackageInfo packageInfo, KfpStatisticPluginImpl plugin) {
        super(taskName, group);
        this.context = context;
        this.info = packageInfo;
        this.plugin = plugin;
    }
}
