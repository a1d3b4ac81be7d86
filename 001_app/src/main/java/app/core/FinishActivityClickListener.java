package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity when its view is tapped.
 */
public class FinishActivityClickListener implements View.OnClickListener {
    private final Activity activity;

    public FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
