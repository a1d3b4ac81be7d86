/*
 * Schedules license reactivation at the license expiry time. The constructor reads the expiry in
 * seconds, and onStartEvent deactivates and then reactivates under the LicenseManager3 class lock
 * before running a license check. updateNextTime keeps the constructor's date.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.license.legacy.LicenseException;

import java.util.Date;

import app.core.LicenseManager3;

public class LicenseScheduler extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseScheduler() {
		long expirDate = 0L;

		synchronized (LicenseManager3.class) {
			try {
				expirDate = LicenseManager3.getLicenseExpireDate();
			} catch (LicenseException e) {
				e.printStackTrace();
			}
		}

		// Expiry is in seconds, so it is scaled to milliseconds; if reading it throws, 0 stays and
		// the date becomes the epoch.
		mNextDate = new Date(1000L * expirDate);
		mRunIfMissed = true;
	}

	@Override
	public void onStartEvent() {
		try {
			synchronized (LicenseManager3.class) {
				LicenseManager3.deactivate();
				LicenseManager3.activate();
			}
		} catch (LicenseException e) {
			e.printStackTrace();
		}

		KMSApplication.getLicenseManager().check((android.os.Handler) null);
	}

	@Override
	public void updateNextTime() {
		// actually, do nothing.
	}

	@Override
	public int getJobId() {
		return 3;
	}
}
