/*
 * Handles a tap on a setting row's checkbox. It reads the item's current Boolean value, saves the
 * opposite value and sets the checkbox to match.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final CheckBoxSettingItem item;

    CheckBoxClickListener(CheckBoxSettingItem settingItem, CheckBox checkBox) {
        this.item = settingItem;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The item's value must be a Boolean, since it is cast and unboxed here.
        boolean booleanValue = ((Boolean) this.item.getSelectedBackgroundColorRes().value).booleanValue();
        // No adapter is passed, so the checkbox is updated by this listener on the next line.
        this.item.saveValue(null, Boolean.valueOf(!booleanValue));
        this.checkBox.setChecked(!booleanValue);
    }
}
