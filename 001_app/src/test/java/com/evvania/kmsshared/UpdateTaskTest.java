package com.evvania.kmsshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.support.v4.app.DialogFragment;

import app.core.AlarmEvents;
import app.core.AlarmScheduler;
import app.core.AlarmSchedulerBase;
import app.core.AntivirusEventMessage;
import app.core.AntivirusImpl;
import app.core.AppRoot;
import app.core.BasesUpdateFailureHandler;
import app.core.EventListener;
import app.core.HostActivity;
import app.core.InternetConnectionDialog;
import app.core.MainActivityController;
import app.core.MessageDialogFragment;
import app.core.SdkController;
import app.core.SimpleEventBus;
import app.core.StateFileStorage;

import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateBasesStateType;
import com.evvania.kmsshared.alarmscheduler.BasesExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.UpdaterPeriodicEvent;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.evvania.standin.StatisticsCloudServer;
import com.evvania.standin.UpdateServer;
import com.evvania.updater.gui.UpdateActivity;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowView;

/**
 * The bases update the main menu's update button and the schedule ask for (KMSApplication.runUpdate,
 * past its licence check, which nothing here grants, queues this task): the updater asks the
 * update source (stand-in), and the antivirus controller and the UI hear of the update's start,
 * progress and result on the app bus; a source without the update index fails the update, as
 * does an update with no source set, and an index that cannot be read shows the general failure
 * message. An update's end is handed to the statistics. The end of a scheduled update arms the
 * bases-expired reminder again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UpdateTaskTest {
    private final AlarmSchedulerBase alarmScheduler = KMSApplication.alarmScheduler;
    /** Releases the queued update even when an assertion fails first (else its thread would wait on past the test). */
    private final CountDownLatch end = new CountDownLatch(1);
    /** The main screen's controller, held as its screen holds it: the failure handler keeps it only weakly. */
    private MainActivityController mainScreen;

    @After
    public void tearDown() throws Exception {
        end.countDown();
        KMSApplication.alarmScheduler = alarmScheduler;
        System.clearProperty("kms.update.server");
        ScreenApp.setRoot("dataStore", null);
        AppRoot.reset();
    }

    @Test
    public void theUpdateTellsTheUiOfItsStartProgressAndFailure() throws Exception {
        SimpleEventBus bus = startedSdk();
        AppRoot.getAntivirusController().subscribe(bus);
        final List<AntivirusEventType> events = new ArrayList<AntivirusEventType>();
        final List<AntivirusUpdateBasesStateType> states = new ArrayList<AntivirusUpdateBasesStateType>();
        bus.register(AntivirusEventMessage.class, new EventListener<AntivirusEventMessage>() {
            @Override
            public void onEvent(AntivirusEventMessage event) {
                events.add(event.getValue());
                states.add(AppRoot.getAntivirusController().getBasesState().getStateType());
            }
        });
        int failedRows = failedUpdateRows();
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        System.setProperty("kms.update.server", server.getUrl());
        try {
            new UpdateTask(false, new AtomicBoolean(false)).run();
        } finally {
            server.close();
        }

        assertTrue(server.getRequestCount() > 0);
        // The failure is in the antivirus reports (written on their worker).
        for (int i = 0; i < 600 && failedUpdateRows() == failedRows; i++) {
            Thread.sleep(50);
        }
        assertTrue(failedUpdateRows() > failedRows);
        // The bus calls the controller and this listener in no fixed order, and the controller
        // re-posts its bases state from within its call: that re-post may come before the event.
        int started = events.indexOf(AntivirusEventType.BasesUpdateStarted);
        assertTrue(started >= 0 && started < events.indexOf(AntivirusEventType.BasesUpdateFailed));
        assertTrue(events.contains(AntivirusEventType.BasesUpdateProgressChanged));
        // The controller's bases state runs while the update does (the menu button then cancels).
        assertTrue(states.contains(AntivirusUpdateBasesStateType.Running));
        assertTrue(events.contains(AntivirusEventType.BasesUpdateFailed));
        assertTrue(events.indexOf(AntivirusEventType.BasesUpdateFailed) < events.indexOf(AntivirusEventType.BasesUpdateFinished));
        // The controller re-posts its bases state: started while the update runs, stopped at its end.
        assertEquals(new HashSet<AntivirusEventType>(Arrays.asList(AntivirusEventType.BasesUpdateFinished,
                AntivirusEventType.BasesUpdateStateChanged)), new HashSet<AntivirusEventType>(events.subList(events.size() - 2, events.size())));
        assertEquals(AntivirusUpdateBasesStateType.Stopped,
                AppRoot.getAntivirusController().getBasesState().getStateType());
    }

    @Test
    public void withoutNetworkTheMainScreenSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleEventBus bus = startedSdk();
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The main screen's failure handler, as its controller registers it on resume.
        mainScreen = new MainActivityController(host, 0);
        bus.register(AntivirusEventMessage.class, BasesUpdateFailureHandler.create(mainScreen));
        // An update source that cannot be reached: a port held without listening, so no other program takes it meanwhile.
        Socket closed = new Socket();
        closed.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        System.setProperty("kms.update.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");

        new UpdateTask(false, new AtomicBoolean(false)).run();
        closed.close();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG);
        assertNotNull(dialog);
        assertTrue(ShadowView.innerText(dialog.getDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.str_dbupdate_internet_connection)));
    }

    /** The antivirus reports' rows of failed bases updates. */
    private static int failedUpdateRows() {
        int rows = 0;
        for (Event event : Reports.getFilteredEvents(Reports.FILTER_AV_AND_UPDATER)) {
            rows += event.getID() == 10 ? 1 : 0;
        }
        return rows;
    }

    /** The SDK over empty bases and the roots the start sets; returns the app bus. */
    private static SimpleEventBus startedSdk() throws Exception {
        System.loadLibrary("signature_checker");
        Application app = RuntimeEnvironment.getApplication();
        File bases = new File(Files.createTempDirectory("bases").toFile(), "bases");
        assertTrue(BasesStorage.getInstance().setBasesDir(bases));
        SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        // The product's config as the start would set it (the controller reads it when an update
        // ends): here one holding no keys.
        ScreenApp.setRoot("dataStore", LicenseDetailPanelTest.EMPTY_CONFIG);
        return bus;
    }

    @Test
    public void theOlderUpdateScreenFollowsTheRunningUpdateToItsEnd() throws Exception {
        // The update the application queued (as runUpdate queues it), running until released.
        KMSApplication.getTaskQueue().submit(1, new Runnable() {
            @Override
            public void run() {
                try {
                    end.await();
                } catch (InterruptedException e) {
                }
            }
        }, 1, new AtomicBoolean(false));
        // Opened from the older main screen's update button (AvButton02Listener).
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        View complete = screen.findViewById(R.id.layout_complete);
        assertNotEquals(View.VISIBLE, complete.getVisibility());

        end.countDown();
        for (int i = 0; i < 1500 && complete.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals(screen.getString(R.string.str_updater_progress_close_btn),
                ((Button) screen.findViewById(R.id.Button01)).getText().toString());
    }

    @Test
    public void theScheduledUpdatesEndArmsTheBasesExpiredReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents()); // as the start sets it
        // No engine is loaded here (one another test loaded is put back after).
        Field engine = AntivirusImpl.class.getDeclaredField("instance");
        engine.setAccessible(true);
        Object loaded = engine.get(null);
        engine.set(null, null);
        try {
            // Past its licence check, runUpdate hands the update's thread to the scheduled update's
            // event, which waits for it to end.
            new UpdaterPeriodicEvent().onThreadCreated(null);

            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertNotNull(alarm);
            // Without loaded bases the reminder comes a day later (a minute's leeway: the two dates are taken at different moments).
            assertTrue(Math.abs(new BasesExpiredSingleTimeEvent().getNextUTCDate().getTime() - alarm.triggerAtTime) < 60000);
        } finally {
            engine.set(null, loaded);
        }
    }

    @Test
    public void withoutAnUpdateSourceTheUpdateFails() throws Exception {
        SimpleEventBus bus = startedSdk();
        final List<AntivirusEventType> events = new ArrayList<AntivirusEventType>();
        bus.register(AntivirusEventMessage.class, new EventListener<AntivirusEventMessage>() {
            @Override
            public void onEvent(AntivirusEventMessage event) {
                events.add(event.getValue());
            }
        });
        // The statistics plugin (made with the SDK's plugin manager) and its cloud stand-in.
        NorsaVia.getPluginManager();
        StatisticsCloudServer cloud = new StatisticsCloudServer();
        System.setProperty("kms.cloud.server", cloud.getAddress());
        List<String> received;
        try {
            // No update source is set (kms.update.server): the updater's source list is empty.
            new UpdateTask(false, new AtomicBoolean(false)).run();
            received = cloud.getReceived();
            for (int i = 0; i < 300 && received.isEmpty(); i++) {
                Thread.sleep(100);
                received = cloud.getReceived();
            }
        } finally {
            System.clearProperty("kms.cloud.server");
            cloud.close();
        }

        assertTrue(events.contains(AntivirusEventType.BasesUpdateFailed));
        assertFalse(events.contains(AntivirusEventType.BasesUpdated));
        // The update's end goes to the statistics (StatisticsScheduler.notifyBasesUpdate).
        assertEquals(1, received.size());
        assertTrue(received.get(0).startsWith("bases_update_failed "));
    }

    @Test
    public void anIndexThatCannotBeReadFailsTheUpdateWithTheGeneralMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleEventBus bus = startedSdk();
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        mainScreen = new MainActivityController(host, 0);
        bus.register(AntivirusEventMessage.class, BasesUpdateFailureHandler.create(mainScreen));
        // An update source answering every request with text that is no index.
        final ServerSocket source = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket client = source.accept()) {
                        client.getInputStream().read(new byte[4096]);
                        client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: 12\r\n\r\nno index <<<")
                                .getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }).start();
        System.setProperty("kms.update.server", "http://127.0.0.1:" + source.getLocalPort() + "/");
        try {
            new UpdateTask(false, new AtomicBoolean(false)).run();
        } finally {
            source.close();
        }
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(ShadowView.innerText(dialog.getDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.bases_update_general_error_message)));
    }
}
