/*
 * Background task that writes one boolean into the preferences file from
 * SettingsTasks.getPreferences, under a key built by decode. apply writes asynchronously, so
 * execute can return before the value reaches disk.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveFlagTask extends SettingsTasks.BaseTask {
    final boolean enabled;
    final Context context;

    SaveFlagTask(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor edit = SettingsTasks.getPreferences(this.context).edit();
        byte first = encodedName[0];
        edit.putBoolean(decode(first, first, encodedName[9]).intern(), enabled);
        edit.apply();
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        // The output length is 2*lengthSeed + 9 and starts at 117 - 4*valueSeed. Each later byte
        // subtracts the next table entry plus 1, reading from index indexSeed+5 onward.
        int idx = indexSeed + 4;
        byte[] data = encodedName;
        int size = lengthSeed * 2 + 9;
        int value = 117 - (valueSeed * 4);
        int pos = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -last - 1;
        }
        while (true) {
            ++idx;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -data[idx] - 1;
        }
    }

    static {
        seed = 142;
    }

    /**
     * Although it is declared after the static block, this table is still set during class
     * initialization, before execute can read it.
     */
    private static final byte[] encodedName = {0, -85, 32, 36, 1, 13, 5, -10, -13, -1, 3, -4};
    private static int seed;
}
