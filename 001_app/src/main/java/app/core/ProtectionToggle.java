/*
 * stop stores the current time in the layout settings and start clears it, and each then notifies
 * the scheduler with the fixed id 20.
 */
package app.core;

import java.util.Date;

public class ProtectionToggle implements ScheduleSession {
	public ProtectionToggle(IntCallback2 scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void stop() {
		applyState(true);
		scheduler.onEvent(20);
	}

	@Override
	public void start() {
		applyState(false);
		scheduler.onChanged(20);
	}

	/**
	 * Saves only when the presence of a stored timestamp actually changes, so repeated calls in
	 * the same direction do not write; Long.MIN_VALUE is what gets stored when clearing.
	 */
	public static void applyState(boolean hadTimestamp) {
		AppSettings store = OptionRegistry.getLayoutOptions();
		if (hadTimestamp) {
			if (!store.hasTimestamp()) {
				store.setTimestamp(new Date().getTime());
				store.saveAll();
			}
		} else {
			if (store.hasTimestamp()) {
				store.setTimestamp(Long.MIN_VALUE);
				store.saveAll();
			}
		}
	}
	
	private final IntCallback2 scheduler;
}
