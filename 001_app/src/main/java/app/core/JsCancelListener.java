/*
 * Dialog cancel listener that cancels the held JavaScript dialog result when the user cancels the
 * dialog.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements DialogInterface.OnCancelListener {
    final JsResult result;

    JsCancelListener(JsResult r) {
        result = r;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
