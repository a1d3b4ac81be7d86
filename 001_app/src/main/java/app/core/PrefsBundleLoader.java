/*
 * Reads one boolean flag from the shared settings preferences, defaulting to true when it is
 * unset, and delivers it to the callback in a new Bundle. It runs as a SettingsTasks.BaseTask.
 * With a null callback the value is read but not delivered.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class PrefsBundleLoader extends SettingsTasks.BaseTask {
    private static final byte[] table = new byte[]{89, -83, 17, 127, 1, 13, 5, -10, -13, -1, 3, -4};
    private static int seed = 229;

    final Context context;
    final SettingsTasks.BundleCallback callback;
    PrefsBundleLoader(Context context, SettingsTasks.BundleCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void execute() {
        SharedPreferences preferences = SettingsTasks.getPreferences(this.context);
        Bundle bundle = new Bundle();
        byte keyByte = table[4];
        // Both decode calls take identical arguments, so the Bundle key equals the preference key.
        // An unset preference reads as true.
        bundle.putBoolean(decode(keyByte - 1, keyByte - 1, table[9]).intern(), preferences.getBoolean(decode(table[4] - 1, table[4] - 1, table[9]).intern(), true));
        if(this.callback != null) {
            this.callback.onResult(bundle);
        }

    }
    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        int index = indexKey + 4;
        int pos = 0;
        byte[] key = table;
        int value = 117 + valueKey * 2;
        // The output holds 9 + 2*lengthKey bytes. Each later byte subtracts the next table entry
        // plus 1 from the previous byte.
        byte[] bytes = new byte[9 + lengthKey * 2];
        int last = bytes.length - 1;
        if(key == null) {
            value = last + -value - 1;
        }

        while(true) {
            bytes[pos] = (byte)value;
            if(pos++ == last) {
                return new String(bytes, 0);
            }

            index++;
            value += -key[index] - 1;
        }
    }

}
