/*
 * Starts an activity for an ad event held in a PulseParcel, or, for a kind-4 event with no request
 * listener, reports a click and passes the event's config to ComponentHolder instead. The activity
 * class name and extra keys are rebuilt at run time from a byte table by decodeString.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    private static final byte[] encodedTable = {3, 120, 103, 73, 14, 0, -61, 59, 10, 2, -6, 7, -5, -53, 53, 15, -8, 16,
            -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 21, 37, -33, 36, 19, -9, 15, -11, 13, 7, -9, 9, 8, -7, -6,
            -31, 32, 13, 2, -27, 33, -29, 41, -15, 15, -4, -9, 26, -40, 35, -9, 11, -7, 1, 14, 0, -61, 59, 10, 2, -6, 7,
            -5, -53, 53, 15, -8, 16, -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 61, 7, 8, -13, 15, -2, -11, 13,
            -60, 67, 9, -15, 15, -4, -9, 26, -73, 73, 0, -12, -32, 43, -1, -2, 11, 8, -40, 25, 19};
    private static int tableSeed = 178;

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(int lengthSeed, int indexSeed, int charSeed) {
        byte[] table = encodedTable;
        // The first character is 115 - 16 * charSeed, and each later one is the previous plus
        // table[index] minus 2, reading the table from indexSeed + 5 onward.
        int current = 115 - (charSeed * 16);
        int pos = -1;
        int index = indexSeed + 4;

        // The output length is lengthSeed + 25, so lengthSeed must be at least -24 or the first
        // write fails.
        int length = lengthSeed + 25;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = (current + last) - 2;
        }
        while (true) {
            pos++;
            decoded[pos] = (byte)current;
            index++;
            if (pos == last) {
                // Each byte becomes one char with a zero high byte.
                return new String(decoded, 0);
            }
            current = (current + table[index]) - 2;
        }
    }

    public void launch(Context context, PulseParcel eventData) {
        launch(context, eventData, true);
    }

    public void launch(Context context, PulseParcel eventData, boolean flag) {
        // A kind-4 event with no request listener opens no activity, and the session listener, if
        // set, hears the click first.
        if (eventData.kind == 4 && eventData.requestListener == null) {
            if (eventData.sessionListener != null) {
                eventData.sessionListener.onAdClicked();
            }
            ComponentHolder.getInstance().zza(context, eventData.config, eventData.eventListener);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, decodeString(-encodedTable[109], encodedTable[18], encodedTable[63]).intern());
        intent.putExtra(decodeString(-encodedTable[45], encodedTable[7], encodedTable[63]).intern(), eventData.options.enabled);
        intent.putExtra(decodeString(encodedTable[5], encodedTable[59], encodedTable[5]).intern(), flag);
        PulseParcel.writeToIntent(intent, eventData);
        if (!AndroidVersion.isAtLeastLollipopLegacy()) {
            intent.addFlags(524288);
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
        // from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        ComponentHolder.getMeridianTable().startActivitySafely(context, intent);
    }
}
