/*
 * Stores one int in the shared settings preferences under a name rebuilt from the static table. It
 * is a SettingsTasks.BaseTask, so the write happens when that framework calls execute.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class IntPrefWriter extends SettingsTasks.BaseTask {
    private static final byte[] table = new byte[]{16, 51, 82, -98, -18, -3, 20, -13, -4, 18, -24, 4, -2, 2, 5, -3, -6, 23, -17, 13, 1, -10, 6, -1};
    private static int seed = 201;

    final Context context;
    final int value;
    IntPrefWriter(Context context, int value) {
        this.context = context;
        this.value = value;
    }
    @Override
    public void execute() {
        SharedPreferences.Editor editor = SettingsTasks.getPreferences(this.context).edit();
        byte keyByte = table[20];
        editor.putInt(decode(keyByte - 1, keyByte - 1, keyByte - 1).intern(), this.value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in the same process sees the new value.
        editor.apply();
    }
    // Rebuilds an encoded string from the byte table.
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        int index = 3 - indexKey * 3;
        byte[] key = table;
        // The output holds 21 - 3*lengthKey bytes. A lengthKey of 7 or more leaves no room for the
        // first byte, and the write to it throws.
        int length = 21 - lengthKey * 3;
        int value = valueKey * 4 + 119;
        int pos = 0;
        byte[] bytes = new byte[length];
        if(key == null) {
            value = index + value;
        }

        while(true) {
            // index is advanced before each read, so the first table entry used is one past the
            // computed start.
            index++;
            bytes[pos] = (byte)value;
            if(++pos == length) {
                return new String(bytes, 0);
            }

            value += key[index];
        }
    }

}
