/*
 * Dialog click listener that cancels the held JavaScript result for any button, since the which
 * argument is ignored.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsClickListener implements DialogInterface.OnClickListener {
    final JsResult result;

    JsClickListener(JsResult r) {
        result = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
