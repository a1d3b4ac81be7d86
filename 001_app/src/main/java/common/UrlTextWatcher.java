package common;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evvania.R;
import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;

/**
 * Lets the exclusion editor save only while the address field is not empty and, in the editor
 * that has one, passes its pattern check (WebFilterEditItemActivity.validatePattern).
 */
public class UrlTextWatcher implements TextWatcher {
    private final Activity activity;

    public UrlTextWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View saveButton = activity.findViewById(R.id.ButtonSave);
        if (saveButton != null)
            saveButton.setEnabled(s.length() != 0 && (!(activity instanceof WebFilterEditItemActivity)
                    || WebFilterEditItemActivity.validatePattern((WebFilterEditItemActivity) activity, s.toString())));
    }
}
