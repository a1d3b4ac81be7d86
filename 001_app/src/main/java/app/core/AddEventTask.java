/*
 * Carries one event type code and its parameters so the event can be queued as a Runnable and
 * logged through Reports.addEventSync when it runs.
 */
package app.core;

import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;

public final class AddEventTask implements Runnable {

	final int eventType;
	final Serializable[] params;

	public AddEventTask(int type, Serializable[] params) {
		this.eventType = type;
		this.params = params;
	}

	@Override
	public void run() {
		Reports.addEventSync(this.eventType, this.params);
	}
}
