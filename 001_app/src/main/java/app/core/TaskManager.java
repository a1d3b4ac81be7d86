/*
 * Lifecycle contract for a background content manager: initialize it with its collaborators, shut
 * it down, forward license events, refresh, pause, trigger an update, and ask for the last run
 * time and the pending messages.
 */
package app.core;

import android.content.Context;

import java.util.Date;
import java.util.List;

public interface TaskManager {
	void initialize(Context context, ScheduleTimes ruleChecker, IntCallback2 tick, int requestId, int secondsDay, StatusCheck readySet, LicenseDataHolder license, RequestProvider provider, StreamOpener streamOpener, ListenerHolder3 timeHandler, DiagnosticLogger logger);
	void shutdown();
	
	void handleEvent(LicenseDetails eventData);
	void refresh();	
	void pause();

	void triggerUpdate();
	
	Date getLastRunTime();
	List<InAppMessage> getPendingItems();
}
