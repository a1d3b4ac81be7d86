/*
 * Keeps a list of phone numbers whose SMS are handed to a SecureSmsCallback rather than left to
 * normal handling, with the list kept in SecureSmsSettingsStorage. Messages arrive two ways:
 * scanInboxSms walks stored messages through a content query, and, after enable registers this
 * object with CallLogMonitor, accepts judges each live event. Both paths build an SmsInfo only for
 * numbers found in the settings and ask the callback whether to block. The recentSms buffer,
 * shared across threads under its own lock, stops a live message from being handled twice, and
 * enable and disable clear it.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dorrarex.components.utils.AndroidManifestImpl;
import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.securesms.SecureSmsCallback;
import com.norsavia.securesms.SecureSmsFilterItem;
import com.norsavia.securesms.SecureSmsHandleResult;
import com.norsavia.securesms.SecureSmsSettingsStorage;
import com.norsavia.securesms.SmsInfo;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class SecureSmsFilter implements Verifier {
	private static final byte[] ENCODED = {31, -99, 107, -40, 10, -14, 18, -6, 16, -18, -15, 7, -16,
			-7, 0, -8, 7, -8, 0, -3, 11, -16, 11, -3};
	private static int seed = 157;
	private volatile boolean enabled;
	/**
	 * Holds at most three recently blocked messages, oldest first. accepts evicts index 0 before
	 * adding a fourth.
	 */
	private final Vector<SmsInfo> recentSms = new Vector<>(3);

	private final Context context;
	private final SecureSmsSettingsStorage settings;
	private final SecureSmsCallback callback;
	/**
	 * Stays null unless the backend constructor flag is set and the manifest read succeeds. It is
	 * passed as given to registerSmsReceiver.
	 */
	private List<Integer> resourceIds;

	public SecureSmsFilter(ServiceStateStorage serviceStateStorage, SecureSmsCallback callback, Context context) {
		this(serviceStateStorage, callback, context, false);
	}

	public SecureSmsFilter(ServiceStateStorage serviceStateStorage, SecureSmsCallback callback, Context context, boolean backend) {
		this.callback = callback;
		// Keeps the application context so the long-lived filter does not hold an Activity.
		this.context = context.getApplicationContext();

		settings = SecureSmsSettingsStorage.newInstance(this.context, serviceStateStorage);

		if (backend) {
			try {
				resourceIds = AndroidManifestImpl.getDataSmsPorts(this.context, this.context.getPackageResourcePath());
			} catch (IOException e) {
			}
		}
	}

	// Decodes a string from the encoded table.
	private static String decode(int charBase, int lengthBase, int indexBase) {
		// The output length is 9 - lengthBase, so lengthBase 5 gives 4 bytes. The first byte is
		// 116 - charBase, and each later byte is the previous one plus ENCODED[index] + 3, with
		// index starting at 18 - indexBase.
		int index = 18 - indexBase;
		int length = 9 - lengthBase;
		int current = 116 - charBase;
		byte[] data = ENCODED;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			current = index + current + 3;
			index++;
		}
		while (true) {
			out[pos] = (byte) current;
			if (pos++ == last) {
				// The high-byte constructor with 0 maps each byte b to the char b & 0xff.
				return new String(out, 0);
			}
			current = current + data[index] + 3;
			index++;
		}
	}

	public void saveSettings() {
		settings.save();
	}

	public void scanInboxSms() {
		if (callback == null) {
			return;
		}

		// Clears the duplicate buffer, so live events after a scan are not skipped as already
		// handled.
		recentSms.clear();

		final ContentResolver contentResolver = context.getContentResolver();
		Cursor smsCursor = null;

		try {
			smsCursor = contentResolver.query(ContactUris.contentUri, new String[]{
					decode(ENCODED[6], seed & 7, -ENCODED[5]).intern(),
					decode(ENCODED[6] + 1, (ENCODED[6] + 1) & 0xe, ENCODED[14]).intern(),
					decode(ENCODED[14], ENCODED[14], -ENCODED[15]).intern(),
					decode(ENCODED[8], seed & 7, ENCODED[20]).intern()}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (smsCursor == null) {
			return;
		}

		try {
			if (smsCursor.moveToFirst()) {
				do {
					SmsInfo smsInfo = new SmsInfo(
							smsCursor.getLong(smsCursor.getColumnIndex(decode(ENCODED[8], seed & 7, ENCODED[20]).intern())),
							smsCursor.getString(smsCursor.getColumnIndex(decode(ENCODED[6] + 1, (ENCODED[6] + 1) & 0xe, ENCODED[14]).intern())),
							smsCursor.getString(smsCursor.getColumnIndex(decode(ENCODED[6], seed & 7, -ENCODED[5]).intern())),
							false
					);

					String phoneNumber = smsInfo.getSmsPhoneNumber();

					// A null sender is matched as an empty number, so an empty entry in the
					// settings would catch such messages.
					if (phoneNumber == null) {
						phoneNumber = ""; //$NON-NLS-1$
					}

					SecureSmsFilterItem smsFilterItem = new SecureSmsFilterItem(phoneNumber);

					if (settings.checkItemExists(smsFilterItem)) {
						BlockedCallEntry blockedCallEntry = new BlockedCallEntry(context, CallFilterEventOrigin.SecureSMSManager);
						blockedCallEntry.rowId = smsCursor.getLong(smsCursor.getColumnIndex(decode(ENCODED[14], ENCODED[14], -ENCODED[15]).intern()));
						blockedCallEntry.number = smsCursor.getString(smsCursor.getColumnIndex(decode(ENCODED[6] + 1, (ENCODED[6] + 1) & 0xe, ENCODED[14]).intern()));
						blockedCallEntry.type = 1;
						blockedCallEntry.number2 = smsCursor.getString(smsCursor.getColumnIndex(decode(ENCODED[6], seed & 7, -ENCODED[5]).intern()));
						blockedCallEntry.timestampMs = smsCursor.getLong(smsCursor.getColumnIndex(decode(ENCODED[8], seed & 7, ENCODED[20]).intern()));
						blockedCallEntry.flagged = true;

						// The entry is marked accepted only when the callback answers Block; other
						// answers leave it unchanged.
						if (callback.onSecureSms(smsInfo) == SecureSmsHandleResult.Block) {
							blockedCallEntry.setAccepted(true);
						}
					}
				} while (smsCursor.moveToNext());
			}
		} finally {
			smsCursor.close();
		}
	}

	public void deleteAllSms() {
		settings.deleteAll();
	}

	public void enable() {
		if (!enabled) {
			CallLogMonitor callLogMonitor = CallLogMonitor.getInstance(context);
			// The handler is added only once per enabled period, because the flag guards against
			// repeated registration.
			callLogMonitor.registerSmsReceiver(context, resourceIds);
			callLogMonitor.addHandler(this);
			recentSms.clear();

			enabled = true;
		}
	}

	public boolean removeItem(SecureSmsFilterItem filterItem) {
		return settings.delete(filterItem);
	}

	public Iterator<SecureSmsFilterItem> getItemIterator() {
		return settings.getIterator();
	}

	public int getItemCount() {
		return settings.getCount();
	}

	@Override
	public int getCount() {
		// Returns a fixed 1 for the Verifier contract, apart from getItemCount, which counts the
		// stored numbers.
		return 1;
	}

	public SecureSmsFilterItem getItem(int index) {
		return settings.getItem(index);
	}

	public boolean addItem(SecureSmsFilterItem filterItem) {
		return settings.add(filterItem);
	}

	@Override
	public boolean accepts(TelephonyEvent event) {
		if (callback == null || !(event instanceof BlockedCallEntry)) {
			return false;
		}

		BlockedCallEntry blockedCallEntry = (BlockedCallEntry)event;

		// Type 2 is rejected before any settings lookup. Other types outside 0 and 1 are rejected
		// only after a number matches.
		if (blockedCallEntry.type == 2) {
			return false;
		}

		String phoneNumber = blockedCallEntry.number;

		if (phoneNumber == null) {
			phoneNumber = ""; //$NON-NLS-1$
		}

		SecureSmsFilterItem filterItem = new SecureSmsFilterItem(phoneNumber);

		if (!settings.checkItemExists(filterItem)) {
			return false;
		}

		SmsInfo smsInfo = new SmsInfo(
				blockedCallEntry.timestampMs,
				blockedCallEntry.number,
				blockedCallEntry.number2,
				!blockedCallEntry.flagged,
				blockedCallEntry.payload
		);

		if (blockedCallEntry.type != 0 && blockedCallEntry.type != 1) {
			return false;
		}

		boolean recentlyHandled;

		synchronized (recentSms) {
			// The check relies on SmsInfo equality. A repeat is marked accepted but returns false,
			// so it does not count as a fresh block.
			recentlyHandled = recentSms.contains(smsInfo);
		}

		if (recentlyHandled) {
			blockedCallEntry.setAccepted(true);
			return false;
		}

		boolean shouldBlockSms = callback.onSecureSms(smsInfo) == SecureSmsHandleResult.Block;

		if (shouldBlockSms) {
			blockedCallEntry.setAccepted(true);

			synchronized (recentSms) {
				// Drops the oldest entry first so the buffer never grows past three.
				if (recentSms.size() == 3) {
					recentSms.remove(0);
				}

				recentSms.add(smsInfo);
			}

			return true;
		}

		return false;
	}

	public void disable() {
		if (enabled) {
			CallLogMonitor.getInstance(context).removeHandler(this);
			// Clearing on disable means messages seen before a later enable are judged again.
			recentSms.clear();
			enabled = false;
		}
	}
}
