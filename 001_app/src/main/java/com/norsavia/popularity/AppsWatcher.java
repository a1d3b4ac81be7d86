/*
 * Reacts to package broadcasts by queuing a WlipCheckTask for the package on a single-thread
 * executor, so checks run one at a time off the main thread. If the SDK is not initialized yet,
 * the package name goes into a file-backed PendingQueue instead. processPending later turns that
 * file into tasks and empties it, and clearPending deletes it. Every path finds the file through
 * getPendingFile, so all of them share one location.
 */
package com.norsavia.popularity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;

import app.core.LicenseConfig;
import app.core.SdkController;
import app.core.ServiceStateHolder2;
import app.core.Settings4;
import app.core.WlipCheckTask;

/**
 * Broadcast receiver, which starts a scan as reaction to a package event,
 * or queues the package while the feature is not enabled
 */
public class AppsWatcher extends BroadcastReceiver {

    private static final String logTag = BroadcastReceiver.class.getSimpleName();
    /**
     * Belongs to each receiver instance; tasks submitted through one AppsWatcher run in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final byte[] encodedStrings = new byte[]{
            43, -6, 41, 95, -4, 23, -19, 22, -10, 7, 13, -5, 11, 3, 19, -64, 59, 2, 24,
            6, -14, 24, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22,
            -6, 11, 4, -59, 39, -10, 7, 13, -5, 11, 3, 31, -25, 8, 5, 6, 4
    };

    private static int decodeKey = 61;

    // Decodes a string from the encoded table.
    private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
        // Builds lengthSeed + 4 bytes, starting at 115 - valueSeed. Each next byte adds
        // table[offset] - 5, reading from offset 22 - 3 * offsetSeed.
        int value = 115 - valueSeed;
        int offset = 22 - offsetSeed * 3;
        byte[] table = encodedStrings;
        int length = lengthSeed + 4;
        int position = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + offset - 5;
            offset++;
        }

        while (true) {
            int index = position;
            position++;
            out[index] = (byte) value;
            if (position == length) {
                return new String(out, 0);
            }

            value = value + table[offset] - 5;
            offset++;
        }
    }

    private void launchTask(Context context, String packageName) {
        // Passes the application context rather than the broadcast context. Each task starts with
        // an Unknown verdict and an Undefined scenario.
        executor.execute(new WlipCheckTask(context.getApplicationContext(), ServiceStateHolder2.getInstance(), packageName, WlipVerdict.Unknown, WlipTrustScenario.Undefined));
    }

    private File getPendingFile(Context context) {
        File dir  = context.getDir("", Context.MODE_PRIVATE);
        // The queue file sits inside a sub-directory of the app's private directory.
        File file = new File(dir, decode(-encodedStrings[26], encodedStrings[27], encodedStrings[27]).intern());
        byte seed = encodedStrings[19];
        return new File(file, decode(seed, seed << 1, encodedStrings[53]).intern());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if (!intent.getAction().equals(decode(encodedStrings[27], encodedStrings[50], encodedStrings[22]).intern())) {
            return;
        }
        if (SdkController.getInstance().isInitialized()) {
            Settings4 scanState = ServiceStateHolder2.getInstance();
            // A task starts only when more than the retry delay has passed since the value from
            // scanState.getSize(); otherwise the event is dropped, not queued. Example: delay
            // 60000, stored 1000, now 62000 gives 61000 > 60000, so the task runs.
            if (System.currentTimeMillis() - scanState.getSize() > LicenseConfig.getInstance()
                    .getRetryDelay()) {
                launchTask(context, packageName);
            }
        } else {
            // Remember the package until it can be scanned.
            try {
                // The queue is built with the argument 30 and a string codec. Any exception is
                // swallowed, and the package is then not remembered.
                PendingQueue<String> queue = new PendingQueue<>(getPendingFile(context), 30, PendingQueue.stringCodec);
                queue.add(packageName);
                queue.save();
            } catch (Exception ignore) {}
        }
    }

    public void clearPending(Context context) {
        // The return value of delete is ignored, so a missing file is not an error.
        getPendingFile(context).delete();
    }

    public void processPending(Context context) {
        try {
            PendingQueue<String> queue = new PendingQueue<>(getPendingFile(context), 30, PendingQueue.stringCodec);
            // A task is launched for every queued package before the queue is cleared and saved.
            // Any exception is swallowed.
            List<String> pendingPackages = queue.readAll();
            if (!pendingPackages.isEmpty()) {
                for (String packageName : pendingPackages) {
                    launchTask(context, packageName);
                }
                queue.clear();
                queue.save();
            }
        } catch (Exception e) {}
    }

}
