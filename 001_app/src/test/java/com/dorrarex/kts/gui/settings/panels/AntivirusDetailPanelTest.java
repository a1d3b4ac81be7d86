package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.KmsAppInstallationMonitor;
import com.evvania.antivirus.gui.AvAdditionalActivity;
import com.evvania.antivirus.gui.AvCheckObjectsActivity;
import com.evvania.antivirus.gui.AvScanCureParamsActivity;
import com.evvania.antivirus.gui.AvScanParamsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.norsavia.antivirus.AvFsMonitor;
import com.norsavia.NorsaVia;

import java.lang.reflect.Field;

import app.core.AntivirusServiceImpl;
import app.core.AppRoot;
import app.core.DetailPanelFactory;
import app.core.OptionRegistry;
import app.core.SettingsDetailBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A check box changed on the antivirus settings panel is stored, shown again on a new panel and
 * handed to the antivirus: its new-app monitor and the running storage monitor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntivirusDetailPanelTest {
    private final Object riskwareCheck = OptionRegistry.getBaseOptions().getValue(8);
    private final int monitorFlags = ((AvSettings) ServiceLocator.getInstance().get(5)).scanMode;

    @After
    public void tearDown() throws Exception {
        OptionRegistry.getBaseOptions().setValue(8, riskwareCheck);
        ((AvSettings) ServiceLocator.getInstance().get(5)).scanMode = monitorFlags;
        KMSApplication.avMonitor = null;
        ScreenApp.setRoot("initialized", true);
        AppRoot.getAntivirus().stopMonitor();
        AppRoot.reset();
    }

    @Test
    public void theRiskwareCheckIsStoredShownAgainAndHandedToTheNewAppMonitor() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Protection is up (AppRoot.init, hidden config): the engine and the new-app monitor run.
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(activity.getApplication(), "1");
        ScreenApp.setRoot("initialized", true);
        AppRoot.getAntivirus().startMonitor();
        ListView rows = open(activity, 0);
        CheckBox box = riskware(rows);
        boolean before = box.isChecked();
        // The storage monitor as KMSApplication.startProtection makes it for the stored check.
        KMSApplication.avMonitor = new AvFsMonitor(before ? 0 : 2048, 1, NorsaVia.getPathToBases().getAbsolutePath(), "",
                activity.getApplication());
        box.performClick();
        // The change is applied by a background task behind a progress dialog (30 s at most each
        // wait, for a slow machine).
        for (int i = 0; i < 1500 && before == (Boolean) OptionRegistry.getBaseOptions().getValue(8); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The task then hands the state to the antivirus (its last step) and, once done, closes
        // its dialog: nothing of it is left to run into the next test.
        for (int i = 0; i < 1500 && (skipsRiskware() != before
                || activity.getSupportFragmentManager().findFragmentByTag("ToggleAdwareSettingFragment") != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        OptionRegistry.getBaseOptions().loadAll();
        assertTrue(before != (Boolean) OptionRegistry.getBaseOptions().getValue(8));
        assertTrue(before != riskware(open(activity, 0)).isChecked());
        // With the check on, new apps are scanned for riskware too (no skip flag 2048), as the
        // monitor's start reads the stored check.
        assertEquals(before, skipsRiskware());
        // The running storage monitor follows it too, as it does the older screen's check.
        Field scanMode = AvFsMonitor.class.getDeclaredField("scanMode");
        scanMode.setAccessible(true);
        assertEquals(before, (((Integer) scanMode.get(KMSApplication.avMonitor)) & 2048) != 0);
    }

    /** The older antivirus settings screen's riskware check (its row 3) reaches the new-app monitor. */
    @Test
    public void theOlderScreensRiskwareCheckReachesTheNewAppMonitor() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(activity.getApplication(), "1");
        ScreenApp.setRoot("initialized", true);
        AppRoot.getAntivirus().startMonitor();
        boolean skipped = skipsRiskware();
        AppRoot.getAntivirus().stopMonitor();
        ListView rows = Robolectric.buildActivity(AvAdditionalActivity.class).setup().get().getListView();
        shadowOf(rows).populateItems();
        rows.getChildAt(3).performClick();

        AppRoot.getAntivirus().startMonitor();
        assertTrue(skipped != skipsRiskware());
    }

    /** With protection off, the older screen's protection row shows the hint the screen gives it. */
    @Test
    public void theOlderScreensProtectionRowShowsItsHintWhileProtectionIsOff() throws Exception {
        int mode = OptionRegistry.getStorageOptions().getOffset();
        OptionRegistry.getStorageOptions().setOffset(0);
        try {
            ListView rows = Robolectric.buildActivity(AvAdditionalActivity.class).setup().get().getListView();
            shadowOf(rows).populateItems();
            String hint = rows.getContext().getString(R.string.str_av_additional_protection_hint);
            assertTrue(shows(rows.getChildAt(1), hint));
        } finally {
            OptionRegistry.getStorageOptions().setOffset(mode);
        }
    }

    /** Without licence feature 2 the older screen's cloud check row stays in its list, greyed and off. */
    @Test
    public void theOlderScreensCloudCheckRowShowsOffWithoutItsFeature() throws Exception {
        ListView rows = Robolectric.buildActivity(AvAdditionalActivity.class).setup().get().getListView();
        shadowOf(rows).populateItems();
        View cloud = rows.getChildAt(2);
        assertTrue(shows(cloud, rows.getContext().getString(R.string.str_av_additional_cloud_check_subtitle_off)));
        assertFalse(cloud.isEnabled());
    }

    /** With cure on, the older scan settings screen's action row puts the cure before the action, as words apart. */
    @Test
    public void theOlderScanScreensActionRowKeepsTheCureApartFromTheAction() {
        ScanSettings settings = (ScanSettings) ServiceLocator.getInstance().get(0);
        Object cure = settings.get(1);
        settings.set(1, Boolean.TRUE);
        try {
            ListView rows = Robolectric.buildActivity(AvScanParamsActivity.class).setup().get().getListView();
            shadowOf(rows).populateItems();
            String shown = ((TextView) rows.getChildAt(1).findViewById(R.id.TextView02)).getText().toString();
            String action = rows.getResources().getStringArray(R.array.virus_action_types)[(Integer) settings.get(2) - 1];
            assertTrue(shown, shown.endsWith(" " + action));
        } finally {
            settings.set(1, cure);
        }
    }

    /**
     * The older scan settings screen's objects and action rows open their screens, whose choices are
     * the scan options' objects and action (0 and 2) that the scan reads, and are shown on their rows.
     */
    @Test
    public void theOlderScanScreensObjectsAndActionChoicesAreTheScansOptions() {
        Object objects = OptionRegistry.getBaseOptions().getValue(0);
        Object action = OptionRegistry.getBaseOptions().getValue(2);
        try {
            AvScanParamsActivity scan = Robolectric.buildActivity(AvScanParamsActivity.class).setup().get();
            ListView rows = scan.getListView();
            shadowOf(rows).populateItems();
            rows.getChildAt(0).performClick();
            rows = Robolectric.buildActivity(AvCheckObjectsActivity.class, shadowOf(scan).getNextStartedActivity())
                    .setup().get().getListView();
            shadowOf(rows).populateItems();
            rows.getChildAt(0).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertEquals((Object) 2, OptionRegistry.getBaseOptions().getValue(0));
            assertTrue(shows(rows.getChildAt(0), rows.getContext().getString(
                    R.string.str_av_scan_object_types_objects_subtitle, rows.getResources().getStringArray(R.array.scan_checked_object_types)[2])));

            rows = scan.getListView();
            rows.getChildAt(1).performClick();
            rows = Robolectric.buildActivity(AvScanCureParamsActivity.class, shadowOf(scan).getNextStartedActivity())
                    .setup().get().getListView();
            shadowOf(rows).populateItems();
            rows.getChildAt(1).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals((Object) 1, OptionRegistry.getBaseOptions().getValue(2));
            assertTrue(shows(rows.getChildAt(1), rows.getContext().getString(
                    R.string.str_av_scan_cure_params_cure_notpossible_subtitle, rows.getResources().getStringArray(R.array.virus_action_types)[1])));
        } finally {
            OptionRegistry.getBaseOptions().setValue(0, objects).setValue(2, action);
        }
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The real-time protection panel's objects choice keeps the storage monitor's riskware skip. */
    @Test
    public void theMonitorPanelsObjectsChoiceKeepsTheRiskwareSkip() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(activity.getApplication(), "1");
        OptionRegistry.getBaseOptions().setValue(8, false); // the riskware check off
        // The storage monitor as KMSApplication.startProtection makes it.
        KMSApplication.avMonitor = new AvFsMonitor(2048, 1, NorsaVia.getPathToBases().getAbsolutePath(), "",
                activity.getApplication());
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        AntivirusMonitorDetailPanel panel = (AntivirusMonitorDetailPanel) DetailPanelFactory.createPanel(
                activity.getLayoutInflater(), 7, fragment);
        panel.onCreateView(new FrameLayout(activity));
        panel.new ObjectsListener().onClick(panel.createDialog(0), 1); // all files
        Field scanMode = AvFsMonitor.class.getDeclaredField("scanMode");
        scanMode.setAccessible(true);
        assertEquals(0x80 | 2048, ((Integer) scanMode.get(KMSApplication.avMonitor)) & (0x80 | 2048));
    }

    /** The running new-app monitor skips riskware and adware (its flag 2048). */
    private static boolean skipsRiskware() throws Exception {
        Field monitor = AntivirusServiceImpl.class.getDeclaredField("installationMonitor");
        monitor.setAccessible(true);
        Field flags = KmsAppInstallationMonitor.class.getDeclaredField("flags");
        flags.setAccessible(true);
        return ((Integer) flags.get(monitor.get(AppRoot.getAntivirus())) & 2048) != 0;
    }

    /** Opens settings panel menuId as the settings screen does and lays out its rows. */
    public static ListView open(FragmentActivity activity, int menuId) {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailBase panel = DetailPanelFactory.createPanel(activity.getLayoutInflater(), menuId, fragment);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(panel.onCreateView(parent));
        ListView rows = (ListView) parent.findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        return rows;
    }

    private static CheckBox riskware(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View box = rows.getChildAt(i).findViewById(R.id.CheckBox01);
            if (box instanceof CheckBox) {
                return (CheckBox) box;
            }
        }
        throw new AssertionError("no check box");
    }
}
