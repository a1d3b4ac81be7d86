/*
 * A header row that titles a group of settings. Its value is a string resource id, used both as
 * the row id, via String.valueOf, and as the label, resolved through Context.getString. bindView
 * puts the label into the title TextView. Both handler getters return null, so the row does
 * nothing when tapped.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import com.evvania.R;

final class GroupTitleSettingItem extends CheckableItem<Integer> {
    private static final byte[] ENCODED = {95, 81, 109, 87, 16, -13, 2, 13, -3, 9, 10, -6, -9, 5, -4, 7, 19, -19, 13, -9, 10, 9};
    private static int seed = 215;

    GroupTitleSettingItem(Integer num) {
        super(decodeString(0, 0, 0).intern(), num, R.layout.kis_li_setting_group_title, false);
    }

    @Override
    protected String getId(Integer num) {
        return String.valueOf(num);
    }

    @Override
    protected CharSequence getLabel(Integer num, Context context) {
        return context.getString(num.intValue());
    }

    /**
     * getText() holds the label that the base class built from getLabel, so no resource lookup
     * happens here.
     */
    @Override
    protected void bindView(Integer num, Context context, TaggedViewHolder taggedViewHolder) {
        ((TextView) taggedViewHolder.findView(R.id.li_setting_group_title_textview)).setText(getText());
    }

    @Override
    public ItemHandler getItemHandler() {
        return null;
    }

    @Override
    public ItemHandler getHandler() {
        return null;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int index = 3 - (indexSeed * 2);
        int pos = 0;
        // With lengthSeed 0, as in the constructor, the result is 19 bytes long. Each step of
        // lengthSeed removes 3 bytes.
        byte[] out = new byte[(19 - (lengthSeed * 3))];
        byte[] data = ENCODED;
        int value = (valueSeed * 3) + 115;
        int last = out.length - 1;
        if (data == null) {
            value = value + -last + 2;
        }
        while (true) {
            // The index is incremented before each read, so the first step uses entry 4 when
            // indexSeed is 0.
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            // Each byte after the first equals the previous byte minus the current table entry
            // plus 2.
            value = value + (-data[index]) + 2;
        }
    }
}
