/*
 * Dialog button listener that confirms a pending JavaScript alert or confirm result, so a page's
 * confirm call returns true.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final JsResult result;

    JsConfirmClickListener(JsResult jsResult) {
        result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        result.confirm();
    }
}
