package com.evvania.antivirus.gui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evvania.R;

import app.core.NumericSettings;
import app.core.OptionRegistry;
import app.core.ScanControl;
import app.core.ScanResultClickListener;
import app.core.ScanResultCloseListener;

/**
 * Shows the outcome of the last on-demand scan (ScanController opens it when the scan ends while
 * the program is in front, the main screen once it is back after one that ended while it was
 * away): objects scanned, threats found, threats left unhandled and the time taken. OK confirms
 * the result, Close only leaves.
 */
public class AvScanResultActivity extends Activity {
    private boolean resultConfirmed;

    public static void setResultConfirmed(AvScanResultActivity activity, boolean confirmed) {
        activity.resultConfirmed = confirmed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_scan_result);
        ((TextView) findViewById(R.id.av_scan_result_title)).setText(R.string.str_av_scan_result_title);
        // The objects and threats of the last scan, and the threats it left unhandled, as
        // ScanController stores them before it shows or keeps its result, so a result kept for the
        // main screen reads back in a new process too.
        NumericSettings lastScan = OptionRegistry.getBaseOptions();
        ((TextView) findViewById(R.id.av_scan_result_summary)).setText(getString(
                R.string.str_av_scan_result_summary, lastScan.getValue(15), lastScan.getValue(16),
                OptionRegistry.getScanOptions().getOffset(), ScanControl.getLastReport()));
        findViewById(R.id.av_scan_result_ok).setOnClickListener(new ScanResultClickListener(this));
        findViewById(R.id.av_scan_result_close).setOnClickListener(new ScanResultCloseListener(this));
    }
}
