/*
 * Links the dialog's button views to the messages AlertController stores for them. ButtonHandler
 * then receives both the button message, which calls the listener it carries, and the dismiss
 * message.
 */
package com.evvania.gui.dialog;

import android.os.Message;
import android.view.View;

/**
 * Click on one of the dialog's buttons: sends a copy of that button's message, then asks the
 * controller's handler to dismiss the dialog.
 */
final class ButtonClickListener implements View.OnClickListener {
	private final AlertController controller;

	ButtonClickListener(AlertController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		Message m = null;
		if (v == AlertController.getPositiveButton(controller) && AlertController.getPositiveMessage(controller) != null) {
			// Message.obtain makes a copy because a sent message is recycled, and the stored one
			// must still work on the next click.
			m = Message.obtain(AlertController.getPositiveMessage(controller));
		} else if (v == AlertController.getNegativeButton(controller) && AlertController.getNegativeMessage(controller) != null) {
			m = Message.obtain(AlertController.getNegativeMessage(controller));
		} else if (v == AlertController.getNeutralButton(controller) && AlertController.getNeutralMessage(controller) != null) {
			m = Message.obtain(AlertController.getNeutralMessage(controller));
		}
		if (m != null) {
			m.sendToTarget();
		}
		// This is sent on every click, even for a button with no message, so any of the buttons
		// closes the dialog.
		AlertController.getHandler(controller).obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG,
				AlertController.getDialogInterface(controller)).sendToTarget();
	}
}
