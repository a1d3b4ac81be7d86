/*
 * One-time alarm event that enables SMS find through KMSApplication when it fires, running even if
 * its time was missed.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

public class SmsFindOnSingleEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L; 
	
	public SmsFindOnSingleEvent() {
		super();
		mRunIfMissed = true;
		setEventData(20);
	}
	
	@Override
	public void onStartEvent() {
		KMSApplication.getInstance().enableSmsFind();
	}

	@Override
	public int getJobId() {
		return 8;
	}
}
