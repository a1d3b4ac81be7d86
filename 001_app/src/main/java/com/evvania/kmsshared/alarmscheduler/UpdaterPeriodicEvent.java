/*
 * Schedules a periodic job with id 1 whose mode flag, time and day come from option indices 3, 1
 * and 2 of the log options. When the job starts, it asks the application to run an update and
 * passes itself as the thread listener. Once told of the update thread, it waits for that thread
 * to finish, refreshes the protection notifier, and schedules job 4.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.OptionRegistry;
import app.core.ProtectionNotifier;
import app.core.SessionClock;
import app.core.ThreadCreationListener;

public class UpdaterPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {
	private static final long serialVersionUID = 1L;

	private static final byte[] encodedBytes = new byte[] { (byte) 0x08, (byte) 0xCB, (byte) 0x41, (byte) 0xEC, (byte) 0xF4,
			(byte) 0x0A, (byte) 0xF3, (byte) 0xFC, (byte) 0x03, (byte) 0xCA, (byte) 0x3C, (byte) 0x05, (byte) 0xFA, (byte) 0x05,
			(byte) 0xBA, (byte) 0x01, (byte) 0xF7, (byte) 0x46, (byte) 0xFB, (byte) 0x08, (byte) 0x03, (byte) 0xF9, (byte) 0xFF, };
	private static int decodeSeed = (int) 0x12;

	private static final String TAG = UpdaterPeriodicEvent.class.getSimpleName();

	/**
	 * Each cast unboxes an Object, so a null value throws NullPointerException and a value of
	 * another type throws ClassCastException.
	 */
	public UpdaterPeriodicEvent() {
		SessionClock options = OptionRegistry.getLogOptions();
		int mode = (Integer) options.getValue(3);
		long time = (Long) options.getValue(1);
		int day = (Integer) options.getValue(2);

		mRunIfMissed = true;
		mEventPriority = 1;
		setEventData(mode == 1, time, day);
	}

	@Override
	public void onStartEvent() {
		KMSApplication.getInstance().runUpdate(false, this);
	}

	@Override
	public void onThreadCreated(Thread thread) {
		// A null or already finished thread skips the join. After an interrupted join the error is
		// logged, and the refresh and rescheduling still run.
		if (thread != null && thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				KMSLog.error(TAG, decodeString(encodedBytes[15] - (int) 1L, encodedBytes[15] - (int) 1L, encodedBytes[15] - (int) 1L).intern(), e);
			}
		}
		ProtectionNotifier.refresh();
		// The bases-expired reminder (job 4) is armed again from the new bases' date.
		KMSApplication.alarmScheduler.schedule(4);
	}

	@Override
	public int getJobId() {
		return 1;
	}

	/**
	 * The first byte is 0x74 minus three times minusLength, and each later byte adds the next
	 * table entry. Reading starts at index 4 minus twice multiplier, and there are 20 plus four
	 * times byteAt bytes in all. Each byte becomes a char with high byte zero.
	 */
	private static String decodeString(int byteAt, int multiplier, int minusLength) {
		int index = 0;
		int encriptedIndex = 3 - 2 * multiplier;
		int length = 20 + 4 * byteAt;
		int startPosition = 0x74 - 3 * minusLength;
		byte[] encriptedBytes = encodedBytes;

		byte[] result = new byte[length];
		if (encriptedBytes == null) {
			startPosition = encriptedIndex + length;
		}
		while (true) {
			int current = index;
			encriptedIndex++;
			index++;
			result[current] = (byte) startPosition;
			if (index == length) {
				return new String(result, 0);
			}
			startPosition += encriptedBytes[encriptedIndex];
		}
	}
}
