package com.evvania.antivirus.gui;

/** Runs the monitor task's end on the UI thread (item widgets change only there). */
final class TaskRunnable implements Runnable {
	private final AvAdditionalActivity activity;

	TaskRunnable(AvAdditionalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onFinished();
	}
}
