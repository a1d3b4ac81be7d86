package com.evvania.activation.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evvania.R;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The licence renewal form as the activation screens open it (createIntent with the form's
 * address): it loads the form, and the user's cancel or a page without a result ends it
 * without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenewalValidationFormActivityTest {

    private RenewalValidationFormActivity open() {
        Intent intent = RenewalValidationFormActivity.createIntent(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:1/renew");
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

        new RenewalValidationFormActivity.MyJavaScriptInterface(activity).processHtml("<html>no result</html>");
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** The form's page, through the bridge the form gave it. */
    private static RenewalValidationFormActivity.MyJavaScriptInterface bridge(RenewalValidationFormActivity activity)
            throws Exception {
        Field bridges = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        bridges.setAccessible(true);
        return (RenewalValidationFormActivity.MyJavaScriptInterface) ((Map<?, ?>) bridges.get(
                shadowOf(RenewalValidationFormActivity.getWebView(activity)))).values().iterator().next();
    }

    /** The form's page reports it is ready (its bridge's onPageReady): the form replaces the progress. */
    @Test
    public void aReadyPageShowsTheForm() throws Exception {
        RenewalValidationFormActivity activity = open();

        bridge(activity).onPageReady();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, RenewalValidationFormActivity.getWebView(activity).getVisibility());
        assertEquals(View.GONE, RenewalValidationFormActivity.getLoadingView(activity).getVisibility());
    }

    /** The form's page reports an error (its bridge's onPageError): a message, and the progress replaces the form. */
    @Test
    public void aPageErrorShowsTheMessageAndTheProgress() throws Exception {
        RenewalValidationFormActivity activity = open();
        bridge(activity).onPageReady();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        bridge(activity).onPageError();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(activity.getString(R.string.str_renewal_form_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, RenewalValidationFormActivity.getLoadingView(activity).getVisibility());
        assertEquals(View.GONE, RenewalValidationFormActivity.getWebView(activity).getVisibility());
    }
}
