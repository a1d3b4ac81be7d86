package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main menu's settings button, through the main screen's handler, opens the settings screen;
 * it lists the settings groups, and choosing a group shows that group's panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsActivityTest {

    private final Session3<Credentials> licensing = KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing;

    @After
    public void tearDown() {
        KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing = licensing;
        AppRoot.reset();
    }

    @Test
    public void theSettingsButtonOpensTheGroupsAndAChosenGroupsPanel() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        // Protection is up, as when the program runs (the quarantine panel reads the antivirus).
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(RuntimeEnvironment.getApplication(), "1");
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(RuntimeEnvironment.getApplication(), Boolean.TRUE);
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        // The product's licensing (its app id), as the component injects it.
        KMSApplication.CustomLicensingWrapper.INSTANCE.mCustomLicensing = new Session3<Credentials>(new Credentials() {
            public boolean isTrialEnabled() { return false; }
            public int[] getActivation2AppIds() { return new int[] {1}; }
            public boolean isRestorePurchaseOrBuyCustomized() { return false; }
            public void processRestorePurchaseOrBuy(Activity activity, ActivationHandler handler) { }
            public ActivationHandler newCustomActivationHandlerInstance(LicenseListener2 controller, Activity activity,
                    boolean logEnabled, boolean secondaryFlag) { return null; }
        });
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        bus.register(UiEventWithResult.class, SettingsPanelHandler.create(new MainActivityController(host, 0)));
        host.setContentView(R.layout.kis_activity_main);
        MainMenuFragment menu = new MainMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment_container, menu).commit();
        host.getSupportFragmentManager().executePendingTransactions();

        new SettingsMenuButton(menu).onClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView groups = settings.groupsFragment.getListView();
        assertEquals(settings.getResources().getStringArray(R.array.settings_groups).length, groups.getAdapter().getCount());
        SettingsDetailFragment first = settings.groupsFragment.getDetailFragment();
        assertEquals(0, first.getSizeArgument());
        assertTrue(first.isVisible());

        groups.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsDetailFragment chosen = settings.groupsFragment.getDetailFragment();
        assertEquals(1, chosen.getSizeArgument());
        assertTrue(chosen.isVisible());
        assertFalse(first.isVisible());
    }
}
