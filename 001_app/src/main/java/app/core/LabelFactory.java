package app.core;

import android.content.Context;

/**
 * Labels an on/off option: a check box row whose text is the fixed subtitle.
 */
public final class LabelFactory<T> extends LabelBuilder<T> {
    private LabelFactory(int categoryId, int formatId) {
        super(categoryId, formatId);
    }

    public static <T> LabelBuilder<T> create(int categoryId, int subtitleId) {
        return new LabelFactory<T>(categoryId, subtitleId);
    }

    @Override
    public CheckableItem<SettingKey> createFilter(int page, int item) {
        return new CheckBoxSettingItem(SettingKey.of(page, item));
    }

    @Override
    protected CharSequence formatLabel(Context context, T value) {
        // The subtitle alone is shown.
        return null;
    }
}
