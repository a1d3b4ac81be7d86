/*
 * Receives update callbacks, turns each event type 0 to 4 into a handler message and a progress
 * percentage, and posts start, progress and result events to the settings bus. As a Task, init
 * fetches the Updater singleton, and run can block on the shared AtomicBoolean until another
 * thread sets and notifies it before it starts the update with this object as listener. Handlers
 * can be added only while run is still blocked there. After cancel sets finished, event types
 * other than 2 and 4 are dropped.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.Updater;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AntivirusUpdateListener implements UpdateEventListener, Task {
	/**
	 * Table read by decodeString, where each entry is added, plus one, to the previous output
	 * byte.
	 */
	private static final byte[] encodedText = {
		30, -85, 77, -18, 50, -22, 1, 10, 3, -12, 5, -2, -79, 67, 16, -4,
		-10, 4, -8, -72, 32, 20, -55, 65, -2, 17, -15, 13, -84, 84, -6, -13,
		-4, 18, -16, -15, 12, 3, -18, 12, -50, 34, -1, 13, -14, 13, -1, -14,
		13, 1, -10, 7, 26, -13, -4, 18, -16, -70, 50, 17, 12, 3, -18, 12
	};
	private static int seed = 134;
	private static final String TAG = AntivirusUpdateListener.class.getSimpleName();

	private Updater updater;
	private boolean waitForReady;
	private AtomicBoolean readyFlag;
	private AntivirusUpdateReason reason;
	private String baseName;
	private boolean finished = false;
	/**
	 * A HashSet, so a handler added twice still gets each message once.
	 */
	private Set<Handler> handlers = new HashSet<Handler>();
	private boolean reportResult;
	
	public AntivirusUpdateListener(boolean waitForReady, boolean reportResult, AtomicBoolean isUpdateFirstTimePending, AntivirusUpdateReason reason, String baseName) {
		this.waitForReady = waitForReady;
		this.readyFlag = isUpdateFirstTimePending;
		this.reason = reason;
		this.baseName = baseName;
		this.reportResult = reportResult;
	}

	@Override
	public boolean onUpdateEvent(int eventType, int event) {
		// Types 2 and 4 pass even after finished is set, so handlers still see them; any other
		// type is dropped once finished and returns true.
		switch (eventType) {
		case 2:
		case 4:
			break;
		default:
			if (finished) {
				return true;
			}
			break;
		}
		
		Message msg = Message.obtain();
		Bundle rts = new Bundle();
		// Percentage for the summary: 25, 50, 75 or 100 for types 1 to 4, and 0 for type 0.
		int progress = 0;
		boolean dispatch = true;
		
		switch (eventType) {
		case 0:
			msg.what = 0;
			rts.putInt(decodeString(43, 45, encodedText[52]).intern(), event);
			AppRoot.getSettings().post(AntivirusEventType.BasesUpdateStarted.newEvent(reason));
			break;

		case 1:
			msg.what = 1;
			int x = encodedText[20] - 1;
			rts.putString(decodeString(x, 46, encodedText[21] - 1).intern(), decodeString(48, encodedText[14], encodedText[14] + 3).intern());
			progress = 25;
			break;

		case 2:
			msg.what = 2;
			rts.putInt(decodeString(43, 45, encodedText[52]).intern(), event);
			progress = 50;
			break;
			
		case 3:
			msg.what = 3;
			rts.putInt(decodeString(43, 45, encodedText[52]).intern(), event);
			progress = 75;
			break;
			
		case 4:
			msg.what = 4;
			rts.putInt(decodeString(43, 45, encodedText[52]).intern(), event);
			progress = 100;
			break;
		default:
			dispatch = false;
		}

		// An unknown event type leaves dispatch false, so no progress event is posted, but
		// handlers still get a message with what left at its default.
		if (!finished && dispatch) {
			AppRoot.getSettings().post(AntivirusEventType.BasesUpdateProgressChanged.newEvent(progress));
		}
		
		if (handlers.size() != 0) {
			msg.setData(rts);
			for (Handler handler : handlers) {
				// Each handler gets its own copy, since one Message instance can be queued only
				// once.
				handler.sendMessage(Message.obtain(msg));
			}
			// Summarized progress message
			Message msg2 = Message.obtain();
			// The second message, what 500, carries the overall percentage under the same bundle
			// key that the per-event messages use for the event value.
			msg2.what = 500;
			
			Bundle rts2 = new Bundle();
			rts2.putInt(decodeString(43, 45, encodedText[52]).intern(), progress);
			
			msg2.setData(rts2);
			for (Handler handler : handlers) {
				handler.sendMessage(Message.obtain(msg2));
			}
		}
		
		// Type 4 is the final event: report the outcome, refresh the notifier, and refresh cloud
		// info only when event is 0 or 1.
		if (eventType == 4) {
			reportUpdateResult(event);
			ProtectionNotifier.refresh();
			if (event == 0 || event == 1) {
				CloudInfoUpdater.getInstance().update();
			}
		}
		
		return false;
	}

	private void reportUpdateResult(int event) {
		// Only the low byte picks the outcome: event 0x0102 gives result 2, which takes the
		// failure branch. The second branch compares the whole event, so 0x0101 also counts as a
		// failure.
		int result = event & 0xff;
		if (result == 0) {
			Reports.add(9,
					decodeString(48, encodedText[14], encodedText[14] + 3).intern());
			AppRoot.getSettings().post(AntivirusEventType.BasesUpdated.newEvent());
		} else if (event == 1) {
			Reports.add(74,
					decodeString(48, encodedText[14], encodedText[14] + 3).intern());
			AppRoot.getSettings().post(AntivirusEventType.BasesAlreadyLatest.newEvent());
		} else {
			Reports.add(10,
					new Serializable[] { decodeString(48, encodedText[14], encodedText[14] + 3).intern(), result });
			AppRoot.getSettings().post(AntivirusEventType.BasesUpdateFailed.newEvent(
					new AntivirusEventMessage.BasesUpdateOutcome(reportResult, AntivirusUpdateError.getByErrorCode(event))));
		}
		// Posted after every outcome, with a null error, so listeners see one final event per
		// completed update.
		AppRoot.getSettings().post(AntivirusEventType.BasesUpdateFinished.newEvent(
				new AntivirusEventMessage.BasesUpdateOutcome(reportResult, null)));
	}

	@Override
	public int init() {
		Utils.initNorsaVia();
		updater = Updater.getInstance();
		// TaskScheduler starts the worker only when init returns 1.
		return 1;
	}

	@Override
	public int run() {
		if (waitForReady) {
			// The loop re-checks the flag after every wakeup; an interrupt is printed and waiting
			// goes on.
			synchronized (readyFlag) {
				while (!readyFlag.get()) {
					try {
						readyFlag.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// A null baseName selects the overload without a base name.
			if (baseName != null) {
				updater.updateAllBases(baseName, this);
			} else {
				updater.updateAllBases(this);
			}
		} catch (Exception e) {
			KMSLog.error(TAG, 
					decodeString(
							encodedText[6] - 1,
							encodedText[6] - 1,
							encodedText[6] - 1)
					.intern(),
					e);
			// The update error is logged and reported to the scheduler as -1.
			return -1;
		}
		return 0;
	}

	@Override
	public void cancel() {
		// finished guards against a second cancel posting a second finish event.
		if (!finished) {
			AppRoot.getSettings().post(AntivirusEventType.BasesUpdateFinished.newEvent(
					new AntivirusEventMessage.BasesUpdateOutcome(reportResult, null)));
			finished = true;
		}
	}

	@Override
	public boolean isRunning() {
		// True only while run may still be blocked on the ready flag; always false when
		// waitForReady is false.
		return waitForReady && !readyFlag.get();
	}
	
	public boolean addHandler(Handler handler) {
		// Locks the same monitor that run waits on, so the check and the add happen before the
		// flag can be released.
		synchronized (readyFlag) {
			if (isRunning()) {
				handlers.add(handler);
				return true;
			} else {
				return false;
			}
		}
	}

	// Decodes an obfuscated string from the byte table
	private static String decodeString(int indexOffset, int valueOffset, int lengthOffset) {
		// Output byte 0 is valueOffset + 69, and each later byte adds data[index] + 1, starting at
		// index indexOffset + 4; the length is 32 - lengthOffset, so 20 gives 12 bytes.
		int value = valueOffset + 69;
		int index = indexOffset + 4;
		int pos = 0;
		int length = 32 - lengthOffset;
		byte[] data = encodedText;
		byte[] b = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = last + value + 1;
			index++;
		}
		while (true) {
			b[pos] = (byte) value;
			if (pos++ == last) {
				return new String(b, 0);
			}
			value = value + data[index] + 1;
			index++;
		}
	}
}
