/*
 * Stores one AtMobileStatuses object by Java serialization in a file under a private app
 * directory, and answers two status questions from the settings. loadStatuses never returns null:
 * a missing file or any read failure yields a fresh AtMobileStatuses. isStatusUpdateRequired asks
 * the UCP status provider when UCP sync is on, and otherwise the anti-theft SIM-state flag.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StatusFileStore {
    private static final byte[] decodeKey = {104, 53, -1, -97, -26, 14, -27, -8, 12, -26, -8, -5, 7, -21, 62, -61, -4, -26};
    private static int seed = 244;

    public static boolean shouldShowWarning() {
        boolean hasLicense = !StringUtils2.isBlank(OptionRegistry.getRecordOptions().getLicenseCode());
        boolean isActive = AppRoot.getAntiThiefSettings().isActive();
        // All three must hold: anti-theft active, a non-blank license code, and the storage
        // permissions granted.
        return isActive && hasLicense && PermissionChecker.hasPermissions(KMSApplication.getInstance(), PermissionHelper.storagePermissions);
    }

    public static AtMobileStatuses loadStatuses() {
        AtMobileStatuses statuses = null;
        File file = getStatusFile();

        try {
            FileInputStream istream = new FileInputStream(file);
            ObjectInputStream in = new ObjectInputStream(istream);
            statuses = (AtMobileStatuses) in.readObject();
            in.close();
            istream.close();
        } catch (IOException | ClassNotFoundException ignored) {
        }

        if (statuses == null) {
            statuses = new AtMobileStatuses();
        }

        return statuses;
    }

    public static void saveStatuses(AtMobileStatuses statuses) {
        File file = getStatusFile();

        try {
            // Replaces any earlier contents and creates the file if it is missing.
            FileOutputStream ostream = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(ostream);
            out.writeObject(statuses);
            out.close();
            ostream.close();
        } catch (IOException e) {
            // Failures are only printed, so callers cannot tell that a save failed.
            e.printStackTrace();
        }

    }

    public static boolean isStatusUpdateRequired() {
        return OptionRegistry.getSyncOptions().isUcpEnabled() ? AppRoot.getUcpStatusProvider().isStatusChanged() : AppRoot.getAntiThiefSettings().isSimStateChanged();
    }

    private static File getStatusFile() {
        Context context = KMSApplication.appContext;
        // Context.getDir with mode 0 opens a private directory, creating it if needed, and the
        // file name comes from decodeString.
        return new File(context.getDir("", 0), decodeString(decodeKey[2] + 1, decodeKey[2] + 1, decodeKey[2] + 1).intern());
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int off, int len, int index) {
        // The start value is 97 minus 3 times len, the first index is 3 times index plus 4, and
        // the length is 3 times off plus 15. For example, off 0 gives 15 bytes.
        int mask = 97 - len * 3;
        int keyIdx = index * 3 + 4;
        int w = off * 3 + 15;
        byte[] bytes = decodeKey;
        int pos = 0;
        byte[] buf = new byte[w];
        int last = w - 1;

        if (bytes == null) {
            mask = mask + -keyIdx++ - 7;
        }

        while (true) {
            buf[pos] = (byte) mask;
            // pos is compared before it is incremented, so exactly w bytes are written.
            if (pos++ == last) {
                return new String(buf, 0);
            }

            byte b = bytes[keyIdx];
            keyIdx++;
            // Each next byte is the previous value minus the table entry minus 7, cut to eight
            // bits when stored.
            mask = mask + -b - 7;
        }
    }
}
