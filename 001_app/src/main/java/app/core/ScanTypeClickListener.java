/*
 * Handles a row tap in the scan dialog. The which index selects from the same scanTypes array that
 * built the rows. The matching type's scan event is posted before the dialog fragment is
 * dismissed.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.antivirus.AntivirusScanType;

class ScanTypeClickListener implements DialogInterface.OnClickListener {
    final AntivirusScanType[] scanTypes;
    final AvScanDialog dialog;

    ScanTypeClickListener(AvScanDialog dialog, AntivirusScanType[] scanTypes) {
        this.dialog = dialog;
        this.scanTypes = scanTypes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRoot.getSettings().post(this.scanTypes[which].createScanEvent());
        this.dialog.dismiss();

    }
}
