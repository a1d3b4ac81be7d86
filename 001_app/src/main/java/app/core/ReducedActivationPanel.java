package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.evvania.R;

/**
 * Shows only the text and enter-code items. Positions 2 and 3 never exist here.
 */
public class ReducedActivationPanel extends ActivationPanel {
    public ReducedActivationPanel(LayoutInflater layoutInflater, Fragment fragment, LicenseListener2 listener) {
        super(layoutInflater, fragment, listener);
    }

    @Override // app.core.ActivationPanel
    protected void updateActivityTitle() {
        this.items.clear();
        this.items.add(0, new TextItem(this.context.getString(R.string.str_activation_info_panel_text)));
        // Plain ClickableSettingsItem, so the yin-yang flag is not forced on.
        this.items.add(1, new ClickableSettingsItem(this.context.getString(R.string.str_activation_info_panel_enter_code_title), this.context.getString(R.string.str_activation_info_panel_enter_code_text)));
    }
}
