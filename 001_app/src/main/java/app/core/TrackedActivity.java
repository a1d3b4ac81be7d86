package app.core;

import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.GA;

/**
 * A dialog that reports itself to analytics under its tracking path when it is created.
 */
public abstract class TrackedActivity extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GA.二難(getTrackingPath());
    }

    public abstract String getTrackingPath();
}
