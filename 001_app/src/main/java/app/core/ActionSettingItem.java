/*
 * Base for setting rows whose tap handler is a SettingAction bound to the row itself.
 */
package app.core;

abstract class ActionSettingItem extends SettingRowBase {

    protected ActionSettingItem(String text, SettingKey value, int layout) {
        super(text, value, layout);
    }

    @Override
    public ViewableItem.ItemHandler getItemHandler() {
        return new SettingAction(this);
    }
}
