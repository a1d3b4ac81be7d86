/*
 * Long-click listener for SafeEditText that forwards to the listener returned by 難經本義 when there
 * is one, and returns true in every case.
 */
package app.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SecureEditLongClickListener implements View.OnLongClickListener
{
    final SafeEditText editText;

    public SecureEditLongClickListener(final SafeEditText editText)
    {
        this.editText = editText;
    }

    public boolean onLongClick(final View view)
    {
        if (SafeEditText.難經本義(this.editText) != null)
            SafeEditText.難經本義(this.editText).onLongClick(view);

        // Returns true even when nothing was forwarded, which marks every long click as consumed.
        return true;
    }
}
