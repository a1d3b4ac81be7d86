package app.core;

import android.content.Context;

/**
 * Labels an option stored as an index into a string array, and gives it a drop-down row.
 */
public final class StringArrayChoice extends LabelBuilder<Integer> {
    private final int arrayResId;

    private StringArrayChoice(int categoryId, int formatId, int arrayResId) {
        super(categoryId, formatId);
        this.arrayResId = arrayResId;
    }

    /** The array item is the whole label. */
    public static StringArrayChoice of(int categoryId, int arrayResId) {
        return new StringArrayChoice(categoryId, -1, arrayResId);
    }

    /** The array item is put into the format string. */
    public static StringArrayChoice ofIndexed(int categoryId, int arrayResId, int formatId) {
        return new StringArrayChoice(categoryId, formatId, arrayResId);
    }

    @Override
    public CheckableItem<SettingKey> createFilter(int page, int item) {
        return new DropDownSettingItem(SettingKey.of(page, item));
    }

    @Override
    protected CharSequence formatLabel(Context context, Integer value) {
        return context.getResources().getStringArray(this.arrayResId)[value.intValue()];
    }
}
