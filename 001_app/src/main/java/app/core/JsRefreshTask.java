/*
 * Runnable that reaches the renewal form activity through its JavaScript interface and calls
 * ViewAnimations.crossFade with the web view first and the loading view second, the reverse order
 * of JsToastTask.
 */
package app.core;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class JsRefreshTask implements Runnable {
    final RenewalValidationFormActivity.MyJavaScriptInterface jsInterface;

    public JsRefreshTask(RenewalValidationFormActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        ViewAnimations.crossFade(RenewalValidationFormActivity.getWebView(this.jsInterface.activity), RenewalValidationFormActivity.getLoadingView(this.jsInterface.activity));
    }
}
