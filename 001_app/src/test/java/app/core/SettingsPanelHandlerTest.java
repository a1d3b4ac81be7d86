package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.UiEventType;

/**
 * What the main screen's handler opens: for the call filter, its mode dialog stores the choice as the
 * settings panel does; the portal's page opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsPanelHandlerTest {

    private int mode;
    private Object filterStart;
    private String portal;

    /** The options are static: the filter mode and start, and the portal's page, are put back as they were. */
    @Before
    public void keepOptions() {
        mode = AppRoot.getAntispamSettings().getMode();
        filterStart = OptionRegistry.getViewOptions().getValue(3);
        portal = OptionRegistry.getLayoutOptions().getHost();
    }

    @After
    public void restoreOptions() {
        // The call filter's component is one per process: the next test finds it not started.
        ((KisaComponentCallbacks) ReflectionHelpers.getStaticField(AppRoot.class, "protectionSource")).stop();
        AppRoot.getAntispamSettings().setMode(mode);
        OptionRegistry.getViewOptions().setValue(3, filterStart).saveAll();
        OptionRegistry.getLayoutOptions().setHost(portal);
        AppRoot.reset();
    }

    /** An installed app whose one activity answers the filter. */
    private static void install(String packageName, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    /** The contacts, which keep the newest thread that visited them (ids only grow: an earlier test's thread is older). */
    public static class ContactsProvider extends CallBlockerTest.CallLogProvider {
        public static final AtomicLong visitor = new AtomicLong();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            visitor.accumulateAndGet(Thread.currentThread().getId(), Math::max);
            return new MatrixCursor(projection);
        }
    }

    /** The program started with the filter off, so its call and SMS watcher was not registered. */
    public static CallSmsGuard startedWithTheFilterOff() throws Exception {
        AppRoot.getAntispamSettings().setMode(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.allPermissions);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        CallSmsGuard guard = new CallSmsGuard(RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("callSmsGuard", guard);
        return guard;
    }

    @Test
    public void theFilterModeDialogStoresTheChosenMode() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        CallSmsGuard guard = startedWithTheFilterOff();
        long before = new Thread().getId();
        long chosen = System.currentTimeMillis();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsPanelHandler.openAntispamList(host);
        shadowOf(Looper.getMainLooper()).idle();
        AntispamDialog dialog = (AntispamDialog) host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG);

        ListView modes = ExclusionListPaneTest.findList(dialog.getDialog().getWindow().getDecorView());
        modes.performItemClick(modes.getChildAt(2), 2, modes.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppRoot.getAntispamSettings().getMode());
        assertFalse(dialog.isAdded());
        // Switched on, the filter starts its component, which registers the watcher.
        assertTrue(guard.isRegistered());
        // As the settings panel's mode choice: the filters start over (the start the call filter
        // reads), and mode 2 (no bit 0) takes contact blocking's marks off the contacts.
        assertTrue((Long) OptionRegistry.getViewOptions().getValue(3) >= chosen);
        for (int i = 0; i < 1500 && ContactsProvider.visitor.get() <= before; i++) {
            Thread.sleep(20);
        }
        assertTrue(ContactsProvider.visitor.get() > before);
    }

    /** The privacy dialog asked for twice before it shows (the row tapped twice) opens once. */
    @Test
    public void thePrivacyDialogAskedForTwiceOpensOnce() throws Exception {
        boolean ready = OptionRegistry.getAlertOptions().isReady();
        OptionRegistry.getAlertOptions().setValue(1, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        EventListener<UiEventWithResult> handler = SettingsPanelHandler.create(new MainActivityController(host, 0));

        handler.onEvent(UiEventType.OpenPrivacyProtectionDialog.newEvent());
        handler.onEvent(UiEventType.OpenPrivacyProtectionDialog.newEvent());
        shadowOf(Looper.getMainLooper()).idle();
        OptionRegistry.getAlertOptions().setValue(1, ready);

        int shown = 0;
        for (android.support.v4.app.Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyProtectionDialog) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void thePortalPageOpensInTheBrowserNotInTheAppThatSharesText() throws Exception {
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("text/plain");
        install("com.example.notes", share);
        IntentFilter browse = new IntentFilter(Intent.ACTION_VIEW);
        browse.addCategory(Intent.CATEGORY_DEFAULT);
        browse.addCategory(Intent.CATEGORY_BROWSABLE);
        browse.addDataScheme("https");
        install("com.example.browser", browse);
        OptionRegistry.getLayoutOptions().setHost("https://portal.example/");
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // As the anti-theft header's and the portal panel's buttons ask it.
        SettingsPanelHandler.create(new MainActivityController(host, 0))
                .onEvent(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.TRUE));
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://portal.example/", page.getDataString());
        ResolveInfo target = host.getPackageManager().resolveActivity(page, 0);
        assertEquals("com.example.browser", target == null ? null : target.activityInfo.packageName);
    }
}
