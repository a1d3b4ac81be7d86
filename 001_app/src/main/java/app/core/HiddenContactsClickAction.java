/*
 * Click handler for the hidden-contacts row: handle ignores both arguments and posts a new event
 * on the settings bus asking the UI to open the hidden-contacts screen.
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class HiddenContactsClickAction implements ViewableItem.ItemHandler {
    final HiddenContactsItem item;

    HiddenContactsClickAction(HiddenContactsItem item) {
        this.item = item;
    }

    @Override
    public void handle(Context context, ItemListAdapter<?> adapter) {
        AppRoot.getSettings().post(UiEventType.OpenPrivacyProtectionHiddenContacts.newEvent());
    }
}
