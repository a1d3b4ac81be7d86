/*
 * Runs when the dialog is cancelled, for example by the back key, and cancels the JavaScript
 * prompt so the waiting page call is answered.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsCancelDismissListener implements DialogInterface.OnCancelListener {
    final JsPromptResult result;

    JsCancelDismissListener(JsPromptResult jsPromptResult) {
        result = jsPromptResult;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        result.cancel();
    }
}
