package com.evvania.additional.gui;

import android.view.View;

/**
 * The about screen's third-party code button: opens the external code dialog (id 0).
 */
final class ExternalCodeClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    ExternalCodeClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(0);
    }
}
