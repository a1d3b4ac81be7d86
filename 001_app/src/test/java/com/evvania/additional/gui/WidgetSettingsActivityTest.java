package com.evvania.additional.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.gui.widget.KMSWidget;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.core.LicenseActions;

/** A setting changed on a settings screen is stored and shown again when the screen is made anew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WidgetSettingsActivityTest {
    private final AppSettings settings = (AppSettings) ServiceLocator.getInstance().getService(6);
    private final boolean widgetOn = settings.widgetEnabled;

    @After
    public void restoreWidgetSwitch() {
        settings.widgetEnabled = widgetOn;
        settings.save();
    }

    @Test
    public void theWidgetSwitchIsStoredAndShownAgain() {
        settings.widgetEnabled = false;
        settings.save();
        // Opened from the additional settings' widget row.
        AdditionalSettingsActivity additional = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        additional.getListAdapter().getView(4, null, additional.getListView()).performClick();
        Intent started = shadowOf(additional).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class, started).setup();
        WidgetSettingsActivity activity = controller.get();
        assertFalse(activity.getCheckBox(0) != null && activity.getCheckBox(0).isChecked());
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AppSettings stored = (AppSettings) ServiceLocator.getInstance().getService(6);
        stored.widgetEnabled = false;
        stored.load();
        assertTrue(stored.widgetEnabled);

        controller.pause().stop().destroy();
        WidgetSettingsActivity again = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();
        shadowOf(again.getListView()).populateItems();
        CheckBox box = (CheckBox) again.getListView().getChildAt(0).findViewById(R.id.CheckBox01);
        assertTrue(box.isChecked());
    }

    /** The widget switched off is stored, and the widget is no longer offered to the home screen. */
    @Test
    public void theWidgetSwitchedOffDisablesTheWidget() {
        settings.widgetEnabled = true;
        settings.save();
        WidgetSettingsActivity activity = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        settings.load();
        assertFalse(settings.widgetEnabled);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, KMSWidget.class)));

        // Switched on again, the widget is offered again.
        rows.getChildAt(0).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, KMSWidget.class)));
    }

    /** On a new install (no stored app settings) the screen shows the widget on, as the home screen offers it. */
    @Test
    public void aNewInstallShowsTheWidgetOnAsItIsOffered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("kms_app_settings", Context.MODE_PRIVATE).edit().clear().commit();
        settings.widgetEnabled = new AppSettings().widgetEnabled;
        WidgetSettingsActivity activity = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();
        shadowOf(activity.getListView()).populateItems();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, KMSWidget.class)));
        assertTrue(((CheckBox) activity.getListView().getChildAt(0).findViewById(R.id.CheckBox01)).isChecked());
    }

    /**
     * The additional settings' notifications switch turned off takes the licence status notice away, and
     * the daily status (Scheduler task 4, enabled at each start of protection) does not bring it back.
     */
    @Test
    public void theNotificationsSwitchedOffKeepTheLicenceStatusAway() {
        boolean shown = settings.notificationsEnabled;
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            settings.notificationsEnabled = true;
            settings.save();
            LicenseActions.showStatusNotification(false);
            int before = notices.getActiveNotifications().length;
            AdditionalSettingsActivity screen = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
            shadowOf(screen.getListView()).populateItems();
            screen.getListView().getChildAt(1).performClick();
            settings.load();
            assertFalse(settings.notificationsEnabled);
            assertEquals(before - 1, notices.getActiveNotifications().length);

            new ScheduleCallback().onSchedule(4);
            assertEquals(before - 1, notices.getActiveNotifications().length);
        } finally {
            settings.notificationsEnabled = shown;
            settings.save();
            LicenseActions.cancelStatusNotification();
        }
    }

    /**
     * The notifications switch turned on shows the licence status notice with a small icon: Android's
     * NotificationManager refuses a notice without one (IllegalArgumentException, "no valid small icon").
     */
    @Test
    public void theNotificationsSwitchedOnShowTheLicenceStatus() {
        boolean shown = settings.notificationsEnabled;
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            settings.notificationsEnabled = false;
            settings.save();
            LicenseActions.cancelStatusNotification();
            AdditionalSettingsActivity screen = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
            shadowOf(screen.getListView()).populateItems();
            screen.getListView().getChildAt(1).performClick();

            assertEquals(1, notices.getActiveNotifications().length);
            Notification notice = notices.getActiveNotifications()[0].getNotification();
            assertNotNull(notice.getSmallIcon());
        } finally {
            settings.notificationsEnabled = shown;
            settings.save();
            LicenseActions.cancelStatusNotification();
        }
    }
}
