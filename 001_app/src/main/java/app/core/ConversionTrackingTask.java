/*
 * Carries one conversion ping's tracker, context, parameters and three flags as final fields, so
 * the ping can run later on another thread with the values fixed at construction.
 */
package app.core;

import android.content.Context;

/**
 * Sends one conversion ping off the caller's thread, through the conversion-tracking SDK's
 * sender (a stand-in here: the ping never goes out).
 */
final class ConversionTrackingTask implements Runnable {
    final AbstractConversionTracker tracker;
    final Context context;
    final com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a parameters;
    final boolean send;
    final boolean remarketing;
    final boolean batch;

    ConversionTrackingTask(AbstractConversionTracker tracker, Context context,
            com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a parameters,
            boolean send, boolean remarketing, boolean batch) {
        this.tracker = tracker;
        this.context = context;
        this.parameters = parameters;
        this.send = send;
        this.remarketing = remarketing;
        this.batch = batch;
    }

    @Override
    public void run() {
        // Nothing at all happens in a run made with send set to false.
        if (!send) {
            return;
        }
        // The call hands g the context, the results of two g calls on parameters, and false.
        com.google.ads.conversiontracking.g.難經本義(context,
                com.google.ads.conversiontracking.g.難經本義(parameters),
                com.google.ads.conversiontracking.g.僅輸入原文(parameters), false);
    }
}
