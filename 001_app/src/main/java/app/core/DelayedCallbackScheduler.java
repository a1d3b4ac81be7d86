/*
 * Holds one pending delayed task for an ad request and posts it on the main handler, with pause,
 * resume and cancel. scheduleWithDelay stores the request and delay and sets scheduled, but only
 * posts the task when not paused. pause removes any posted task while leaving scheduled set, so
 * resume can clear the flag and post again with the stored delay. A call while a task is pending
 * only logs a warning and keeps the first request. The task receives the context only through a
 * weak reference.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import android.os.Handler;

import com.google.android.gms.ads.internal.zza;

import java.lang.ref.WeakReference;

@ReportScope
public class DelayedCallbackScheduler {
    private static final byte[] lookupBytes = {108, 15, -75, 72, 19, 8, 0, 2, 20, -6, 0, 8, -4, -68, 68,
            6, -65, 85, -10, 4, 15, -10, 17, -8, -69, 80, -1, 6, 3, 0, 13, -11, 1, 15, 2, -7, 18, -80, 73, 15, 0, 1,
            -74, 81, 4, 11, -70, 48, -75, 68, 6, -65, 85, -10, 4, 15, -10, 17, -8, -69, 76, 13, -80, 68, 14, 9, -10, -1,
            6, 24, -86, 86, -13, 8, 0, 2, 20, -6, -4, 2, -51};
    private static int seedValue = 216;
    /**
     * Last request given to scheduleWithDelay; resume passes it in again when re-posting.
     */
    AdRequestParcel callback;
    private final HandlerPoster poster;
    private boolean paused = false;
    private long delayMillis = 0;
    /**
     * True while a task is pending, including while paused, when nothing is actually posted.
     */
    boolean scheduled = false;
    private final Runnable timeoutTask;

    public static class HandlerPoster {
        private final Handler handler;

        public HandlerPoster(Handler handler) {
            this.handler = handler;
        }

        public void removeCallbacks(Runnable task) {
            this.handler.removeCallbacks(task);
        }

        public boolean postDelayed(Runnable task, long delay) {
            return this.handler.postDelayed(task, delay);
        }
    }

    public DelayedCallbackScheduler(zza ctx) {
        this(ctx, new HandlerPoster(AppHelper.mainHandler));
    }

    /**
     * Package-private so a different poster can be supplied in place of the main handler.
     */
    DelayedCallbackScheduler(zza ctx, HandlerPoster poster) {
        this.poster = poster;
        WeakReference contextRef = new WeakReference<>(ctx);
        this.timeoutTask = new ZzaDelayedTask(this, contextRef);
    }

    // Rebuilds an obfuscated string from the delta-encoded lookup table.
    private static String decodeText(int offset, int valueSeed, int lengthSeed) {
        int i = 0;
        int value = 83 - (valueSeed * 3);
        int src = 46 - offset;
        byte[] data = lookupBytes;
        int decodedLength = 35 - lengthSeed;
        byte[] decoded = new byte[decodedLength];
        if (data == null) {
            value = (value + decodedLength) + -3;
        }
        while (true) {
            src++;
            decoded[i] = (byte) value;
            i++;
            if (i == decodedLength) {
                return new String(decoded, 0);
            }
            value = (value + data[src]) + -3;
        }
    }

    public boolean isScheduled() {
        return this.scheduled;
    }

    public void pause() {
        this.paused = true;
        if (this.scheduled) {
            this.poster.removeCallbacks(this.timeoutTask);
        }
    }

    /**
     * Leaves paused unchanged, so a later schedule while paused still only records its state.
     */
    public void cancel() {
        this.scheduled = false;
        this.poster.removeCallbacks(this.timeoutTask);
    }

    public void schedule(AdRequestParcel cb) {
        scheduleWithDelay(cb, 60000L);
    }

    public void scheduleWithDelay(AdRequestParcel cb, long delay) {
        // A duplicate call is ignored, so the first request and delay stay in effect until cancel.
        if (this.scheduled) {
            AppLog.warn(decodeText(lookupBytes[6], lookupBytes[15], lookupBytes[6]).intern());
            return;
        }
        this.callback = cb;
        this.scheduled = true;
        this.delayMillis = delay;
        // When paused, the request is only recorded; resume posts it later.
        if (!this.paused) {
            AppLog.info(new StringBuilder(String.valueOf(decodeText(43, lookupBytes[6], lookupBytes[30]).intern())).append(delay).append(decodeText(22, lookupBytes[22], lookupBytes[22] - 5).intern()).toString());
            this.poster.postDelayed(this.timeoutTask, delay);
        }
    }

    public void resume() {
        this.paused = false;
        if (this.scheduled) {
            // Must be cleared first, or scheduleWithDelay would treat the call as a duplicate and
            // post nothing. The full stored delay is used again: pausing 40000 ms into a 60000 ms
            // wait and resuming waits another 60000 ms.
            this.scheduled = false;
            scheduleWithDelay(this.callback, this.delayMillis);
        }
    }
}
