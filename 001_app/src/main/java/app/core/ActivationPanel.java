package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.gui.settings.panels.LicenseActivationPanel;
import com.evvania.KisMainActivity;
import com.evvania.R;

import java.util.Vector;

/**
 * Activation options panel. Item positions 1–3 are what refreshItem switches on.
 */
public class ActivationPanel extends LicenseActivationPanel {
    private LicenseListener2 callback;
    private boolean firstShow;

    public ActivationPanel(LayoutInflater layoutInflater, Fragment fragment) {
        this(layoutInflater, fragment, null);
    }

    public ActivationPanel(LayoutInflater layoutInflater, Fragment fragment, LicenseListener2 listener) {
        super(layoutInflater, fragment);
        this.firstShow = true;
        // Each panel gets its own Vector, rebuilt by updateActivityTitle.
        this.items = new Vector<>();
        this.callback = listener;
    }

    @Override
    public int getPageId() {
        return R.raw.kis_71893;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.str_activation_info_panel_title);
    }

    @Override
    public Vector<SettingsItem> loadItems(boolean flag) {
        // Items are rebuilt on every load. The flag is ignored.
        updateActivityTitle();
        return this.items;
    }

    protected void updateActivityTitle() {
        // Clearing first stops repeated loads from stacking items. Keep the 0–3 order in step with
        // refreshItem.
        this.items.clear();
        this.items.add(0, new TextItem(this.context.getString(R.string.str_activation_info_panel_text)));
        this.items.add(1, new ActivationItem(this.context.getString(R.string.str_activation_info_panel_enter_code_title), this.context.getString(R.string.str_activation_info_panel_enter_code_text)));
        this.items.add(2, new ActivationItem(this.context.getString(R.string.str_activation_info_panel_open_store_title), this.context.getString(R.string.str_activation_info_panel_open_store_text)));
        this.items.add(3, new ActivationItem(this.context.getString(R.string.str_activation_info_panel_purchase_title), this.context.getString(R.string.str_activation_info_panel_purchase_text)));
    }

    @Override
    public View createContentView(ViewGroup viewGroup) {
        updateActivityTitle();
        View inflate = this.layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(inflate, this.items);
        return inflate;
    }

    @Override
    public int getSettingsId() {
        return 0;
    }

    /**
     * Item that is always clickable.
     */
    final class ActivationItem extends ClickableSettingsItem {
        public ActivationItem(String str, String str2) {
            super(str, str2);
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    @Override
    public void refreshItem(int i) {
        // Position 0 is plain text and does nothing.
        switch (i) {
            case 1:
                highlightItem(17);
                return;
            case 2:
                PurchaseLauncher2.openActivation(this.fragment.getActivity());
                return;
            case 3:
                // Launches the purchase once until onProgress resets the flag, so repeated taps do
                // not start it twice.
                if (this.firstShow) {
                    this.firstShow = false;
                    LicenseListener2 listener = this.callback;
                    if (listener == null) {
                        // Without a supplied listener, this panel receives the results.
                        listener = this;
                    }
                    PurchaseLauncher2.launchPurchase(fragment.getActivity(), ActivationHandler.createWithOptions(listener, fragment.getActivity(), true, true));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public Dialog createDialog(int i) {
        return ActivationDialogs.createDialogForCode(fragment.getActivity(), i);
    }

    @Override
    public void onProgress(int i) {
        this.firstShow = true;
    }

    @Override
    public boolean isSourceReady() {
        return true;
    }

    @Override
    public void onComplete() {
        // Completion and dismissal both return to the main screen.
        isSecretCodeVisible();
    }

    @Override
    public void onDismiss() {
        isSecretCodeVisible();
    }

    // Restarts the main activity and closes the current one.
    private void isSecretCodeVisible() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = KisMainActivity.createMainIntent();
            IntentFlagsHelper.addNewTaskFlags(intent);
            activity.startActivity(intent);
            // Finishing after the start keeps this screen off the back stack.
            activity.finish();
        }
    }
}
