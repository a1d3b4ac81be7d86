package com.evvania.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

/** The report filter dialog: the chosen filter's events are shown and its title put on the button. */
final class ReportsChoiceListener implements DialogInterface.OnClickListener {
    private final ReportsActivity activity;

    ReportsChoiceListener(ReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            ReportsActivity.setSelectedIndex(activity, which);
            ReportsActivity.setEvents(activity, new Vector(Reports.getFilteredEvents(ReportsActivity.getFilterTypes()[which])));
            activity.selectButton.setText(activity.dialogTitles[which]);
            activity.refreshList();
        }
        dialog.dismiss();
    }
}
