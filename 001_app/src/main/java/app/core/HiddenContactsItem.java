/*
 * Dialog row that shows a title and a count of hidden contacts. The factory fills the count from
 * the item storage. Clicking the row opens the hidden-contacts screen. A ContactsChanged event
 * replaces the count with the event's integer payload, and other event types leave it unchanged.
 */
package app.core;

import com.evvania.R;
import com.evvania.privacyprotection.PPItemsStorage;

final class HiddenContactsItem extends CountedTwoLineItem implements PrivacyItem {
    HiddenContactsItem(CharSequence title, CharSequence summary, int value) {
        super(title, summary, value, HiddenContactsItem.class.getSimpleName());
    }

    protected static HiddenContactsItem getSelectedBackgroundColorRes() {
        return new HiddenContactsItem(AppRoot.getApplication().getResources().getString(R.string.kis_privacyprotection_hidden_contacts), null, PPItemsStorage.getInstance().itemsInStorage());
    }

    @Override
    public ItemHandler getItemHandler() {
        return new HiddenContactsClickAction(this);
    }

    @Override
    public void onEvent(PrivacyProtectionEvent event) {
        switch (event.getValue()) {
            case ContactsChanged:
                setValue(event.getValue2());
                break;
        }
    }
}
