/*
 * Click listener for SafeEditText that shows the secure keyboard when the field has focus and the
 * view returned by 僅輸入原文 is not showing, then forwards the click to the listener returned by
 * 難經本義卷上, if there is one.
 */
package app.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SecureEditClickListener implements View.OnClickListener
{
    final SafeEditText editText;

    public SecureEditClickListener(final SafeEditText editText)
    {
        this.editText = editText;
    }

    public void onClick(final View view)
    {
        if (this.editText.hasFocus() && !SafeEditText.僅輸入原文(this.editText).isShowing())
            this.editText.showSecureKeyboard();

        if (SafeEditText.難經本義卷上(this.editText) != null)
            SafeEditText.難經本義卷上(this.editText).onClick(view);
    }
}
