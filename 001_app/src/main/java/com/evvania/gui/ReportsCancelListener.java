package com.evvania.gui;

import android.content.DialogInterface;

/** The report filter dialog's cancel button: closes the dialog, the filter stays as it was. */
final class ReportsCancelListener implements DialogInterface.OnClickListener {
    ReportsCancelListener(ReportsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
