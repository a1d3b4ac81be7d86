package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.find.FindState;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.antitheft.gui.SmsFindSettingsActivity;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.selfprotection.DeviceAdmin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * The locate and wipe commands by SMS, as the command queue runs them (the SMS filter's part is
 * SmsLockCommandTest's): locate answers with the device's position; a soft reset deletes the
 * personal data and the folders chosen in the wipe settings (each a target of the SMS wipe screen);
 * a hard reset wipes the device. Without the device admin a hard reset and a lock answer that
 * they are off; locate answers that it has no position once its searches are used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LocateWipeCommandTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AntiThiefSettings switches;
    private final AntiTheftSettings targets = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
    private final Object personalData = targets.get(4);
    private final Object block = targets.get(0);
    private final Object find = targets.get(9);

    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        SmsLockCommandTest.useSim();
        switches = AppRoot.getAntiThiefSettings();
    }

    /** The options are static: the switches are put back off, the SMS settings as they were. */
    @After
    public void tearDown() {
        switches.setLocationEnabled(false);
        switches.setWipeEnabled(false);
        targets.set(4, personalData);
        targets.set(0, block);
        targets.set(9, find);
        targets.save();
        DataWipeFoldersStorage.getInstance().removeAllFolders();
        AppRoot.reset();
    }

    /** Runs the command from +15550199 through the command queue, as the program runs an SMS's command. */
    static void run(AntiThiefCommandType type) throws Exception {
        ActionInfo action = new ActionInfo(type, true);
        action.setPhone("+15550199");
        action.setActionId(type.toString());
        File store = Files.createTempFile("commands", ".dat").toFile();
        new CommandQueue(store, Runnable::run, new ActionFactory(null, null)).processItem(new CommandItem(action));
    }

    private static String lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void locateRepliesWithTheDevicesPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The switch, as the SMS find settings screen (SmsFindSettingsActivity) saves it.
        AntiTheftSettings findSettings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
        findSettings.set(9, Boolean.TRUE);
        findSettings.save();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        run(AntiThiefCommandType.GetDeviceLocation);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lastSms(), lastSms().contains("48.85") && lastSms().contains("2.35"));
        assertEquals("+15550199", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void aSoftResetDeletesThePersonalDataAndTheChosenFolders() throws Exception {
        switches.setWipeEnabled(true);
        File folder = Files.createTempDirectory("wipe").toFile();
        assertTrue(new File(folder, "photo.jpg").createNewFile());
        DataWipeFoldersStorage.getInstance().addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, folder.getPath()));
        // The personal data unticked on the SMS wipe screen (SmsCleanSettingsActivity): only the folder goes.
        targets.set(4, Boolean.FALSE);
        targets.save();

        run(AntiThiefCommandType.SoftReset);

        assertFalse(folder.exists());
        assertFalse(shadowOf(app.getContentResolver()).getDeletedUris().contains(ContactsContract.RawContacts.CONTENT_URI));
        targets.set(4, Boolean.TRUE);
        targets.save();
        run(AntiThiefCommandType.SoftReset);
        assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().containsAll(Arrays.asList(
                ContactsContract.RawContacts.CONTENT_URI, Telephony.Sms.CONTENT_URI, CallLog.Calls.CONTENT_URI)));
        assertEquals(app.getString(R.string.str_data_wiped_sms_reply), lastSms());
    }

    @Test
    public void aHardResetWipesTheDeviceOnlyAsItsAdmin() throws Exception {
        switches.setWipeEnabled(true);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager shadowPolicy = shadowOf(policy);

        run(AntiThiefCommandType.HardReset);
        assertEquals(0, shadowPolicy.getWipeCalledTimes());
        assertEquals(app.getString(R.string.str_sms_reset_is_disabled_text), lastSms());

        shadowPolicy.setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        run(AntiThiefCommandType.HardReset);
        assertEquals(1, shadowPolicy.getWipeCalledTimes());
    }

    /** Once three searches found no position (the count FindStateHandler keeps), locate replies that it has none. */
    @Test
    public void locateAfterThreeFailedSearchesRepliesWithNoPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        switches.setLocationEnabled(true);
        FindStateHandler store = new FindStateHandler();
        FindState failed = new FindState();
        failed.setAttempts(3);
        store.setState(failed);

        run(AntiThiefCommandType.GetDeviceLocation);

        assertEquals(app.getString(R.string.str_sms_find_no_coords), lastSms());
        assertEquals(0, store.getState().getAttempts());
    }

    /**
     * A search that finds no position is tried again (FindDelayedTask starts it anew once
     * FindRetryTask has stopped the attempt; their 5 and 20 minutes are not waited for here): each
     * attempt gives Wi-Fi back as it found it, so after the last one Wi-Fi that was off is off
     * again and no watch is left to switch it back on.
     */
    @Test
    public void aLocateWithoutAPositionGivesWifiBackAfterItsRetries() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        new FindStateHandler().setState(new FindState());
        final List<String> replies = new ArrayList<>();
        // As LocationCommand builds it for the locate command.
        FindDeviceController search = new FindDeviceController(app, new LocationCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                replies.add("position");
            }

            @Override
            public void onProviderEvent(String event) {
                replies.add("no position");
            }
        }, new FindStateHandler());

        search.start();
        assertTrue(wifi.isWifiEnabled());
        // Android lets an app switch Wi-Fi only if its manifest asks for CHANGE_WIFI_STATE.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CHANGE_WIFI_STATE));
        for (int attempt = 1; attempt < 3; attempt++) {
            search.locationProvider.stop(); // FindRetryTask: the attempt ends without a position
            search.start(); // FindDelayedTask
        }
        search.locationProvider.stop();

        assertEquals(Collections.singletonList("no position"), replies);
        assertFalse(wifi.isWifiEnabled());
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof FindDeviceController.WifiStateReceiver);
        }
    }

    /** Without the device admin the lock, switched on as the SMS block screen saves it, locks nothing and replies that it is off. */
    @Test
    public void aLockWithoutTheDeviceAdminRepliesThatItIsOff() throws Exception {
        targets.set(0, Boolean.TRUE);
        targets.save();

        run(AntiThiefCommandType.BlockDevice);

        assertEquals(app.getString(R.string.str_sms_block_is_disabled_sms_text), lastSms());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The SMS find screen listens for a position while open; closed before one came, it stops listening. */
    @Test
    public void theSmsFindScreenClosedBeforeAPositionStopsListening() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityController<SmsFindSettingsActivity> screen = Robolectric.buildActivity(SmsFindSettingsActivity.class).setup();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();

        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
