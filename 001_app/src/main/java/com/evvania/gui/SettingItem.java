package com.evvania.gui;

import android.content.Context;

/**
 * One row of the older settings screens (KMSCommonSettingsActivity). Types: 1 a group caption,
 * 2 a check box, 3 a row that opens something (a value shown as its summary), 6 a checkable row.
 */
public class SettingItem {
	public final int type;
	public final String title;
	public String summary;
	public boolean checked;
	public boolean enabled = true;
	/** The row opens another screen: it shows the "more" mark. */
	public final boolean more;
	protected final Context context;
	/** A hint shown under the row, and whether it shows: the flag KMSCommonSettingsActivity.setItemHidden sets (the antivirus screen's protection and cloud check rows). */
	public String hint;
	public boolean hidden;
	/** Icons of a check box row when on and off (0: none). */
	public int iconOn;
	public int iconOff;

	public SettingItem(Context context, int type, String title, String summary, boolean checked) {
		this(context, type, title, summary, checked, false);
	}

	public SettingItem(Context context, int type, String title, String summary, boolean checked, boolean more) {
		this.context = context;
		this.type = type;
		this.title = title;
		this.summary = summary;
		this.checked = checked;
		this.more = more;
	}

	public SettingItem(Context context, int type, String title, String summary, boolean checked, boolean more,
			String hint, boolean showHint) {
		this(context, type, title, summary, checked, more);
		this.hint = hint;
		this.hidden = showHint;
	}

	public SettingItem(Context context, int type, String title, String summary, boolean checked, boolean more,
			String hint, boolean showHint, int iconOn, int iconOff) {
		this(context, type, title, summary, checked, more, hint, showHint);
		this.iconOn = iconOn;
		this.iconOff = iconOff;
	}
}
