package com.evvania.updater.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The update screen's handler, registered with the application's update task: the task queue
 * sends it one message when the update task ends, and the screen turns to its complete state.
 */
final class UpdateHandler extends Handler {
	private final UpdateActivity activity;

	UpdateHandler(UpdateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		UpdateActivity.endDownloading(activity, true);
		UpdateActivity.showComplete(activity, true);
	}
}
