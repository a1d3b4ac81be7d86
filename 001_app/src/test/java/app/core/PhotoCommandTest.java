package app.core;

import static org.junit.Assert.assertEquals;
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
import com.evvania.ScreenApp;
import com.evvania.antivirus.MonitorMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The portal's photo command (UcpCommandForwarder hands a MugshotUcpAction to the queue): the
 * command takes the asked pictures with the camera and the portal client is told the command is
 * done once all are taken; with the photo switch off it is told the feature is off. The portal's
 * locate command gives the portal client the device's position. Switching protection on (the
 * handler UcpMobileController gives the command client) needs licence flag 7, which the free
 * licence lacks: the portal is told the licence has expired and protection stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PhotoCommandTest {
    private final List<String> answers = new ArrayList<>();
    private final UcpCommandCompletionListener portal = new UcpCommandCompletionListener() {
        public void onDone() { }
        public void onCommand(String command) { answers.add("done " + command); }
        public void onCommandError(String command, UcpCommandError error, String details) { answers.add(error + " " + command); }
        public void onPosition(String command, PositionInfo positionInfo) {
            answers.add(command + " at " + positionInfo.latitude + "," + positionInfo.longitude);
        }
    };
    private final int storedMode = OptionRegistry.getStorageOptions().getOffset();

    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
    }

    /** The stored monitor mode is put back, and the controller (one per process) reads it again. */
    @After
    public void tearDown() {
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

    @Test
    public void protectionIsNotSwitchedOnWithoutTheLicence() {
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);

        new UcpCommandHandler(portal).onStatusChanged("cmd3", true);

        assertEquals("[" + UcpCommandError.ErrorLicenseExpired + " cmd3]", answers.toString());
        assertEquals(MonitorMode.Disabled, AppRoot.getAntivirusController().getMonitorMode());
    }
}
