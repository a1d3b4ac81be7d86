package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.evvania.R;
import com.evvania.KisMainActivity;
import com.evvania.ScreenApp;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.ProgressButton;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.standin.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivationHandler;
import app.core.AppRoot;
import app.core.ConfigReader;
import app.core.DetailPanelFactory;
import app.core.HostActivity;
import app.core.InternetConnectionDialog;
import app.core.PremiumActivity;
import app.core.PremiumFeatureFragment;
import app.core.ProductHost;
import app.core.Session3;
import app.core.Sessions;
import app.core.SettingsDetailBase;
import app.core.SettingsDetailFragment;
import app.core.TrialExtensionHost;

/**
 * The licence panel's restore purchases: with no purchase to restore, the request goes to the
 * licence server, which refuses, and the panel's host shows the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LicenseDetailPanelTest {
    /** The product's config as the start would set it: here one holding no keys (it is hidden). */
    public static final ConfigReader EMPTY_CONFIG = new ConfigReader() {
        public boolean hasKey(String key) { return false; }
        public boolean getBoolean(String key) { return false; }
        public String getString(String key) { return null; }
        public String getFormatted(String key, Object... args) { return null; }
    };

    private LicenseServer server;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServer();
        System.setProperty("kms.license.server", server.getAddress());
        ScreenApp.setRoot("dataStore", EMPTY_CONFIG);
        ScreenApp.setRoot("initialized", true);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.license.server");
        server.close();
        ScreenApp.setRoot("dataStore", null);
        AppRoot.reset();
    }

    private ActivityController<HostActivity> screen;
    private HostActivity host;
    private SettingsDetailBase panel;

    /** The licence panel (settings panel 16) in its host, as the settings screen opens it. */
    private FrameLayout openPanel() {
        screen = Robolectric.buildActivity(HostActivity.class).setup();
        host = screen.get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        panel = DetailPanelFactory.createPanel(host.getLayoutInflater(), 16, fragment);
        FrameLayout parent = new FrameLayout(host);
        parent.addView(panel.onCreateView(parent));
        return parent;
    }

    @Test
    public void restorePurchasesIsRefusedByTheLicenceServer() throws Exception {
        FrameLayout parent = openPanel();

        parent.findViewById(R.id.contact_support).performClick();
        awaitTheRefusal();
        assertEquals("POST /activate code=", server.getReceived().get(0));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG));
    }

    /** Waits for the host's refusal dialog: 30 s at most, for a slow machine. */
    private void awaitTheRefusal() throws InterruptedException {
        for (int i = 0; i < 600 && host.getSupportFragmentManager()
                .findFragmentByTag(InternetConnectionDialog.TAG) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A refusal that arrives while the settings screen is away (Home pressed) is shown when it comes back. */
    @Test
    public void aRefusalArrivingWhileTheScreenIsAwayIsShownOnItsReturn() throws Exception {
        FrameLayout parent = openPanel();
        parent.findViewById(R.id.contact_support).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop();
        awaitTheRefusal();

        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG));
    }

    /**
     * Without a licence (the trial source, count 8) the panel loads and offers the full version;
     * its premium features link shows and opens the premium page.
     */
    @Test
    public void theFeaturesLinkOpensThePremiumPage() {
        FrameLayout parent = openPanel();
        panel.onStart();
        ProgressButton activate = parent.findViewById(R.id.activate_full_version);
        assertEquals(host.getString(R.string.str_license_settings_activate_full),
                activate.getTextView().getText().toString());
        View features = parent.findViewById(R.id.features);
        assertEquals(View.VISIBLE, features.getVisibility());

        features.performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a 480 by 800 screen, the activate button leaves room for the rows under it: they show. */
    @Test
    public void theActivateButtonLeavesRoomForTheRowsUnderIt() {
        FrameLayout parent = openPanel();
        panel.onStart();
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        parent.layout(0, 0, 480, parent.getMeasuredHeight());
        assertTrue(parent.findViewById(R.id.features).getHeight() > 0);
    }

    /** The premium page's features offer no trial, as none can start: their try-for-free link does nothing then. */
    @Test
    public void thePremiumPageOffersNoTrial() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class,
                PremiumActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // The last page, all features, is the one in free mode, where the link would show.
        ViewPager pager = (ViewPager) premium.findViewById(R.id.steps_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        for (Fragment page : premium.getSupportFragmentManager().getFragments()) {
            if (page instanceof PremiumFeatureFragment) {
                assertEquals(View.GONE, page.getView().findViewById(R.id.try_for_free).getVisibility());
                pages++;
            }
        }
        assertFalse(pages == 0);
    }

    /**
     * An activation's success answer reaches the handler: the licence kind (the product's licensing,
     * type 1 as the licence mapper reads it) is reported to analytics as a commercial licence.
     */
    @Test
    public void aSuccessfulActivationReportsTheLicenceKind() {
        // Without a licence the type read is the product's first app id; a product with app id 1
        // reads as type 1.
        Session3<ProductHost> licensing = KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing;
        KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing = new Session3<ProductHost>(new TrialExtensionHost() {
            @Override
            public int[] getIds() {
                return new int[] {1};
            }
        });
        try {
            host = Robolectric.buildActivity(HostActivity.class).setup().get();
            ActivationHandler.createForActivity(null, host).handleMessage(Sessions.createLicenseMessage(2));
        } finally {
            KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing = licensing;
        }
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            reported |= item.msg.equals("event LicenseType/Commercial/null/0");
        }
        assertTrue(reported);
    }

    /**
     * The licence panel opened, left for another panel and opened again: closing the "licence
     * activated" dialog of the panel shown returns to the main screen once.
     */
    @Test
    public void theActivatedDialogReturnsToTheMainScreenOnce() {
        // The process's one LocalBroadcastManager still holds the receivers of earlier tests'
        // screens, which no test stops; this test's panels register with a new one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsDetailFragment first = SettingsDetailFragment.newInstance(16);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailFragment again = SettingsDetailFragment.newInstance(16);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ((LicenseDetailPanel) again.getPanel()).onComplete();
        host.getFragmentManager().executePendingTransactions();
        ((DialogFragment) host.getFragmentManager().findFragmentByTag(LicenseActivatedDialogFragment.TAG)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        int mainStarts = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (KisMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                mainStarts++;
            }
        }
        assertEquals(1, mainStarts);
    }
}
