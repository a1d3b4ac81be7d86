package com.evvania.activation.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvania.R;

import app.core.HostActivity;
import app.core.JsRefreshTask;
import app.core.JsToastTask;
import app.core.RenewalCancelListener;
import app.core.RenewalUrlClickListener;
import app.core.UrlExtractor;

/**
 * The licence renewal / validation form: a web page (its address comes in the intent) filled in by
 * the user; the page's script hands the result page back through MyJavaScriptInterface, whose text
 * (UrlExtractor) is returned to the caller (request code 6 of ActivationController).
 */
public class RenewalValidationFormActivity extends HostActivity {
    private static final String EXTRA_URL = "form_url";

    private WebView webView;
    private View loadingView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, RenewalValidationFormActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public static WebView getWebView(RenewalValidationFormActivity activity) {
        return activity.webView;
    }

    public static View getLoadingView(RenewalValidationFormActivity activity) {
        return activity.loadingView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_validation_form);
        webView = (WebView) findViewById(R.id.renewal_web_view);
        loadingView = findViewById(R.id.renewal_loading);
        findViewById(R.id.renewal_cancel).setOnClickListener(new RenewalCancelListener(this));
        findViewById(R.id.renewal_reload).setOnClickListener(new RenewalUrlClickListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "renewal");
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Called by the form page's script. */
    public static class MyJavaScriptInterface {
        public final RenewalValidationFormActivity activity;

        public MyJavaScriptInterface(RenewalValidationFormActivity activity) {
            this.activity = activity;
        }

        /** The page is ready: the form replaces the progress. */
        @JavascriptInterface
        public void onPageReady() {
            activity.runOnUiThread(new JsRefreshTask(this));
        }

        /** The page reports an error: a message, and the progress again. */
        @JavascriptInterface
        public void onPageError() {
            activity.runOnUiThread(new JsToastTask(this, R.string.str_renewal_form_error));
        }

        /** The page's result: its text goes back to the caller. */
        @JavascriptInterface
        public void processHtml(String html) {
            activity.runOnUiThread(new UrlExtractor(this, html));
        }
    }
}
