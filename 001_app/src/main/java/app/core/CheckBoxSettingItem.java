/*
 * A setting row that shows a Boolean value as a checkbox. bindRow lets the base class bind the row
 * first, then checks the checkbox to match the stored value and attaches a listener that flips the
 * value on tap. getItemHandler gives a separate handler that flips the value when the whole row is
 * activated. The first argument to the base constructor is built by decodeString from the ENCODED
 * table.
 */
package app.core;

import android.content.Context;
import android.widget.CheckBox;

import com.evvania.R;

public class CheckBoxSettingItem extends SettingRowBase {
    private static final byte[] ENCODED = {86, -22, 103, -74, -14, 15, 0, -11, 5, -7, -8, 4, 5, -3, -2, 8, -9, 13, 9};
    private static int seed = 243;

    public CheckBoxSettingItem(SettingKey settingKey) {
        super(decodeString(ENCODED[6], ENCODED[6] - 1, ENCODED[6]).intern(), settingKey, R.layout.kis_li_setting_checkbox);
    }

    @Override
    protected void bindRow(SettingKey settingKey, Context context, TaggedViewHolder taggedViewHolder) {
        super.bindRow(settingKey, context, taggedViewHolder);
        boolean booleanValue = ((Boolean) getSelectedBackgroundColorRes().value).booleanValue();
        CheckBox checkBox = (CheckBox) taggedViewHolder.findView(R.id.li_setting_checkbox);
        checkBox.setChecked(booleanValue);
        checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox));
    }

    @Override
    public ItemHandler getItemHandler() {
        return new CheckBoxItemListener(this);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The output holds 16 - 4 * lengthSeed bytes, so lengthSeed must be below 4 to leave at
        // least one byte. For example, lengthSeed 1 gives 12 bytes.
        byte[] out = new byte[(16 - (lengthSeed * 4))];
        int last = out.length - 1;
        int index = indexSeed + 4;
        // The first output byte is 3 * valueSeed + 115. Each later byte adds the next table entry,
        // starting at index indexSeed + 5.
        int value = (valueSeed * 3) + 115;
        int pos = -1;
        byte[] data = ENCODED;
        if (data == null) {
            value = last + index;
        }
        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The high-byte constructor turns each byte into one char with a zero high byte.
                return new String(out, 0);
            }
            value += data[index];
        }
    }
}
