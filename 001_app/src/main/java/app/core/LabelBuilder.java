package app.core;

import android.content.Context;

/**
 * Specialized option label builder.
 * 
 * @param T Type value to build label for.
 */
public abstract class LabelBuilder<T> {
	private int categoryId = -1;
	private int formatId = -1;

	/**
	 * Constructor.
	 * 
	 * @param categoryId Category ID.
	 * @param formatId Format string resource ID, or -1 for none.
	 */
	protected LabelBuilder(int categoryId, int formatId) {
		this.categoryId = categoryId;
		this.formatId = formatId;
	}

	/**
	 * Get category ID.
	 * 
	 * @return Category ID.
	 */
	public int getCategoryId() {
		return this.categoryId;
	}

	/**
	 * Get value label text.
	 * 
	 * @param context Application context.
	 * @param value Value to get label text for.
	 * @return Value label text.
	 */
	public final CharSequence buildLabel(Context context, T value) {
		// With formatId -1 the formatLabel result is returned as is and may be null. Otherwise the
		// resource is used, getting label as its argument only when both value and label are
		// non-null.
		if (formatId == -1) return formatLabel(context, value);
		if (value != null) {
			CharSequence label = formatLabel(context, value);
			if (label != null) return context.getString(formatId, label);
			return context.getString(formatId);
		} else return context.getString(formatId);
	}

	/**
	 * Create a checkable item for the given values.
	 * 
	 * @param service First value.
	 * @param command Second value.
	 * @return Checkable item.
	 */
	public abstract CheckableItem<SettingKey> createFilter(int service, int command);

	/**
	 * Get value label text.
	 * 
	 * @param context Application context.
	 * @param value Value to get label text for.
	 * @return Value label text.
	 */
	protected abstract CharSequence formatLabel(Context context, T value);
}
