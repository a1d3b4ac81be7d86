package app.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

/**
 * On click, may show the secure keyboard, then forwards to an optional listener.
 */
public class SecureEditClickListener implements View.OnClickListener
{
    final SafeEditText editText;

    public SecureEditClickListener(final SafeEditText editText)
    {
        this.editText = editText;
    }

    public void onClick(final View view)
    {
        // Shown only when the field has focus and this check is false.
        if (this.editText.hasFocus() && !SafeEditText.getKeyboardDialog(this.editText).isShowing())
            this.editText.showSecureKeyboard();

        if (SafeEditText.getClickListener(this.editText) != null)
            SafeEditText.getClickListener(this.editText).onClick(view);
    }
}
