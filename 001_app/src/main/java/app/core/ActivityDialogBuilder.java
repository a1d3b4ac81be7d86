package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.evvania.R;

/**
 * Builds the premium dialog for an activity: what the premium version adds, with a close button.
 */
public class ActivityDialogBuilder {
    private final Activity activity;

    public ActivityDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog build() {
        return new AlertDialog2.Builder(activity).setTitle(R.string.str_premium_all_title).setMessage(R.string.str_premium_all_message).setNegativeButton(R.string.str_btn_close, null).create();
    }
}
