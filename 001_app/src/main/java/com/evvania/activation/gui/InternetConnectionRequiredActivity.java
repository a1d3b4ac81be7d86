package com.evvania.activation.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.evvania.R;

/**
 * The error screen telling the user that the step needs an Internet connection (the device is in
 * airplane mode); Close returns to the screen that asked, which stays open.
 */
public class InternetConnectionRequiredActivity extends SubscriptionErrorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.TextView05)).setText(R.string.kis_wizard_no_connection_text);
    }
}
