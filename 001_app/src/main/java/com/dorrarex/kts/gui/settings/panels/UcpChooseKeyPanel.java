/*
 * Lets the user pick a previously found license code to activate, or take the other path.
 * onLoadFinished reads the stored entries into licenses and then shows status 17 for none, a
 * single-license layout for one, or a clickable code list for several. Clicking a code, or the
 * restore button, which uses the first entry, activates with that entry's name as the code. The
 * other button asks the injected activationCodeProvider for a status and otherwise opens
 * activation dialog 1001.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.gui.controls.licensing.ActivationCodesWrapList;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.ActivationType;

import java.util.List;

import app.core.ActivationAnalytics;
import app.core.ActivationHandler;
import app.core.DeviceFeatures;
import app.core.DialogFactory;
import app.core.DisplayUtils;
import app.core.Holder;
import app.core.JsonRecord;
import app.core.LicenseStrings;
import app.core.OptionRegistry;
import app.core.Provided;
import app.core.PurchaseLauncher2;

public class UcpChooseKeyPanel extends LicenseActivationPanel implements
        View.OnClickListener, ActivationCodesWrapList.OnCodeClickListener, GPlayActivationDialog.ActivationListener {

    /**
     * Filled by onLoadFinished. The click handlers and both layout methods read it, so it must be
     * loaded before they run.
     */
    private List<JsonRecord> licenses;
    private TextView titleView;
    private TextView nameView;
    private TextView daysLeftView;
    private TextView expirationView;
    private ActivationCodesWrapList codesList;

    public UcpChooseKeyPanel(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
        // Injection fills activationCodeProvider, which tryActivateExisting reads.
        KMSApplication.getAppComponent().inject(this);
    }

    @Override
    public View createContentView(ViewGroup parent) {

        view = layoutInflater.inflate(R.layout.settings_ucp_choose_activation_code, null);

        view.findViewById(R.id.restore_license).setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title);
        nameView = (TextView) view.findViewById(R.id.license_name);
        daysLeftView = (TextView) view.findViewById(R.id.license_days_left);
        expirationView = (TextView) view.findViewById(R.id.license_expiration_date);
        codesList = (ActivationCodesWrapList) view.findViewById(R.id.activation_codes);

        // Do not split items into columns
        codesList.setOrientation(LinearLayout.VERTICAL);
        codesList.setOnCodeClickListener(this);

        view.findViewById(R.id.dont_use_previous_code).setOnClickListener(this);
        view.findViewById(R.id.restore_license).setOnClickListener(this);

        return view;
    }

    @Override
    public void onLoadFinished() {
        licenses = OptionRegistry.getLayoutOptions().getEntries();
        if (licenses == null || licenses.isEmpty()) {
            setStatusCode(17);
        } else if (licenses.size() == 1) {
            updateActivityTitle();
        } else {
            isSecretCodeVisible();
        }
    }

    @Override
    public String formatText(int status, String statusDetails) {
        return null;
    }

    /**
     * Fills the single-license layout from the first entry. Level 0 shows the name alone. Any
     * other level shows a type string built from level and timestamp plus the expiration text, and
     * shows the days-left line only when the timestamp is nonzero.
     */
    private void updateActivityTitle() {
        titleView.setText(R.string.str_license_ucp_found_license_one_title);
        DisplayUtils.show(view.findViewById(R.id.single_key_layout));
        DisplayUtils.hide(codesList);

        JsonRecord license = licenses.get(0);
        int type = license.getLevel();
        if (type == 0) {
            nameView.setText(license.getName());
            DisplayUtils.hide(daysLeftView, expirationView);
        } else {
            nameView.setText(LicenseStrings.getTypeStringRes(type, license.getTimestamp()));

            long expirationDate = license.getTimestamp();
            expirationView.setText(LicenseStrings.getExpirationText(context, expirationDate));
            if (expirationDate != 0) {
                DisplayUtils.show(daysLeftView);
                daysLeftView.setText(LicenseStrings.getDaysLeftText(context, expirationDate));
            } else {
                DisplayUtils.hide(daysLeftView);
            }
        }
    }

    /**
     * Shows the list for several entries; the list's click callback is onCodeClick with the tapped
     * position.
     */
    private void isSecretCodeVisible() {
        titleView.setText(R.string.str_license_ucp_found_license_several_title);
        DisplayUtils.show(codesList);
        DisplayUtils.hide(view.findViewById(R.id.single_key_layout));
        codesList.setCodesList(licenses);
    }

    @Override
    public Dialog createDialog(int dlgId) {
        switch (dlgId) {
            // Builds the activation dialog anchored to the don't-use-previous-code view. It reruns
            // onLoadFinished so the panel reflects the current entries; other IDs go to the
            // superclass.
            case 1001:
                GPlayActivationDialog gPlayActivationDialog = new GPlayActivationDialog(context,
                        GPlayActivationDialog.DisplayType.Rotated);
                gPlayActivationDialog.setAnchorView(view.findViewById(R.id.dont_use_previous_code));
                gPlayActivationDialog.setActivationListener(this);
                onLoadFinished();
                return gPlayActivationDialog;
            default:
                return super.createDialog(dlgId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_license:
                // The restore button activates the first entry, so it needs at least one loaded
                // license.
                onCodeClick(0);
                break;
            case R.id.dont_use_previous_code:
                tryActivateExisting();
                break;
        }
    }

    @Override
    public void onCodeClick(int position) {
        // Uses the record's name as the activation code. It marks the activation type as KPC for
        // analytics before starting activation with this panel as the handler.
        String code = licenses.get(position).getName();
        ActivationAnalytics.setActivationType(ActivationType.KPC);
        KMSApplication.getLicensing().activateWithCode(code, ActivationHandler.createDefault(this));
    }

    @Provided
    Holder<DialogFactory> activationCodeProvider;

    /**
     * -2 means no status. It stays -2 when the holder is empty or getTheme returns -2. Any other
     * value is shown directly. At -2, the dialog opens when DeviceFeatures.isEnabled() is true,
     * and status 17 is shown when it is not.
     */
    private void tryActivateExisting() {
        int status = -2;
        if (activationCodeProvider.hasValue())
            status = activationCodeProvider.getValue().getTheme();

        if (status != -2) {
            setStatusCode(status);
        } else if (DeviceFeatures.isEnabled()) {
            onError(1001);
        } else {
            setStatusCode(17);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public int getSettingsId() {
        return 19;
    }

    /**
     * Sets status 0x10 after the superclass refresh, so it is the final status.
     */
    @Override
    public void refresh2() {
        super.refresh2();
        setStatusCode(0x10);
    }

    /**
     * A license update starts the purchase flow for the fragment's activity.
     */
    @Override
    public void onLicenseUpdated() {
        PurchaseLauncher2.launchPurchase(fragment.getActivity(), ActivationHandler.createForActivity(this, fragment.getActivity()));
    }

    @Override
    public void onActivationFailed() {
        // Failure shows status 17, the same status as finding no entries.
        setStatusCode(17);
    }
}
