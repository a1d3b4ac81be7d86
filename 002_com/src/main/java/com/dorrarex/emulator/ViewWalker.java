/*
 * Drives one screen of an app by collecting clickable leaf views under a root, filling empty text
 * fields with sample values, and clicking them in turn, with a virtual Back button always last. A
 * click that puts the instrumentation into a transaction suspends the walk with that button
 * remembered; clearLast() later marks it done and, when the list empties, clears the parent
 * walker's pending button too. A WebView on the screen pauses native clicking: scripts are
 * injected after the page loads, and the walk resumes once the page walker reports finished by
 * console message or after five seconds.
 */
package com.dorrarex.emulator;

import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewWalker implements ViewGroup.OnHierarchyChangeListener {
    private static final String TAG = "Walker";
    
    /**
     * Milliseconds to wait for the injected page script to report completion before
     * onPageWalkerFinished() is forced.
     */
    private static final int MAX_SCRIPT_TIME = 5000;

    private final List<View> mButtons = new ArrayList<View>();
    /**
     * Keyed by view id, so views sharing an id, including ones with none (View.NO_ID), count as
     * one: once one is processed the rest are skipped on later traversals.
     */
    private final Set<Integer> mProcessedButtons = new HashSet<Integer>();
    
    private final ViewGroup mRootView;
    private final EmulatorInstrumentation mInstrumentation;
    private final ViewWalker mParent;
    private final View mBackButton;
    private final Handler mHandler = new Handler();
    private final Runnable mAsyncScriptFinish = new Runnable() {
        @Override
        public void run() {
            onPageWalkerFinished();
        }
    };
    private final WalkerWebChromeClient mWebChromeClient = new WalkerWebChromeClient();
    
    private View mLastButtonClicked;
    private boolean mHierarchyChanged;
    private boolean mHaveWebView;
    
    public ViewWalker(ViewGroup rootView, EmulatorInstrumentation instrumentation, ViewWalker parent) {
        mRootView = rootView;
        mInstrumentation = instrumentation;
        mParent = parent;
        mBackButton = new BackButton();
        traverseChildViews(mRootView, 0);
    }
    
    /**
     * Called once the screen opened by the remembered click is finished; emptying this list
     * cascades up so the parent drops its own pending click.
     */
    public void clearLast() {
        if (mLastButtonClicked != null) {
            mProcessedButtons.add(mLastButtonClicked.getId());
            mButtons.remove(mLastButtonClicked);
            mLastButtonClicked = null;
        }
        if (mButtons.size() == 0 && mParent != null) {
            mParent.clearLast();
        }
    }
    
    /**
     * Returns true while a WebView walk is pending or when a click started a transaction, false
     * once every button has been tried. A click whose performClick() returns false stays in the
     * list unprocessed; an exception from a click is swallowed and the walk moves to the next
     * button.
     */
    public boolean run() {
        if (mHaveWebView) {
            return true;
        }

        Iterator<View> iter = mButtons.iterator();
        while (iter.hasNext()) {
            mLastButtonClicked = iter.next();
            try {
                if (mLastButtonClicked instanceof TextView) {
                }
                if (mLastButtonClicked.performClick()) {
                    if (!(mLastButtonClicked instanceof BackButton) &&
                            mInstrumentation.isInTransaction()) {
                        return true; // mLastButtonClicked remains set here
                    }
                    mProcessedButtons.add(mLastButtonClicked.getId());
                    iter.remove();
                    mLastButtonClicked = null;
                    // A click that added or removed views invalidates the list, so it is rebuilt
                    // from the root and a fresh iterator replaces the one that clear() broke.
                    if (mHierarchyChanged) {
                        mHierarchyChanged = false;
                        mButtons.clear();
                        traverseChildViews(mRootView, 0);
                        iter = mButtons.iterator();
                    }
                }
            } catch (Throwable t) {
                // Ignore...
            }
        }

        return false;
    }

    /**
     * Registers this walker as hierarchy listener on every ViewGroup it visits, so changes at any
     * depth set mHierarchyChanged. ViewGroups are only descended into, never collected as buttons;
     * EditTexts are filled before their click listeners are considered.
     */
    private void traverseChildViews(ViewGroup rootView, int level) {
        rootView.setOnHierarchyChangeListener(this);
        int count = rootView.getChildCount();
        String tab = "";
        for (int i = 0; i < level; i++) {
            tab += " ";
        }
        for (int i = 0; i < count; i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof EditText) {
                fillText((EditText) view);
            } else if (view instanceof WebView) {
                mHaveWebView = true;
                WebView webView = (WebView) view;
                webView.addJavascriptInterface(this, "walker");
                webView.setWebChromeClient(mWebChromeClient);
            }
            if (view instanceof ViewGroup) {
                traverseChildViews((ViewGroup) view, level + 1);
            } else if (view.hasOnClickListeners() && !mProcessedButtons.contains(view.getId())) {
                mButtons.add(view);
            }
        }
        // Only the outermost call adds the virtual Back button, so it is appended once and clicked
        // after every real button.
        if (level == 0) {
            mButtons.add(mBackButton);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        mHierarchyChanged = true;
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        mHierarchyChanged = true;
    }

    public void jsTrace(String msg) {
    }

    /**
     * Cancels the five-second fallback and reports to the instrumentation only once per WebView,
     * then clears the flag so run() can click native buttons again.
     */
    public void onPageWalkerFinished() {
        mHandler.removeCallbacks(mAsyncScriptFinish);
        if (mHaveWebView) {
            mHaveWebView = false;
            mInstrumentation.onWebViewFinished();
        }    
    }

    /**
     * Fills only empty fields, choosing by input class and variation, e.g. TYPE_CLASS_TEXT with
     * TYPE_TEXT_VARIATION_PASSWORD gives class text and variation password, so "Passw0rd" is set.
     */
    private void fillText(EditText v) {
        if (v.getText().length() <= 0) {
            int inputTypeClass = (v.getInputType() & InputType.TYPE_MASK_CLASS);
            int inputTypeVariation = v.getInputType() & InputType.TYPE_MASK_VARIATION;
            if (inputTypeClass == InputType.TYPE_CLASS_TEXT) {
                if (inputTypeVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || inputTypeVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        || inputTypeVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    v.setText("Passw0rd");
                } else if (inputTypeVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || inputTypeVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    v.setText("email@address.com");
                } else {
                    v.setText("SampleText");
                }
            } else if (inputTypeClass == InputType.TYPE_CLASS_NUMBER) {
                v.setText("12345678");
            } else if (inputTypeClass == InputType.TYPE_CLASS_PHONE) {
                v.setText("+79031234567");
            } else {
                v.setText("Unrecognized input type class");
            }
        }
    }

    private class WalkerWebChromeClient extends WebChromeClient {
        private static final String LOCAL_SCHEME = "file://";
        private final String mJQueryPath;
        private final String mPageWalkerPath;
        private static final String INJECTOR_TEMPLATE = "javascript:(function() {" +
                "    var walker_script = document.createElement('script');" +
                "    walker_script.type = 'text/javascript';" +
                "    walker_script.src = '%1s';" +
                "    document.getElementsByTagName('head')[0].appendChild(walker_script);" +
                "  })();";

        /**
         * EMULATOR_FILES_DIR must be set: File(String) throws NullPointerException for a null
         * path.
         */
        WalkerWebChromeClient() {
            File path = new File(System.getenv("EMULATOR_FILES_DIR"));
            mJQueryPath = LOCAL_SCHEME + new File(path, "jquery-1.8.0.min.js").getAbsolutePath();
            mPageWalkerPath = LOCAL_SCHEME + new File(path, "pw.j").getAbsolutePath();
        }

        /**
         * At full progress the two script tags are added in this order and the fallback timer
         * restarts; a page with JavaScript disabled is finished at once. Repeated 100 reports
         * reschedule rather than stack timers.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress >= 100) {
                if (view.getSettings().getJavaScriptEnabled()) {
                    view.loadUrl(String.format(INJECTOR_TEMPLATE, mJQueryPath));
                    view.loadUrl(String.format(INJECTOR_TEMPLATE, mPageWalkerPath));
                    mHandler.removeCallbacks(mAsyncScriptFinish);
                    mHandler.postDelayed(mAsyncScriptFinish, MAX_SCRIPT_TIME);
                } else {
                    onPageWalkerFinished();
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String msg = consoleMessage.message();
            if ("walker.onPageWalkerFinished()".equals(msg)) {
                onPageWalkerFinished();
                return true;
            }
            return false;
        }
    }

    /**
     * Virtual button. Simulates Back button press.
     */
    private class BackButton extends View implements View.OnClickListener {

        /**
         * Setting itself as click listener makes performClick() return true, so run() counts each
         * Back press as handled.
         */
        BackButton() {
            super(mInstrumentation.getContext());
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mInstrumentation.onBackPressed();
        }
    }

}
