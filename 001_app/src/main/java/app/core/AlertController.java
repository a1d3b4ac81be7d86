package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;

/**
 * What the round-screen alert dialog's listeners (ViewClickListener, LayoutChangeListener,
 * PositionRunnable, RoundInsetsListener) read of the dialog they serve: its context and content
 * view, the three buttons with the messages they send, and the handler told of each click.
 */
class AlertController {
    Context context;
    View contentView;
    DialogInterface dialog;
    Handler handler;
    boolean dismissOnClick;
    Button positiveButton;
    Message positiveMessage;
    Button negativeButton;
    Message negativeMessage;
    Button neutralButton;
    Message neutralMessage;

    /**
     * Shows the upper indicator while the view can still scroll up and the lower one while it can
     * still scroll down; either indicator may be null.
     */
    static void syncViews(View v, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(ViewCompat.canScrollVertically(v, -1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(ViewCompat.canScrollVertically(v, 1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
