package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.gui.AvScanParamsActivity;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.alarmscheduler.AlarmEventsStorage;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.UpdateSettings;
import com.evvania.updater.gui.KMSUpdaterScheduleSettingsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.AlarmEvents;
import app.core.AlarmScheduler;
import app.core.AlarmSchedulerBase;
import app.core.AlertDialog2;
import app.core.AppRoot;
import app.core.DetailPanelFactory;
import app.core.FolderScanTest;
import app.core.OptionRegistry;
import app.core.ScanControl;
import app.core.SettingsDetailBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The update schedule chosen on the update settings panel (settings page 9) arms the program's
 * timed update (Scheduler task 1: the alarm scheduler's UpdaterPeriodicEvent, which runs
 * KMSApplication.runUpdate) on the chosen weekday, and "off" disarms it; the scan schedule chosen
 * on the scan settings panel (page 8) arms the scheduled scan (task 0: ScannerPeriodicEvent), and
 * the action on threats chosen there is the one a scan takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntivirusUpdateDetailPanelTest {

    private Scheduler scheduler;
    private AlarmSchedulerBase alarmScheduler;
    private Object mode;
    private Object day;
    private Object scanMode;
    private Object scanDay;
    private Object scanTime;
    private Object cure;
    private Object action;

    /** The scheduler and the options are static: they are put back as they were. */
    @Before
    public void keepState() {
        scheduler = KMSApplication.scheduler;
        alarmScheduler = KMSApplication.alarmScheduler;
        mode = OptionRegistry.getLogOptions().getValue(3);
        day = OptionRegistry.getLogOptions().getValue(2);
        scanMode = scanSettings().get(4);
        scanDay = scanSettings().get(6);
        scanTime = scanSettings().get(5);
        cure = OptionRegistry.getBaseOptions().getValue(1);
        action = OptionRegistry.getBaseOptions().getValue(2);
    }

    private static ScanSettings scanSettings() {
        return (ScanSettings) ServiceLocator.getInstance().get(0);
    }

    @After
    public void restoreState() {
        KMSApplication.scheduler.disable(1);
        KMSApplication.scheduler.disable(0);
        scanSettings().set(4, scanMode);
        scanSettings().set(6, scanDay);
        scanSettings().set(5, scanTime);
        scanSettings().save();
        KMSApplication.scheduler = scheduler;
        KMSApplication.alarmScheduler = alarmScheduler;
        OptionRegistry.getLogOptions().setValue(3, mode);
        OptionRegistry.getLogOptions().setValue(2, day);
        OptionRegistry.getLogOptions().saveAll();
        OptionRegistry.getBaseOptions().setValue(1, cure).setValue(2, action).saveAll();
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test
    public void theChosenScheduleArmsTheTimedUpdateAndOffDisarmsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntivirusUpdateDetailPanel panel = (AntivirusUpdateDetailPanel) panel(activity, 9);

        OptionRegistry.getLogOptions().setValue(3, 2); // off, not armed yet
        chooseMode(panel, 0); // weekly
        assertTrue(analyticsHits().contains("event AvSchedulerMode/Weekly/null/0"));
        panel.new DialogSelectDayListener().onClick(panel.createDialog(1), 3); // Thursday
        assertTrue(KMSApplication.scheduler.isEnabled(1));
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarmOn(activity, Calendar.THURSDAY);
        long now = System.currentTimeMillis();
        // Within a week; an hour more where summer time ends in it (a week of the local clock).
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + (7L * 24 + 1) * 60 * 60 * 1000);
        chooseMode(panel, 2); // off
        assertFalse(KMSApplication.scheduler.isEnabled(1));
        // Nor is it among the alarm events kept for the platform's alarm (AlarmSchedulerBase's file).
        assertNull(AlarmEventsStorage.restoreEvents(new File(activity.getFilesDir(), "alarm_events")).getEvent(1));
        assertTrue(analyticsHits().contains("event AvSchedulerMode/Off/null/0"));
        AlertDialog2 modes = (AlertDialog2) panel.createDialog(0);
        modes.show();
        modes.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancelled: stays off
        assertEquals((Object) 2, OptionRegistry.getLogOptions().getValue(3));
    }

    /** The mode dialog's lone cancel button is centred at half the width, as a lone OK button is. */
    @Test
    public void theModeDialogsLoneCancelButtonIsCentred() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog2 modes = (AlertDialog2) panel(activity, 9).createDialog(0);
        modes.show();
        assertEquals(0.5f, ((LinearLayout.LayoutParams) modes.getButton(DialogInterface.BUTTON_NEGATIVE).getLayoutParams()).weight, 0f);
    }

    /** The older schedule screen (from AvAdditionalActivity) keeps the same update settings. */
    @Test
    public void theOlderScheduleScreenArmsTheTimedUpdateOnTheChosenDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel(activity, 9); // the program's schedulers
        OptionRegistry.getLogOptions().setValue(3, 2); // off, not armed yet
        OptionRegistry.getLogOptions().saveAll();
        scanSettings().set(4, 2); // no scheduled scan beside it
        KMSUpdaterScheduleSettingsActivity screen =
                Robolectric.buildActivity(KMSUpdaterScheduleSettingsActivity.class).setup().get();

        screen.showDialog(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // weekly
        screen.showDialog(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Thursday
        assertTrue(KMSApplication.scheduler.isEnabled(1));
        nextAlarmOn(activity, Calendar.THURSDAY);
    }

    @Test
    public void theChosenScanScheduleArmsTheScheduledScanOnThatDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntivirusScanDetailPanel panel = (AntivirusScanDetailPanel) panel(activity, 8);
        panel.onCreateView(new FrameLayout(activity));
        OptionRegistry.getLogOptions().setValue(3, 2); // no timed update beside it

        panel.new ChoiceListener(3, R.array.auto_scan_modes).onClick(panel.createDialog(2), 0); // weekly
        panel.new ChoiceListener(4, R.array.week_days).onClick(panel.createDialog(3), 3); // Thursday
        panel.new TimeListener().onTimeSet(null, 7, 30);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(nextAlarmOn(activity, Calendar.THURSDAY).triggerAtTime);
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    /** The action on threats chosen on the scan settings panel (page 8) is the one a scan takes. */
    @Test(timeout = 60000)
    public void theActionChosenOnTheScanPanelIsTheScansAction() throws Exception {
        FolderScanTest.startAntivirus();
        OptionRegistry.getBaseOptions().setValue(1, false).setValue(2, 2); // delete, the list's third action
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntivirusScanDetailPanel panel = (AntivirusScanDetailPanel) panel(activity, 8);
        panel.onCreateView(new FrameLayout(activity));
        panel.new ChoiceListener(2, R.array.virus_action_types).onClick(panel.createDialog(1), 0); // quarantine

        File threat = new File(Files.createTempDirectory("scan").toFile(), "eicar.com");
        Files.write(threat.toPath(), ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")
                .getBytes(StandardCharsets.US_ASCII));
        long quarantined = KMSApplication.getAntivirus().getQuarantineObjectsCount();
        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                threat.getParent(), false, false, true, null);
        scan.join(20000);
        assertFalse(scan.isAlive());
        assertFalse(threat.exists());
        assertEquals(quarantined + 1, KMSApplication.getAntivirus().getQuarantineObjectsCount());
    }

    /** The older scan settings screen names the schedule in its row. */
    @Test
    public void theOlderScanScreenNamesTheSchedule() {
        // The schedulers the program's start makes, as panel() does.
        Application app = RuntimeEnvironment.getApplication();
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        AvScanParamsActivity screen = Robolectric.buildActivity(AvScanParamsActivity.class).setup().get();
        shadowOf(screen.getListView()).populateItems();
        String shown = ((TextView) screen.getListView().getChildAt(3).findViewById(R.id.TextView02)).getText().toString();
        String mode = screen.getResources().getStringArray(R.array.auto_scan_modes)[AvScanParamsActivity.getScanMode(screen)];
        assertTrue(shown, shown.contains(mode));
    }

    /** A time set and cancelled in the older schedule screens' time dialog is not what it shows when opened again. */
    @Test
    public void theOlderScreensTimeDialogShowsTheStoredTimeAgainAfterACancel() {
        Application app = RuntimeEnvironment.getApplication();
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        scanSettings().set(4, 0); // weekly scan and update: their time rows are on
        OptionRegistry.getLogOptions().setValue(3, 0);
        AvScanParamsActivity scan = Robolectric.buildActivity(AvScanParamsActivity.class).setup().get();
        assertEquals(AvScanParamsActivity.getScanHour(scan), hourShownAfterACancel(scan, 5));
        KMSUpdaterScheduleSettingsActivity update =
                Robolectric.buildActivity(KMSUpdaterScheduleSettingsActivity.class).setup().get();
        long stored = (Long) ((UpdateSettings) ServiceLocator.getInstance().getService(3)).get(1);
        assertEquals(stored / (60 * 60 * 1000) % 24, hourShownAfterACancel(update, 2));
    }

    /** The hour the screen's time row shows in its dialog once another hour was set there and cancelled. */
    private static int hourShownAfterACancel(KMSCommonSettingsActivity screen, int row) {
        KMSCommonSettingsActivity.getHelper(screen).onRowClicked(row);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime((time.onSaveInstanceState().getInt("hour") + 5) % 24, 0);
        time.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        KMSCommonSettingsActivity.getHelper(screen).onRowClicked(row);
        return ((TimePickerDialog) ShadowDialog.getLatestDialog()).onSaveInstanceState().getInt("hour");
    }

    /** The next alarm armed, on that weekday. */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarmOn(Context context, int weekday) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        return alarm;
    }

    /** What the program reported to analytics so far (the tracker's log). */
    private static List<String> analyticsHits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /** The mode dialog's choice, as its list hands it to the panel's listener. */
    private static void chooseMode(AntivirusUpdateDetailPanel panel, int which) {
        Dialog dialog = panel.createDialog(0);
        panel.new DialogSelectModeListener().onClick(dialog, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings panel of that menu, with the schedulers the program's start makes. */
    private static SettingsDetailBase panel(FragmentActivity activity, int menu) {
        KMSApplication.scheduler = new Scheduler(activity.getApplication(), new ScheduleCallback());
        KMSApplication.alarmScheduler = new AlarmScheduler(activity.getApplication(), new AlarmEvents());
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return DetailPanelFactory.createPanel(activity.getLayoutInflater(), menu, fragment);
    }
}
