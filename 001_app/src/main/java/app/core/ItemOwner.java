package app.core;

import android.support.v7.widget.ListPopupWindow;

/**
 * The menu button whose touches ListItemHolder forwards to its popup: the popup, and what starts
 * and ends a forwarded drag (showing and hiding the menu).
 */
interface ItemOwner {
    ListPopupWindow getItem();

    void primaryAction();

    void secondaryAction();
}
