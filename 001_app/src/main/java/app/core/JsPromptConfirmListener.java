/*
 * Confirms a JavaScript prompt with the text the EditText holds when the button is pressed, so the
 * page's prompt call returns that text. An empty field gives an empty string.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    final EditText input;
    final JsPromptResult result;

    JsPromptConfirmListener(JsPromptResult jsPromptResult, EditText editText) {
        result = jsPromptResult;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        result.confirm(input.getText().toString());
    }
}
