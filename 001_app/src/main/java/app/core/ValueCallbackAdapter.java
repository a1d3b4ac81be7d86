/*
 * Forwards each string a WebView callback delivers to the evaluate method of the evaluator's
 * owner, together with the evaluator's stored bridge and web view.
 */
package app.core;

import android.webkit.ValueCallback;

class ValueCallbackAdapter implements ValueCallback<String> {

    final JavascriptEvaluator owner;

    ValueCallbackAdapter(JavascriptEvaluator evaluator) {
        this.owner = evaluator;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(String value) {
        dispatchValue(value);
    }

    public void dispatchValue(String str) {
        owner.owner.evaluate(owner.bridge, owner.webView, str);
    }
}
