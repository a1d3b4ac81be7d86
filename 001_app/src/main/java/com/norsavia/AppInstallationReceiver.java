/*
 * Passes package-change broadcasts to AppInstallScanner. While the runtime registration made by
 * register is active, a repeat of the same action for the same package within five seconds is
 * dropped. The IntentFilter's action and data scheme come from decode. The same singleton is
 * registered and unregistered.
 */
package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.concurrent.TimeUnit;

import app.core.AppInstallScanner;
import app.core.LimitedMap;

@NotObfuscated
public class AppInstallationReceiver extends BroadcastReceiver {

    private static final byte[] ENCODED = {40, 110, -93, -21, 10, -7, -13, 5, -11, -3, -18, 5, -19, -2, 1, 0, 49, -64,
            -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6,
            -4};
    private static int seed = 203;
    private static final String className = AppInstallationReceiver.class.getSimpleName();
    private static final long DEDUP_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * One shared instance, so unregister removes exactly the receiver that register added.
     */
    private static final AppInstallationReceiver instance = new AppInstallationReceiver();

    private static volatile boolean registered = false;
    private static LimitedMap<EventKey, Long> recentEvents = new LimitedMap<EventKey, Long>(5);

    /**
     * A key's first event is stored and passes. The next event removes the entry and counts as a
     * duplicate only if it comes less than 5000 ms later. For example, events at 1000, 3000 and
     * 3500 ms are stored and passed, then dropped (2000 < 5000), then stored and passed again.
     */
    private static boolean isRecentDuplicate(Intent intent) {
        long now = System.currentTimeMillis();

        AppInstallationReceiver.EventKey key = new AppInstallationReceiver.EventKey(intent);
        Long lastEventTimestamp = recentEvents.get(key);
        if (null == lastEventTimestamp) {
            recentEvents.put(key, now);
            return false;
        }
        recentEvents.remove(key);

        return now - lastEventTimestamp < DEDUP_WINDOW_MILLIS;
    }

    public static synchronized void register(Context context) {
        if (!registered) {
            byte actionIndex = ENCODED[14];
            IntentFilter intentFilter = new IntentFilter(decode(actionIndex, actionIndex, actionIndex).intern());
            byte schemeIndex = ENCODED[15];
            intentFilter.addDataScheme(decode(schemeIndex, schemeIndex, schemeIndex).intern());

            context.registerReceiver(instance, intentFilter);
            // The flag is set only after registerReceiver returns, so if registration throws, it
            // stays false.
            registered = true;
        }
    }

    public static synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(instance);
            registered = false;
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int offsetBase, int valueBase, int lengthBase) {
        // Writes lengthBase * 28 + 7 bytes, starting from 112 - 15 * valueBase. Each next byte is
        // the previous one minus table[pos] minus 5, with pos starting at offsetBase * 6 + 4.
        byte[] table = ENCODED;
        int index = 0;
        int value = 112 - valueBase * 15;
        int length = lengthBase * 28 + 7;
        int pos = offsetBase * 6 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            pos++;
            value = value + -last - 5;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte delta = table[pos];
            pos++;
            value = value + -delta - 5;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When not registered, the duplicate check is skipped and recentEvents is left untouched.
        if (!registered || !isRecentDuplicate(intent)) {
            AppInstallScanner.getInstance().onPackageChanged(context, intent);
        }
    }

    static class EventKey{
        private final String schemeSpecificPart;
        private final String action;

        EventKey(Intent intent){
            // An intent without a data Uri throws NullPointerException here.
            this.schemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
            this.action = intent.getAction();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AppInstallationReceiver.EventKey)) {
                return false;
            }

            AppInstallationReceiver.EventKey e = (AppInstallationReceiver.EventKey) obj;
            return schemeSpecificPart.equals(e.schemeSpecificPart) && action.equals(e.action);
        }

        @Override
        public int hashCode() {
            // Equal keys give equal products, as equals requires.
            return schemeSpecificPart.hashCode() * action.hashCode();
        }
    }
}
