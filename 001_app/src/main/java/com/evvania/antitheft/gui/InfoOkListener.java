package com.evvania.antitheft.gui;

import android.view.View;

/** The info screen's OK button: closes the screen. */
class InfoOkListener implements View.OnClickListener {
    private final InfoActivity activity;

    InfoOkListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
