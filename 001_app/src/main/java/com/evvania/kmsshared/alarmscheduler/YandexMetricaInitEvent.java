/*
 * A one-shot init event whose onStartEvent calls the resource loader's init. updateNextTime only
 * fetches the record options, so mNextDate keeps whatever AlarmEvent gives it.
 */
package com.evvania.kmsshared.alarmscheduler;

import app.core.AppRoot;
import app.core.OptionRegistry;

public class YandexMetricaInitEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	public YandexMetricaInitEvent() {
		mRunIfMissed = true;
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		AppRoot.getResourceLoader().init();
	}

	@Override
	public void updateNextTime() {
		OptionRegistry.getRecordOptions();
	}

	@Override
	public int getJobId() {
		return 26;
	}
}
