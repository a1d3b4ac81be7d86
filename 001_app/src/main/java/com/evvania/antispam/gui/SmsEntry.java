package com.evvania.antispam.gui;

import app.core.CacheKey;

/** A row of ImportSMSNumberActivity: the sender of a message in the inbox and when it came. */
public class SmsEntry extends CacheKey {
	public final String address;
	public final long date;

	public SmsEntry(String address, long date) {
		super(1, 0, 0, address, address);
		this.address = address;
		this.date = date;
	}
}
