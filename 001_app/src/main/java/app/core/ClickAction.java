/*
 * Click handler for the privacy protection row; handle ignores its context and adapter and runs
 * the item's mode request.
 */
package app.core;

import android.content.Context;

class ClickAction implements ViewableItem.ItemHandler {
    final PrivacyProtectionItem item;

    ClickAction(PrivacyProtectionItem item) {
        this.item = item;
    }

    @Override
    public void handle(Context context, ItemListAdapter<?> adapter) {
        item.getNotSelectedTextColorRes();
    }
}
