/*
 * Keeps three component statuses behind the SdkLocalStatus interface and calls the one registered
 * observer whenever a setter actually changes a value. Each setter first compares the new value
 * with the stored one, so setting the same status again sends no notification.
 */
package app.core;

import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkLocalStatusObserver;

/**
 * Локальные статусы компонентов SDK; наблюдатель уведомляется об их изменении.
 */
public final class LocalSdkStatus implements SdkLocalStatus {

	/**
	 * Starting states: the web filter and task reputation begin Off, and the AV engine begins OK.
	 */
	private ComponentStatus webfilterStatus = ComponentStatus.Off;
	private ComponentStatus taskReputationStatus = ComponentStatus.Off;
	private ComponentStatus avEngineStatus = ComponentStatus.OK;

	/** Объект обрабатывающий изменения локального статуса SDK */
	private SdkLocalStatusObserver observer;

	private void notifyObservers() {
		// Reads the field once, so the null check and the call use the same reference even if
		// setObserver runs in between.
		SdkLocalStatusObserver currentObserver = observer;
		if (currentObserver != null) {
			currentObserver.onLocalStatusChanged();
		}
	}

	@Override
	public ComponentStatus getAvEngineStatus() {
		return avEngineStatus;
	}

	@Override
	public ComponentStatus getTaskReputationStatus() {
		return taskReputationStatus;
	}

	@Override
	public ComponentStatus getWebfilterStatus() {
		return webfilterStatus;
	}

	@Override
	public void setObserver(SdkLocalStatusObserver sdkLocalStatusObserver) {
		// Replaces any earlier observer; passing null stops notifications.
		observer = sdkLocalStatusObserver;
	}

	public void setTaskReputationStatus(ComponentStatus componentStatus) {
		// equals is called on the stored value, so a null argument is stored and notified, and the
		// next call to this setter then throws NullPointerException.
		if (taskReputationStatus.equals(componentStatus)) {
			return;
		}
		taskReputationStatus = componentStatus;
		notifyObservers();
	}

	public void setWebfilterStatus(ComponentStatus componentStatus) {
		if (webfilterStatus.equals(componentStatus)) {
			return;
		}
		webfilterStatus = componentStatus;
		notifyObservers();
	}

	public void setAvEngineStatus(ComponentStatus componentStatus) {
		if (avEngineStatus.equals(componentStatus)) {
			return;
		}
		avEngineStatus = componentStatus;
		notifyObservers();
	}
}
