/*
 * Base for setting rows keyed by a SettingKey. The key string serves as both item key and text.
 * Binding fills a title from the key's LabelBuilder category and a value from the stored option.
 * The key's page selects an option store in OptionRegistry, and its item selects the entry.
 * saveValue writes through that same store, persists it, and refreshes the row and adapter.
 * decodeString builds the warning text from encodedLabels, which the static block fills once at
 * class load.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSLog;

abstract class SettingRowBase extends CheckableItem<SettingKey> {
    private static final String TAG;
    private static int rowIndex;
    private static final byte[] encodedLabels;

    protected SettingRowBase(String text, SettingKey key, int layoutResId) {
        super(text, key, layoutResId);
    }

    @Override
    protected String buildKey(SettingKey key) {
        return key.getKey();
    }

    @Override
    protected CharSequence buildText(SettingKey key, Context context) {
        return key.getKey();
    }

    @Override
    protected void bindItem(SettingKey key, Context context, TaggedViewHolder holder) {
        OptionEntry option = OptionRegistry.getInstance().getOptionStore(key.getPage())
                .getEntry(key.getItem());
        // Without a LabelBuilder for the key, neither view is touched here.
        LabelBuilder labelBuilder = SettingsNavigator.providerFor(key);
        if(labelBuilder != null) {
            TextView labelView = (TextView) holder.findView(R.id.li_setting_title_textview);
            if(labelView != null) {
                int resId = labelBuilder.getCategoryId();
                // A category id of -1 means no title resource, so the title is cleared and a
                // warning is logged under TAG.
                if(resId != -1) {
                    labelView.setText(resId);
                } else {
                    labelView.setText("");
                    String tag = TAG;
                    byte b = encodedLabels[34];
                    KMSLog.warn(tag, decodeString(b, b, b).intern());
                }
            }

            TextView valueView = (TextView) holder.findView(R.id.li_setting_value_textview);
            if(valueView != null) {
                // The builder turns the stored option value into display text; a layout without
                // the value view is skipped.
                valueView.setText(labelBuilder.buildLabel(context, option.value));
            }
        }
    }

    @Override
    public ViewableItem.ItemHandler getHandler() {
        return null;
    }

    /**
     * Resolves the entry for this row's item inside the store chosen by its page; T is set by the
     * caller and not checked.
     */
    protected <T> OptionEntry<T> getSelectedBackgroundColorRes() {
        return this.getNotSelectedTextColorRes().getEntry(((SettingKey)this.getValue()).getItem());
    }

    /**
     * The cast to T is unchecked, so a caller naming the wrong store type fails only where the
     * result is used.
     */
    protected <T extends OptionRegistry.OptionStore> T getNotSelectedTextColorRes() {
        return (T) OptionRegistry.getInstance().getOptionStore(((SettingKey)this.getValue()).getPage());
    }

    /**
     * The value is set and the whole store saved before the row is invalidated and the adapter
     * redraws, so the list shows the saved value. A null adapter skips only the redraw.
     */
    protected <T> void saveValue(ItemListAdapter<?> adapter, T value) {
        OptionRegistry.OptionStore store = getNotSelectedTextColorRes();
        store.setValue(((SettingKey)this.getValue()).getItem(), value);
        store.saveAll();
        this.invalidate();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds length * 4 + 36 bytes. The first is start * 4 + 78, and each next one subtracts the
     * next encodedLabels byte, reading from index * 3 + 4 onward.
     */
    private static String decodeString(int start, int index, int length) {
        int size = length * 4 + 36;
        int letter = start * 4 + 78;
        byte[] keys = encodedLabels;
        int keyIndex = index * 3 + 4;
        int position = -1;
        byte[] letters = new byte[size];
        int last = size - 1;
        if (keys == null) {
            letter = last + -letter;
            keyIndex++;
        }

        while (true) {
            position++;
            letters[position] = ((byte) letter);
            if (position == last) {
                return new String(letters, 0);
            }
            letter += -keys[keyIndex];
            keyIndex++;
        }
    }

    static {
        SettingRowBase.rowIndex = 0x50;
        TAG = SettingRowBase.class.getSimpleName();


        // Assigned in the static initializer, which runs before any call to decodeString.
        encodedLabels = new byte[]{27, 117, 88, -57, -33, 79, -78, 13, -12, 8, 69, -83, 3, 11, 2, -6, 3, -3, 4, 1, 68, -70, -9, -3, 82, -83, 11, -7, -8, 9, 78, -83, 14, -15, 0, 11, -5, 7, 70};
    }
}
