package app.core;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Labels an option holding a time (milliseconds) in the device's time format, with a drop-down
 * row.
 */
public final class DateColumnFormat extends LabelBuilder<Number> {
    private DateColumnFormat(int categoryId, int formatId) {
        super(categoryId, formatId);
    }

    public static DateColumnFormat of(int categoryId, int formatId) {
        return new DateColumnFormat(categoryId, formatId);
    }

    @Override
    public CheckableItem<SettingKey> createFilter(int page, int item) {
        return new DropDownSettingItem(SettingKey.of(page, item));
    }

    @Override
    protected CharSequence formatLabel(Context context, Number value) {
        return DateFormat.getTimeFormat(context).format(new Date(value.longValue()));
    }
}
