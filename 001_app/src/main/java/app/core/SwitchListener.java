package app.core;

import android.widget.CompoundButton;

/**
 * Switch toggles never change the state directly. They go through the same request as a row click.
 */
class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacyProtectionItem item;

    SwitchListener(PrivacyProtectionItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Revert the switch; the state changes only through the mode request
        buttonView.setChecked(!isChecked);
        item.getNotSelectedTextColorRes();
    }
}
