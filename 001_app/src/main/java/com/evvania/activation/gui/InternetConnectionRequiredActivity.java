package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

/**
 * Tells the user that the step needs an Internet connection (the device is in airplane mode);
 * Close returns to the screen that asked, which stays open.
 */
public class InternetConnectionRequiredActivity extends KMSBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(R.layout.subscription_error, 0);
        ((TextView) findViewById(R.id.TextView05)).setText(R.string.kis_wizard_no_connection_text);
        findViewById(R.id.Button01).setVisibility(View.GONE);
        ((Button) findViewById(R.id.Button02)).setOnClickListener(this);
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
