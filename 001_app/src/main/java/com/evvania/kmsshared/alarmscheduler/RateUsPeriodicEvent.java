/*
 * Tracks when the rate-us prompt is next due, using app option 0 as the stored due time. When that
 * time has passed, both scheduling and firing set options 1 and 5 and push the due time 15 days
 * ahead.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import app.core.AppInfo;
import app.core.OptionRegistry;

public class RateUsPeriodicEvent extends PeriodicEvent {
	public static final int SEC_1 = 1000;

	private static final long serialVersionUID = 1L;

	public RateUsPeriodicEvent() {
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		// Rescheduling first means a due time that has passed is moved forward before the flags
		// are written again.
		updateNextTime();
		
		AppInfo options = OptionRegistry.getAppOptions();
		options.setValue(1, true);
		options.setValue(5, 1);
		options.saveAll();
	}

	@Override
	public void updateNextTime() {
		long currentTime = System.currentTimeMillis();

		AppInfo options = OptionRegistry.getAppOptions();
		long timeout = (Long) options.getValue(0);
		mNextDate = new Date(timeout);

		// 1,296,000,000 ms is computed in int arithmetic and still fits below the int limit.
		long fifteen_days = 15 * 24 * 60 * 60 * SEC_1;
		if (mNextDate.getTime() < currentTime) {
			mNextDate.setTime(currentTime + fifteen_days);

			options.setValue(1, true);
			options.setValue(5, 1);
			options.setValue(0, currentTime + fifteen_days);
			options.saveAll();
		}
	}

	@Override
	public int getJobId() {
		return 5;
	}
}
