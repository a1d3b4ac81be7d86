package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.accessibility.KasperskyAccessibility;

/**
 * Reconfigures the given service when one specific action arrives. All other actions are ignored.
 */
public class ServiceActionReceiver extends BroadcastReceiver {
    private static final byte[] decodeTable = {86, -102, -52, 91, 51, 17, 19, 31, 17, 7, 10, 24, 20, 14, 28, 22,
            -27, 37, 30, 4, 23, 15, 30, -51, 36, 19, 34, 6, 23, 16, 34, 5, 3, 30, 21, 4, 11, 19, 43, -5, 22, 9, 26, 33,
            -11, 22, 10, 30, 10, 15, 16};
    private static int limit = 240;
    final KasperskyAccessibility service;

    public ServiceActionReceiver(KasperskyAccessibility service) {
        this.service = service;
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = decodeTable;
        int value = valueSeed * 2 + 65;
        int length = 48 - lengthSeed * 4;
        int index = indexSeed + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index - 17;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + table[index] - 17;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentName = decodeString(0, -1, 0);
        // An intent without an action compares unequal here, so nothing is reconfigured.
        if (intentName.intern().equals(intent.getAction())) {
            KasperskyAccessibility.configureService(service);
        }

    }
}
