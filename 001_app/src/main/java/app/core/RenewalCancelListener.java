/*
 * Click listener that sets result code 0 (Activity.RESULT_CANCELED) on the renewal form and then
 * finishes it, so the caller receives a cancelled result.
 */
package app.core;

import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class RenewalCancelListener implements View.OnClickListener {
    final RenewalValidationFormActivity activity;

    public RenewalCancelListener(RenewalValidationFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
