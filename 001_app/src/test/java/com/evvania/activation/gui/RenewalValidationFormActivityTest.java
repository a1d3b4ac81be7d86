/*
 * Opens the renewal form activity with an intent from createIntent and checks how it ends. Both
 * tests use open(), which builds the activity and takes it through its whole start. One test ends
 * the form with the cancel button. The other hands a page to the JavaScript interface. Each
 * expects the activity to be finishing with RESULT_CANCELED.
 */
package com.evvania.activation.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The licence renewal form as the activation screens open it (createIntent with the form's
 * address): it loads the form, and the user's cancel or a page without a result ends it
 * without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenewalValidationFormActivityTest {

    private RenewalValidationFormActivity open() {
        // The first test compares this exact string with the WebView's last loaded URL, so the
        // address only has to match as text.
        Intent intent = RenewalValidationFormActivity.createIntent(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:1/renew");
        // setup() runs create, start and resume, so the form's views and its WebView exist before
        // a test uses them.
        ActivityController<RenewalValidationFormActivity> controller =
                Robolectric.buildActivity(RenewalValidationFormActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theFormIsLoadedAndCancelEndsItWithoutResult() {
        RenewalValidationFormActivity activity = open();
        assertEquals("http://127.0.0.1:1/renew",
                shadowOf(RenewalValidationFormActivity.getWebView(activity)).getLastLoadedUrl());

        activity.findViewById(R.id.renewal_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPageWithoutTheFormsResultEndsItWithoutResult() {
        RenewalValidationFormActivity activity = open();

        // processHtml is called directly on a new interface object, in place of the page's script,
        // with HTML that carries no result.
        new RenewalValidationFormActivity.MyJavaScriptInterface(activity).processHtml("<html>no result</html>");
        // Lets any work the call posted to the main looper run before the finish and result code
        // are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
