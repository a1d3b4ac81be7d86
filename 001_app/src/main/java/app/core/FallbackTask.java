/*
 * Adapts a LicenseBase to Task: init always accepts, run calls the delegate and returns -1 only
 * when none was given, and the task never reports running or takes handlers.
 */
package app.core;

import android.os.Handler;

public class FallbackTask implements Task {

	private LicenseBase delegate;

	public FallbackTask(LicenseBase activation) {
		this.delegate = activation;
	}

	public int init() {
		return 1;
	}

	public int run() {
		if (delegate != null) {
			delegate.run();
		} else {
			return -1;
		}
		return 0;
	}

	public void cancel() {
		
	}

	public boolean isRunning() {
		return false;
	}

	public boolean addHandler(Handler h) {
		return false;
	}
}
