package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity when its view is tapped.
 */
class FinishActivityClickListener implements View.OnClickListener {
    private final Activity activity;

    FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
