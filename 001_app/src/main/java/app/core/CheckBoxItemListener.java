/*
 * Handles activation of a checkbox setting row by saving the inverse of the item's current Boolean
 * value, passing the list adapter along to saveValue.
 */
package app.core;

import android.content.Context;

class CheckBoxItemListener implements ItemHandler {
    final CheckBoxSettingItem item;

    CheckBoxItemListener(CheckBoxSettingItem settingItem) {
        this.item = settingItem;
    }

    @Override
    public void handle(Context context, ItemListAdapter<?> itemListAdapter) {
        boolean booleanValue = ((Boolean) this.item.getSelectedBackgroundColorRes().value).booleanValue();
        this.item.saveValue(itemListAdapter, Boolean.valueOf(!booleanValue));
    }
}
