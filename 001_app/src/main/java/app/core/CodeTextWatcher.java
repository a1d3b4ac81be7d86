/*
 * Watches the recovery code field. On every change, deletions included, it sets the owner's
 * errorText to GONE. The before and after callbacks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the recovery code screen's error once the user edits the code.
 */
class CodeTextWatcher implements TextWatcher {
    final RecoveryCodeActivity owner;

    CodeTextWatcher(RecoveryCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing here shows the error again; the owner must do that.
        owner.errorText.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
