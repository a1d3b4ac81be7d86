/*
 * A setting row laid out as a drop-down. Its constructor picks the layout and builds its first
 * base-class argument with decodeString, and bindRow only defers to the base class.
 */
package app.core;

import android.content.Context;

import com.evvania.R;

public final class DropDownSettingItem extends ActionSettingItem {
    private static final byte[] ENCODED = {36, 98, 70, -68, -14, 15, 0, -11, 5, -7, -8, 5, 14, -3, 1, -12, 11, 8, -9};
    private static int seed = 117;

    public DropDownSettingItem(SettingKey settingKey) {
        super(decodeString(ENCODED[6], ENCODED[6], ENCODED[6]).intern(), settingKey, R.layout.kis_li_setting_dropdown);
    }

    @Override
    protected void bindRow(SettingKey settingKey, Context context, TaggedViewHolder taggedViewHolder) {
        super.bindRow(settingKey, context, taggedViewHolder);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] data = ENCODED;
        int pos = 0;
        // Table reads start at 2 * indexSeed + 4. That entry is added to form the second byte,
        // because the read happens before the index is incremented.
        int index = (indexSeed * 2) + 4;
        // Length is 16 - 2 * lengthSeed. For example, lengthSeed 3 gives 10 bytes, and any
        // lengthSeed of 8 or more leaves no room for the first write.
        int length = 16 - (lengthSeed * 2);
        int value = (valueSeed * 3) + 115;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + index++;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte step = data[index];
            index++;
            value += step;
        }
    }
}
