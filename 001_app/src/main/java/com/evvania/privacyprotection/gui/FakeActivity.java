/*
 * Lets creation pass through the base screen, which sets its default menu state. Its help mode of
 * 0 means onCreateOptionsMenu inflates nothing.
 */
package com.evvania.privacyprotection.gui;

import android.app.Activity;
import android.os.Bundle;

import com.evvania.gui.KMSBaseActivity;

/**
 * Activity that finishes as soon as it is created.
 */

public class FakeActivity extends KMSBaseActivity {
    public static Activity currentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
    @Override
    public int getHelpMode() {
        return 0;
    }
}
