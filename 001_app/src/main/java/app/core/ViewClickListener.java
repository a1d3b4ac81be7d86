package app.core;

import android.os.Message;
import android.view.View;

/**
 * Routes clicks on the host's three buttons to their stored messages, then may tell the host
 * handler about the click.
 */
class ViewClickListener implements View.OnClickListener {
    final AlertController host;

    ViewClickListener(AlertController host) {
        this.host = host; //Outer class
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        // Each click sends a fresh copy made by Message.obtain, so the stored message is never
        // sent itself and works for later clicks.
        if (v == host.positiveButton && host.positiveMessage != null) {
            m = Message.obtain(host.positiveMessage);
        } else if (v == host.negativeButton && host.negativeMessage != null) {
            m = Message.obtain(host.negativeMessage);
        } else if (v == host.neutralButton && host.neutralMessage != null) {
            m = Message.obtain(host.neutralMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }

        // Notify the handler with the dialog when the flag is set or no button message was sent
        if (host.dismissOnClick || m == null) {
            host.handler.obtainMessage(1,
                    host.dialog).sendToTarget();
        }
    }
}
