/*
 * Runs a scan on the daily or weekly schedule held in base options 3, 4 and 5. The event acts as
 * the scan's thread listener, blocking until that thread ends.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import app.core.NumericSettings;
import app.core.OptionRegistry;
import app.core.ThreadCreationListener;

public class ScannerPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {
	private static final long serialVersionUID = 1L;

	public ScannerPeriodicEvent() {
		NumericSettings options = OptionRegistry.getBaseOptions();
		int mode = (Integer) options.getValue(3);
		long time = (Long) options.getValue(4);
		int day = (Integer) options.getValue(5);

		mRunIfMissed = true;
		// Mode 1 means daily; any other value is weekly on the stored day.
		setEventData(mode == 1, time, day);
	}

	@Override
	public void onStartEvent() {
		((KMSApplication) KMSApplication.getInstance()).runScan(this, false);
	}

	@Override
	public int getJobId() {
		return 0;
	}

	/**
	 * Joins the thread so that the callback returns only after the scan finishes; an interrupt is
	 * printed and then the callback returns.
	 */
	@Override
	public void onThreadCreated(Thread thread) {
		if (thread != null && thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
