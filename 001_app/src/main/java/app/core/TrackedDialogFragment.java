package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.android.apps.analytics.easytracking.GA;

/**
 * A dialog that reports itself to analytics under its tracking path each time it is shown (as
 * TrackedFragment does for screen parts). Subclasses build the dialog in createDialog.
 */
public abstract class TrackedDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GA.二難(getTrackingPath());
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    public abstract Dialog createDialog(Bundle savedInstanceState);

    public abstract String getTrackingPath();
}
