package app.core;

import android.content.Context;
import android.location.Location;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationCommand extends ConnectionAwareCommand {
    /**
     * Static: shared by every LocationCommand, so one search per process.
     */
    private static final AtomicBoolean running = new AtomicBoolean();
    private final Context context;

    public LocationCommand(Context context, SyncListener sync) {
        super(AntiThiefCommandType.GetDeviceLocation, sync);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        // The reader of the locate switch (setLocationEnabled), as the anti-theft panel reads it.
        return AppRoot.getAntiThiefSettings().isBlockEnabled();
    }

    @Override
    protected boolean hasPermission() {
        Context context = KMSApplication.appContext;
        String[] requiredPermissions = new String[2];
        // Both decoded permissions must be granted, or the command reports no permission.
        requiredPermissions[0] = decodeString(encodedStrings[17], encodedStrings[17], encodedStrings[33]).intern();

        byte b = encodedStrings[33];
        requiredPermissions[1] = decodeString(b, b, b).intern();
        return PermissionChecker.hasPermissions(context, requiredPermissions);
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return running;
    }

    @Override
    public void execute() {
        AntiThiefAction handler = getHandler();
        // A new action is marked old and its session closed once, before the search starts. A
        // rerun of the same action skips this.
        if (handler.isNewAction()) {
            handler.markAsOld();
            getSession().close();
        }

        // A fresh controller per run; it keeps its own scheduler, Wi-Fi state and attempt
        // handling.
        FindDeviceController controller = new FindDeviceController(
                context,
                new DeviceLocationCallback(),
                new FindStateHandler());

        controller.start();
    }

    private static final byte[] encodedStrings = {89, -83, 17, 127, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -18, -1, 1, -1, -13, 1, -11, 29, -11, 15, -16, 0, 15, -25, 20, -2, 13, 3, -18, 12, -5, 2, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -18, -1, 1, -1, -13, 1, -11, 26, -2, -4, 10, -25, 20, -2, 13, 3, -18, 12, -5, 2};
    private static int decoy = 33;

    /**
     * Reads encodedStrings from offset 44 - length * 40 into a buffer of 39 + seed * 2 bytes. Each
     * byte is the previous one minus the table byte plus 1.
     */
    private static String decodeString(int length, int seed, int key) {
        int index = 0;
        int dataOffset = 43 - (length * 40);
        int initialValue = (key * 3) + 97;
        byte[] data = encodedStrings;
        byte[] buffer = new byte[39 + (seed * 2)];
        int maxIndex = buffer.length - 1;

        if (data == null) {
            initialValue = maxIndex + -initialValue + 1;
        }

        do {
            dataOffset++;
            buffer[index] = (byte) initialValue;
            if (index == maxIndex) {
                return new String(buffer, 0);
            }
            byte dataByte = data[dataOffset];
            index++;
            initialValue = initialValue + -dataByte + 1;
        } while (true);
    }

    class DeviceLocationCallback implements LocationCallback {

        @Override
        public void onLocationUpdate(Location location) {
            try {
                // Sending is best effort: an exception is printed, and the session is still closed
                // and the flag cleared.
                getHandler().execute(getResultFactory().createLocationResult(location));
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeSession();
            getRunningFlag().set(false);
        }

        @Override
        public void onProviderEvent(String str) {
            try {
                // Status 8 is reported for every provider event, whatever the string holds.
                sendStatus(8);
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeSession();
            getRunningFlag().set(false);
        }
    }
}
