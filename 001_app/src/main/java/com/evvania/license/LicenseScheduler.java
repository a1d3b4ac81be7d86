/*
 * One-time alarm event whose delay comes from ActivationHelper. When it fires it refreshes the
 * widget and marks the license as checked in AppSettings. If license checking is enabled and
 * settings report the app as active, it then sets and shows license status 2.
 */
package com.evvania.license;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import app.core.ActivationHelper;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.KmsWidgetController;
import app.core.LicenseActions;
import com.evvania.kmsshared.settings.ServiceLocator;

public class LicenseScheduler extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseScheduler() {
		super();

		final int licenseCheckDelay = ActivationHelper.getLicenseCheckDelay();

		// A delay of zero or less makes construction throw, so no event is scheduled with it.
		if (licenseCheckDelay <= 0)
			throw new RuntimeException("Bad license scheduler delay"); //$NON-NLS-1$
		else {
			mRunIfMissed = true;
			setEventData(licenseCheckDelay);
		}
	}
	
	@Override
	public void onStartEvent() {
		KmsWidgetController.update(KMSApplication.appContext);
		
		AppSettings settings = ((AppSettings) ServiceLocator.getInstance().get(6));
		
		boolean isActive;
		
		// Load, change and save happen under one class lock so that concurrent AppSettings users
		// do not overwrite each other's fields.
		synchronized (AppSettings.class) {
			settings.load();
			settings.licenseChecked = true;
			isActive = settings.active;
			settings.save();
		}
		
		if(ActivationHelper.isLicenseCheckEnabled() && isActive) {
			LicenseActions.setStatus(2);
			LicenseActions.showStatus();
		}
	}
}
