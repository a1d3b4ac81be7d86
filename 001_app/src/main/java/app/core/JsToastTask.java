/*
 * Runnable that shows a long Toast of the given string resource on the interface's activity. It
 * then calls ViewAnimations.crossFade with the loading view first and the web view second, the
 * reverse order of JsRefreshTask.
 */
package app.core;

import android.widget.Toast;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class JsToastTask implements Runnable {
    final RenewalValidationFormActivity.MyJavaScriptInterface jsInterface;
    final int messageText;

    public JsToastTask(RenewalValidationFormActivity.MyJavaScriptInterface jsInterface, int messageText) {
        this.jsInterface = jsInterface;
        this.messageText = messageText;
    }

    @Override
    public void run() {
        Toast.makeText(this.jsInterface.activity, this.messageText, 1).show();
        ViewAnimations.crossFade(RenewalValidationFormActivity.getLoadingView(this.jsInterface.activity), RenewalValidationFormActivity.getWebView(this.jsInterface.activity));
    }
}
