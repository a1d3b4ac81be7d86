/*
 * A one-shot event timed by the days left in the trial. When it fires, it posts ScanExpired only
 * if the trial still shows zero or fewer days left at that moment.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.Utils;

import app.core.AppRoot;

public class ScanExpiredSingleTimeEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public ScanExpiredSingleTimeEvent() {
		mRunIfMissed = true;
		setEventData(Utils.getDaysLeftInTrial());
	}

	@Override
	public void onStartEvent() {
		if (Utils.getDaysLeftInTrial() <= 0) {
			AppRoot.getSettings().post(AntivirusEventType.ScanExpired.newEvent());
		}
	}

	@Override
	public int getJobId() {
		return 16;
	}
}
