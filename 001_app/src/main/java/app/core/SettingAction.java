/*
 * Handles a tap on an ActionSettingItem by posting a SettingChangeRequested event that carries the
 * item's SettingKey through AppRoot.getSettings().
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class SettingAction implements ViewableItem.ItemHandler {
        final ActionSettingItem owner;

        SettingAction(ActionSettingItem owner) {
            this.owner = owner;
        }

        @Override
        public void handle(Context context, ItemListAdapter<?> adapter) {
            AppRoot.getSettings().post(UiEventType.SettingChangeRequested.newEvent(this.owner.getValue()));
        }
    }
