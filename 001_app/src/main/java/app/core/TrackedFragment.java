package app.core;

import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.easytracking.GA;

/**
 * A screen part that reports itself to analytics under its tracking path each time it is shown.
 */
public abstract class TrackedFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        GA.二難(getTrackingPath());
    }

    public abstract String getTrackingPath();
}
