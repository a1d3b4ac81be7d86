/*
 * Handles activation of a tab row by posting a SettingClicked UI event that carries the row's
 * SettingTab through AppRoot.getSettings().post.
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class SettingTabClickListener implements ItemHandler {
    final SettingTabItem item;

    SettingTabClickListener(SettingTabItem settingTabItem) {
        this.item = settingTabItem;
    }

    @Override
    public void handle(Context context, ItemListAdapter<?> itemListAdapter) {
        AppRoot.getSettings().post(UiEventType.SettingClicked.newEvent(this.item.getValue()));
    }
}
