/*
 * Dialog button listener that cancels the pending JavaScript prompt. The page's prompt call then
 * gets no value when this button is pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsCancelClickListener implements DialogInterface.OnClickListener {
    final JsPromptResult result;

    JsCancelClickListener(JsPromptResult jsPromptResult) {
        result = jsPromptResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        result.cancel();
    }
}
