/*
 * Adapts an ItemOwner to the support library's touch-forwarding listener. The owner supplies the
 * ListPopupWindow, its primary action runs when forwarding starts, and its secondary action runs
 * when forwarding stops.
 */
package app.core;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

class ListItemHolder extends ListPopupWindow.ForwardingListener {
    final ItemOwner owner;

    ListItemHolder(final ItemOwner owner, final View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public ListPopupWindow getPopup() {
        return this.owner.getItem();
    }

    @Override
    protected boolean onForwardingStarted() {
        this.owner.primaryAction();
        return true;
    }

    @Override
    protected boolean onForwardingStopped() {
        this.owner.secondaryAction();
        return true;
    }
}
