/*
 * Runs a file scan behind a progress screen. onCreate registers the activity with ScanControl as
 * its progress listener, then adds ScanFragment by tag with no container, which starts the scan
 * from the intent's extras. Progress callbacks go through show, which posts widget changes to the
 * UI thread. Percentages need the count from onScanProgressCalculated first. The screen finishes
 * when the scan ends, or when the fragment reports that none started.
 */
package com.evvania.antivirus.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvania.R;

import app.core.ScanControl;
import app.core.ScanFragment;
import app.core.ScanProgressListener;

/**
 * Scans what the folder picker chose (the intent's extras go to ScanFragment, which starts the
 * scan) and shows its progress until it ends; the result screen follows from ScanController.
 * Cancel stops the scan.
 */
public class AvScanFilesActivity extends FragmentActivity
        implements ScanFragment.ScanCallback, ScanProgressListener {
    private TextView objectView;
    private ProgressBar progressBar;
    /**
     * Written by one callback and read by others that may run on other threads, hence volatile;
     * while it is zero, progress updates are skipped.
     */
    private volatile int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_scan_files);
        objectView = (TextView) findViewById(R.id.av_scan_files_object);
        progressBar = (ProgressBar) findViewById(R.id.av_scan_files_progress);
        findViewById(R.id.av_scan_files_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanControl.cancel();
            }
        });
        // Registered before the fragment is added, so the scan's first events reach this screen.
        ScanControl.setListener(this);
        FragmentManager fragments = getSupportFragmentManager();
        // A recreated activity gets its fragment back under this tag, and adding it again would
        // start a second scan.
        if (fragments.findFragmentByTag(ScanFragment.TAG) == null) {
            fragments.beginTransaction()
                    .add(ScanFragment.newInstance(getIntent().getExtras()), ScanFragment.TAG)
                    .commit();
        }
    }

    /** A null result means no scan could start (no scanner, or an unknown scan type). */
    @Override
    public void onScanResult(Integer result) {
        // A null result while a scan is still running is ignored; that scan's onScanFinished
        // closes the screen.
        if (result == null && !ScanControl.isScanRunning()) {
            finish();
        }
    }

    private void show(final String object, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null object or a negative progress leaves that widget unchanged, so callers
                // can update one of them alone.
                if (object != null) {
                    objectView.setText(object);
                }
                if (progress >= 0) {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onScanStarted() {
        show("", 0);
    }

    @Override
    public void onScanProgressCalculated(int count) {
        total = count;
    }

    @Override
    public void onScanStartedForFile(String path) {
        show(path, -1);
    }

    @Override
    public void onProgressReset(int value) {
        // With a total of 250 and a value of 50, the bar is set to 50 * 100 / 250 = 20.
        show(null, total > 0 ? value * 100 / total : -1);
    }

    @Override
    public void onScanProgressChanged(int progress) {
        show(null, total > 0 ? progress * 100 / total : -1);
    }

    @Override
    public void onObjectCountChanged(int newValue) {
    }

    @Override
    public void onVirusDetected(String virusName, String fullPath) {
    }

    @Override
    public void onScanFinished(int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
