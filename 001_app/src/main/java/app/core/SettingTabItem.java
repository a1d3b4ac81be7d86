/*
 * A list row that shows one settings tab. The row's id comes from the tab's getId, and its label
 * is the tab's name resource fetched as CharSequence, so styling is kept. bindView sets the row's
 * content description to the tab id, shows the label only when showName is true, and sets the icon
 * as the left drawable. Activating the row posts a click event through SettingTabClickListener,
 * while getHandler returns nothing.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import com.evvania.R;

public final class SettingTabItem extends CheckableItem<SettingTab> {
    private static final byte[] ENCODED = {110, 60, 52, -112, 15, -14, 1, 12, -4, 8, 9, -20, 20, 0};
    private static int seed = 143;
    /**
     * When false, the row shows only the icon.
     */
    private final boolean showName;

    public SettingTabItem(SettingTab settingTab, boolean showName) {
        super(decodeString(ENCODED[13], ENCODED[13], -ENCODED[6]).intern(), settingTab, R.layout.kis_fragment_settings_tab);
        this.showName = showName;
    }

    @Override
    public ItemHandler getItemHandler() {
        return new SettingTabClickListener(this);
    }

    @Override
    public ItemHandler getHandler() {
        return null;
    }

    @Override
    protected String getId(SettingTab settingTab) {
        return settingTab.getId();
    }

    @Override
    protected CharSequence getLabel(SettingTab settingTab, Context context) {
        return context.getText(settingTab.getNameResId());
    }

    @Override
    protected void bindView(SettingTab settingTab, Context context, TaggedViewHolder taggedViewHolder) {
        TextView textView = (TextView) taggedViewHolder.findView(R.id.setting_li_name_textview);
        taggedViewHolder.getRoot().setContentDescription(settingTab.getId());
        if (this.showName) {
            textView.setText(getText());
        } else {
            // Clearing the text, rather than leaving it alone, makes sure no earlier label stays
            // in the view.
            textView.setText(null);
        }
        int iconResId = settingTab.getIconResId();
        // An icon id of -1 means no icon: null is passed, which also clears any left drawable
        // already set.
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResId != -1 ? context.getResources().getDrawable(iconResId) : null, null, null, null);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        int index = indexSeed + 4;
        byte[] data = ENCODED;
        // Length is 4 * lengthSeed + 11, so lengthSeed 0 gives 11 bytes. The first byte is 3 *
        // valueSeed + 115.
        int length = (lengthSeed * 4) + 11;
        int value = (valueSeed * 3) + 115;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value + 1;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            // Each later byte equals the previous byte minus the table entry plus 1. The index is
            // incremented before the read, so reading starts at indexSeed + 5.
            value = value + (-data[index]) + 1;
        }
    }
}
