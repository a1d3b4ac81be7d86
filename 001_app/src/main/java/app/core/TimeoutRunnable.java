/*
 * Runnable that starts a new span on the owner's tracker, converting the timeout from seconds to
 * milliseconds as a long so that large values do not overflow int.
 */
package app.core;

class TimeoutRunnable implements Runnable {

	final AppConfig owner;
	final int timeoutSeconds;

	TimeoutRunnable(AppConfig owner, int timeoutSeconds) {
		this.owner = owner;
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	public void run() {
		this.owner.tracker.newSpan(this.timeoutSeconds*1000L);
	}
}
