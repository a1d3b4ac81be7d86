package com.evvania.gui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler of the dialog's button messages: a message whose what is a button id calls the
 * listener it carries; MSG_DISMISS_DIALOG dismisses the dialog it carries.
 */
final class ButtonHandler extends Handler {
	static final int MSG_DISMISS_DIALOG = 1;

	private final WeakReference<DialogInterface> dialog;

	ButtonHandler(DialogInterface dialog) {
		this.dialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
				break;
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
				break;
		}
	}
}
