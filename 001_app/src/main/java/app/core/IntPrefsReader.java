/*
 * Reads one int from the shared settings preferences, defaulting to 0 when it is unset, and hands
 * it to the callback in a new Bundle. It runs as a SettingsTasks.BaseTask. With a null callback
 * the value is read and then dropped.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class IntPrefsReader extends SettingsTasks.BaseTask{
    private static final byte[] table = new byte[]{48, -95, 22, -80, -18, -3, 20, -13, -4, 18, -24, 4, -2, 2, 5, -3, -6, 23, -17, 13, 1, -10, 6, -1};
    private static int seed = 154;

    final Context context;
    final SettingsTasks.BundleCallback callback;
    IntPrefsReader(Context context, SettingsTasks.BundleCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void execute() {
        SharedPreferences preferences = SettingsTasks.getPreferences(this.context);
        Bundle bundle = new Bundle();
        byte keyByte = table[20];
        // Both decode calls take identical arguments, so the Bundle key matches the preference
        // key. intern makes the two calls share one String instance.
        bundle.putInt(decode(keyByte - 1, keyByte - 1, keyByte - 1).intern(), preferences.getInt(decode(table[20] - 1, table[20] - 1, table[20] - 1).intern(), 0));
        if(this.callback != null) {
            this.callback.onResult(bundle);
        }

    }
    // Rebuilds an encoded string from the byte table.
    private static String decode(int valueKey, int lengthKey, int indexKey) {
        int index = 4 + indexKey * 4;
        // The output holds 21 - 4*lengthKey bytes. Reading starts at 4 + 4*indexKey, and each
        // later byte adds the next table entry to the previous one.
        int length = 21 - lengthKey * 4;
        int pos = 0;
        byte[] key = table;
        int value = 119 + valueKey * 3;
        byte[] bytes = new byte[length];
        if(key == null) {
            index++;
            value = length + value;
        }

        while(true) {
            bytes[pos++] = (byte)value;
            if(pos == length) {
                return new String(bytes, 0);
            }

            byte keyByte = key[index++];
            value += keyByte;
        }
    }
}
