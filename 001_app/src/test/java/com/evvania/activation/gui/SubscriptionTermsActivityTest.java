package com.evvania.activation.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.activation.settings.LicenseManager;
import com.evvania.activation.settings.SubscriptionLicense;
import com.evvania.gui.LicenseExpiredInfoActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.gui.PPContactsActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * Accepting the subscription terms: offline (airplane mode) only the connection notice opens;
 * online the subscription is recorded as requested and, as
 * the licence store cannot tell the days left, the licence is marked to be activated; a contacts
 * screen without a licence and the licence-expired screen then say that the subscription key is awaited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SubscriptionTermsActivityTest {

    @BeforeClass
    public static void loadLicenceStore() {
        // The stand-in licence store (stubs/native), which refuses to open.
        System.loadLibrary("eka_serialization");
    }

    private static SubscriptionTermsActivity accept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionTermsActivity.class)
                .putExtra("termsText", "Terms").putExtra("firstActivation", true);
        SubscriptionTermsActivity activity = Robolectric.buildActivity(SubscriptionTermsActivity.class, intent).setup().get();
        activity.findViewById(R.id.activate_button).performClick();
        return activity;
    }

    private boolean activationNeeded;
    private final SubscriptionLicense section = (SubscriptionLicense) LicenseManager.getInstance().getSection(6);
    private final boolean termsAccepted = section.termsAccepted;
    private final boolean subscriptionRequested = section.subscriptionRequested;
    private final boolean activationPending = section.activationPending;

    /** The flag is static: it is put back as it was, as is the subscription section. */
    @Before
    public void keepFlag() {
        activationNeeded = KMSApplication.isActivationNeeded();
    }

    @After
    public void restoreFlag() {
        KMSApplication.setActivationNeeded(activationNeeded);
        // The section is one object for the whole run: the accepted subscription is put back too.
        section.termsAccepted = termsAccepted;
        section.subscriptionRequested = subscriptionRequested;
        section.activationPending = activationPending;
    }

    @Test
    public void offlineOnlyTheConnectionNoticeOpens() {
        KMSApplication.setActivationNeeded(false);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);

        SubscriptionTermsActivity activity = accept();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternetConnectionRequiredActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        InternetConnectionRequiredActivity notice = Robolectric.buildActivity(InternetConnectionRequiredActivity.class, next).setup().get();
        assertEquals(notice.getString(R.string.kis_wizard_no_connection_text), ((TextView) notice.findViewById(R.id.TextView05)).getText().toString());
        SubscriptionLicense subscription = (SubscriptionLicense) LicenseManager.getInstance().getSection(6);
        subscription.load();
        assertFalse(subscription.termsAccepted);
        assertFalse(KMSApplication.isActivationNeeded());
    }

    @Test
    public void acceptingRecordsTheSubscriptionAndAsksForActivation() {
        SubscriptionTermsActivity activity = accept();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        SubscriptionLicense subscription = new SubscriptionLicense();
        subscription.load();
        assertTrue(subscription.termsAccepted);
        assertTrue(subscription.subscriptionRequested);
        assertTrue(subscription.activationPending);
        assertTrue(KMSApplication.isActivationNeeded());
    }

    @Test
    public void withoutALicenceTheContactsAndExpiredScreensWaitForTheKey() {
        accept();

        PPContactsActivity contacts = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        String waiting = contacts.getString(R.string.str_subscr_waiting_for_subscription_key);
        assertEquals(waiting, ((TextView) contacts.findViewById(R.id.License_expired_text)).getText().toString());
        LicenseExpiredInfoActivity expired = Robolectric.buildActivity(LicenseExpiredInfoActivity.class).setup().get();
        assertEquals(waiting, ((TextView) expired.findViewById(R.id.TextView02)).getText().toString());
    }
}
