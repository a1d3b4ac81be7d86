/*
 * Key listener for SafeEditText that forwards each key event to the listener returned by 一難 and
 * returns its result; with no listener there, the event is reported as not handled.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SecureEditKeyListener implements View.OnKeyListener
{
    final SafeEditText editText;

    public SecureEditKeyListener(final SafeEditText editText)
    {
        this.editText = editText;
    }

    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent)
    {
        if (SafeEditText.一難(this.editText) != null)
            return SafeEditText.一難(this.editText).onKey(view, keyCode, keyEvent);
        else
            return false;
    }
}
