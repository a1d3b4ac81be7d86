package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.dorrarex.kts.antitheft.ucp.UcpAction;
import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.privacyprotection.PPItemsStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The portal's photo command (UcpCommandForwarder hands a MugshotUcpAction to the queue): the
 * command takes the asked pictures with the camera and the portal client is told the command is
 * done once all are taken; with the photo switch off it is told the feature is off. The portal's
 * locate command gives the portal client the device's position. Switching protection on (the
 * handler UcpMobileController gives the command client) needs licence flag 7, which the free
 * licence lacks: the portal is told the licence has expired and protection stays off. The portal's
 * update command is answered once the update finds the bases already the latest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PhotoCommandTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final UcpCommandCompletionListener portal = new UcpCommandCompletionListener() {
        public void onDone() { }
        public void onCommand(String command) { answers.add("done " + command); }
        public void onCommandError(String command, UcpCommandError error, String details) { answers.add(error + " " + command); }
        public void onPosition(String command, PositionInfo positionInfo) {
            answers.add(command + " at " + positionInfo.latitude + "," + positionInfo.longitude);
        }
    };
    private final int storedMode = OptionRegistry.getStorageOptions().getOffset();
    private final Scheduler scheduler = KMSApplication.scheduler;
    private AntiThiefManager manager;

    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
    }

    /** The stored monitor mode is put back, and the controller (one per process) reads it again. */
    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.stop();
            ReflectionHelpers.setField(AppRoot.getAntiThiefSettings(), "statusHolder", null); // none started, as before
        }
        KMSApplication.scheduler = scheduler;
        ScreenApp.setRoot("dataStore", null);
        AppRoot.getAntiThiefSettings().setPhotoEnabled(false);
        AppRoot.getAntiThiefSettings().setLocationEnabled(false);
        OptionRegistry.getStorageOptions().setOffset(storedMode);
        ReflectionHelpers.setField(AppRoot.getAntivirus(), "monitorMode", null);
        AppRoot.reset();
    }

    private void run(UcpAction command) throws Exception {
        File store = Files.createTempFile("commands", ".dat").toFile();
        new CommandQueue(store, Runnable::run, new ActionFactory(null, portal)).processItem(new CommandItem(command));
    }

    @Test
    public void thePortalIsToldOnceThePicturesAreTaken() throws Exception {
        UcpAction photo = new MugshotUcpAction("cmd1", 2, "/upload", "host", null, null, null);
        AppRoot.getAntiThiefSettings().setPhotoEnabled(true);
        run(photo);
        assertEquals("[done cmd1]", answers.toString());

        answers.clear();
        AppRoot.getAntiThiefSettings().setPhotoEnabled(false);
        run(photo);
        assertEquals("[" + UcpCommandError.ErrorFeatureIsOff + " cmd1]", answers.toString());
    }

    /** The portal's locate command (UcpCommandForwarder.onWarning): the portal client gets the position. */
    @Test
    public void thePortalGetsTheDevicesPosition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRoot.getAntiThiefSettings().setLocationEnabled(true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        run(new UcpAction("cmd2", AntiThiefCommandType.GetDeviceLocation));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cmd2 at 48.85,2.35]", answers.toString());
    }

    /**
     * A command the portal client hands on (UcpCommandForwarder) goes to the started manager's
     * queue and is answered (a wipe is reported to analytics as one); it leaves the licence store's
     * request count (layout options 14, which Sessions.checkActivation caps at three) as it was.
     */
    @Test
    public void aForwardedCommandIsAnsweredAndLeavesTheLicenceRequestCount() throws Exception {
        // The manager as the component's start starts it (as SmsLockCommandTest), with a config
        // holding no keys.
        KMSApplication.scheduler = new Scheduler(RuntimeEnvironment.getApplication(), new ScheduleCallback());
        ScreenApp.setRoot("dataStore", LicenseDetailPanelTest.EMPTY_CONFIG);
        manager = new AntiThiefManager(RuntimeEnvironment.getApplication());
        manager.start(portal);
        ReflectionHelpers.setField(AppRoot.getAntiThiefSettings(), "statusHolder", manager);
        int requests = OptionRegistry.getLayoutOptions().getRevision();

        // Locate, with the location switch off.
        new UcpCommandForwarder().onWarning("cmd4", null);
        for (int i = 0; i < 600 && answers.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals("[" + UcpCommandError.ErrorFeatureIsOff + " cmd4]", answers.toString());
        assertEquals(requests, OptionRegistry.getLayoutOptions().getRevision());

        // A wipe (onToggle: a soft or hard reset), with the wipe switch off, is answered alike and
        // reported to analytics as a wipe.
        AppRoot.getAntiThiefSettings().setWipeEnabled(false);
        new UcpCommandForwarder().onToggle("cmd5", false);
        for (int i = 0; i < 600 && answers.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("[" + UcpCommandError.ErrorFeatureIsOff + " cmd4, " + UcpCommandError.ErrorFeatureIsOff + " cmd5]", answers.toString());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            reported |= item.msg.equals("event PortalCommandType/Wipe/null/0");
        }
        assertTrue(reported);
    }

    @Test
    public void protectionIsNotSwitchedOnWithoutTheLicence() {
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);

        new UcpCommandHandler(portal).onStatusChanged("cmd3", true);

        assertEquals("[" + UcpCommandError.ErrorLicenseExpired + " cmd3]", answers.toString());
        assertEquals(MonitorMode.Disabled, AppRoot.getAntivirusController().getMonitorMode());

        // Nor privacy protection (flag 18): with a private number stored, its data stay shown.
        boolean hidden = OptionRegistry.getPulseOptions().isLocked();
        OptionRegistry.getPulseOptions().setLocked(false);
        PPItemsStorage.getInstance().addPhone("+15550100");
        try {
            new UcpCommandHandler(portal).onAuthResult("cmd7", true);
            assertEquals("[" + UcpCommandError.ErrorLicenseExpired + " cmd3, "
                    + UcpCommandError.ErrorLicenseExpired + " cmd7]", answers.toString());
            assertFalse(OptionRegistry.getPulseOptions().isLocked());
        } finally {
            PPItemsStorage.getInstance().removePhone("+15550100");
            OptionRegistry.getPulseOptions().setLocked(hidden);
        }
    }
    /**
     * The portal's update command (UcpCommandHandler.onAccount) is answered when the update ends
     * with the bases already the latest, so the next update command is not refused as in progress.
     */
    @Test
    public void anUpdateCommandIsAnsweredWhenTheBasesAreAlreadyTheLatest() {
        UcpCommandHandler handler = new UcpCommandHandler(portal);
        handler.onAccount("cmd5");
        // The update's end as the updater tells it: the server has nothing newer (result 1).
        new AntivirusUpdateListener(false, true, new AtomicBoolean(true), AntivirusUpdateReason.User, null)
                .onUpdateEvent(4, 1);
        handler.onAccount("cmd6");

        assertEquals("[done cmd5]", answers.toString());
    }
}
