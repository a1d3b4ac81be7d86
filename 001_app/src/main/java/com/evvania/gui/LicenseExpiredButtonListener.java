package com.evvania.gui;

import android.app.Activity;
import android.view.View;

/** The button of the licence-expired notice: the notice is read, it closes. */
final class LicenseExpiredButtonListener implements View.OnClickListener {
    private final Activity activity;

    LicenseExpiredButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
