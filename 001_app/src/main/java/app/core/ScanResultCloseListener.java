/*
 * Click handler that calls OptionRegistry.getLogOptions(), discards its result, then finishes the
 * scan result activity it was given.
 */
package app.core;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;

public class ScanResultCloseListener implements View.OnClickListener {
    final AvScanResultActivity activity;

    public ScanResultCloseListener(AvScanResultActivity avScanResultActivity) {
        this.activity = avScanResultActivity;
    }

    @Override
    public void onClick(View view) {
        OptionRegistry.getLogOptions();
        this.activity.finish();
    }
}
