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
 * screen without a licence then says that the subscription key is awaited.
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

    /** The flag is static: it is put back as it was. */
    @Before
    public void keepFlag() {
        activationNeeded = KMSApplication.isActivationNeeded();
    }

    @After
    public void restoreFlag() {
        KMSApplication.setActivationNeeded(activationNeeded);
    }

    @Test
    public void offlineOnlyTheConnectionNoticeOpens() {
        KMSApplication.setActivationNeeded(false);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);

        SubscriptionTermsActivity activity = accept();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternetConnectionRequiredActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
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
    public void withoutALicenceTheContactsScreenWaitsForTheKey() {
        accept();

        PPContactsActivity contacts = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        assertEquals(contacts.getString(R.string.str_subscr_waiting_for_subscription_key),
                ((TextView) contacts.findViewById(R.id.License_expired_text)).getText().toString());
    }
}
