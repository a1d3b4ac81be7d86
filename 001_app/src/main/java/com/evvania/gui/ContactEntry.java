package com.evvania.gui;

/**
 * A row of the older contact lists (KMSCommonContactsActivity): type 2 a contact, 1 a bare phone
 * number; its icons (enabled, disabled), name and phones.
 */
public class ContactEntry {
	public final int type;
	public final int icon;
	public final int iconDisabled;
	public final String name;
	public final String phones;

	public ContactEntry(int type, int icon, int iconDisabled, String name, String phones) {
		this.type = type;
		this.icon = icon;
		this.iconDisabled = iconDisabled;
		this.name = name;
		this.phones = phones;
	}
}
