package com.evvania.antispam.gui;

import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Loads the senders of the inbox messages (newest first, each sender once) into
 * ImportSMSNumberActivity and shows them.
 */
public class SmsLoadTask implements Runnable {
	private final ImportSMSNumberActivity activity;

	public SmsLoadTask(ImportSMSNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Vector items = ImportSMSNumberActivity.getItems(activity);
		Set<String> seen = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "address", "date" }, null, null, "date DESC");
			while (cursor != null && cursor.moveToNext()) {
				String address = cursor.getString(0);
				if (address != null && seen.add(address)) {
					items.add(new SmsEntry(address, cursor.getLong(1)));
				}
			}
		} catch (SecurityException e) {
			// no permission to read messages: the list stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImportSMSNumberActivity.refresh(activity);
			}
		});
	}
}
