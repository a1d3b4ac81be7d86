/*
 * A one-shot event set to the pulse timeout that, when fired, reports a data event with a true
 * flag to the privacy protection controller.
 */
package com.evvania.kmsshared.alarmscheduler;

import app.core.AppRoot;
import app.core.OptionRegistry;

public class PPSingleTimeEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public PPSingleTimeEvent() {
		super();
		setEventData((int) OptionRegistry.getPulseOptions().getTimeout());
	}

	@Override
	public void onStartEvent() {
		AppRoot.getPrivacyProtectionController().onDataEvent(true, null, null);
	}

	@Override
	public int getJobId() {
		return 2;
	}

}
