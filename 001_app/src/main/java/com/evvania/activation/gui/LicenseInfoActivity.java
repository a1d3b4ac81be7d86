package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.View;

import com.evvania.R;

import app.core.HostActivity;
import app.core.LicenseInfoView;
import com.evvania.kmsshared.KMSApplication;

/**
 * Shows the licence's state (LicenseInfoView) after an activation or from the licence screens; OK
 * or the dismissal of a licence dialog shown over it closes it with a result.
 */
public class LicenseInfoActivity extends HostActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_info_activity);
        ((LicenseInfoView) findViewById(R.id.license_info_view)).bindLicense(((KMSApplication) getApplication()).getLicenseController().getLicenseQuery());
        findViewById(R.id.license_info_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /** A licence dialog shown over this screen was closed. */
    public void onDialogDismissed() {
        setResult(RESULT_OK);
        finish();
    }

    /** The "licence blocked" dialog shown over this screen was closed. */
    public void onBlockedDialogClosed() {
        onDialogDismissed();
    }
}
