package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Set by PinPadView.showHint: once the user types again, the hint view gets its previous text back
 * and the watcher removes itself.
 */
final class HintTextWatcher implements TextWatcher {
    private final TextView hintView;
    private final String previousHint;
    private final EditText input;

    HintTextWatcher(PinPadView pinPad, TextView hintView, String previousHint, EditText input) {
        this.hintView = hintView;
        this.previousHint = previousHint;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        hintView.setText(previousHint);
        input.removeTextChangedListener(this);
    }
}
