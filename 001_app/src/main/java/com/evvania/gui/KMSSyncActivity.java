/*
 * Shows synchronization progress in a full-width window. onCreate registers syncHandler with the
 * application and finishes at once if registration fails. The static accessors give outside code
 * the status view, the progress bar and formatted status text, and let it end the sync and show
 * the result. The handler is removed on close or on destroy, and the registered flag makes sure it
 * is removed only once.
 */
package com.evvania.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;


public class KMSSyncActivity extends KMSBaseActivity implements View.OnClickListener {

    private Button closeButton;
    private TextView titleView;
    private TextView statusView;
    private ProgressBar progressBar;
    /**
     * These two flags pick one of three titles, with in-progress taking priority, so a result
     * changes the title only after syncInProgress is cleared.
     */
    private boolean syncInProgress = true;
    private boolean syncSucceeded = false;
    private Handler syncHandler = new SyncStatusHandler(this);
    private boolean registered = false;

    public static TextView getStatusView(KMSSyncActivity self) {
        return self.statusView;
    }

    public static String getStatusText(KMSSyncActivity self, int id) {
        return self.formatStatus(id);
    }

    /**
     * Ignores error and always returns false; it clears syncInProgress but does not refresh the
     * title.
     */
    public static boolean markSyncFinished(KMSSyncActivity self, boolean error) {
        self.syncInProgress = false;
        return false;
    }

    public static ProgressBar getProgressBar(KMSSyncActivity self) {
        return self.progressBar;
    }

    public static void applySyncResult(KMSSyncActivity self, boolean ok) {
        self.showResult(ok);
    }

    private void setDetailsVisible(boolean visible)
    {
        findViewById(R.id.LinearLayout05).setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }
    private String formatStatus(int status)
    {
    	// Resolves the status id to text and places it as the single argument of the status-title
    	// pattern.
    	return String.format( getString(R.string.str_sync_dial_sync_status_title), getString(status) );
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.sync, 0);
        setDetailsVisible(false);

        closeButton = (Button) findViewById(R.id.Button01);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title1);
        statusView = (TextView) findViewById(R.id.sync_status);
        // Shows the raw status pattern until the first formatted status arrives.
        statusView.setText(R.string.str_sync_dial_sync_status_title);
        progressBar = (ProgressBar) findViewById(R.id.updater_progress);
        progressBar.setMax(100);

        ViewGroup.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) attrs);

        updateTitle();

        // If the application does not accept the handler, registered stays false and the activity
        // closes at once.
        if (!registered)
            registered = ((KMSApplication) getApplication()).addSyncHandler(syncHandler);

        if (!registered)
            finish();
    }

    /**
     * For request code 1, a non-zero result allows sync again and re-adds the handler, while
     * result 0 shows the failure state.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode != 0) {
                KMSApplication app = (KMSApplication) getApplication();
                app.setSyncAllowed(true);
                app.addSyncHandler(syncHandler);
            } else {
                showResult(false);
            }
        }
    }

    /**
     * Both outcomes reveal the details area and the completion icon; on failure the progress bar
     * is set to INVISIBLE, which keeps its layout space.
     */
    private void showResult(boolean success) {
        syncSucceeded = success;
        setDetailsVisible(true);
        updateTitle();
        ImageView image = (ImageView) findViewById(R.id.ImageView01);
        image.setImageResource(R.drawable.ico_update_complete_30);
        if (!success)
            progressBar.setVisibility(View.INVISIBLE);
    }

    private void updateTitle() {
        if (syncInProgress)
            titleView.setText(R.string.str_sync_dial_title_inprogress);
        else if (syncSucceeded)
            titleView.setText(R.string.str_sync_dial_title_ok);
        else
            titleView.setText(R.string.str_sync_dial_title_bad);
    }

    @Override
    protected void onDestroy() {
        // Removing only while registered avoids a second removal after the close button has
        // already removed the handler.
        if (registered) {
            ((KMSApplication) getApplication()).removeSyncHandler(syncHandler);
            registered = false;
        }
        super.onDestroy();
    }

    public void onClick(View v) {
        if (v == closeButton) {
            if (registered) {
                ((KMSApplication) getApplication()).removeSyncHandler(syncHandler);
                registered = false;
            }
            finish();
        }
    }

    @Override
    protected final int getFlags() {
        return 0;
    }
}
