/*
 * Works out, stores and reports registration state, posts or cancels the matching notifications,
 * and keeps a serialized MobileStatus in a private app directory. checkState is the guarded entry
 * point to syncState: it falls back to the stored flag when syncState fails, and syncState both
 * reads and writes the registered flag in the sync options. Notification tags, directory names and
 * URL templates all come from decodeString, which rebuilds them from the private byte table. The
 * only mutable shared state is the lazily created storageDir.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.ucp.MobileStatus;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class UcpHelper {
    /**
     * Stays null until the first getStorageDir call and is reused after that.
     */
    private static File storageDir;

    /**
     * Returns the result of syncState. If syncState throws an IOException, the error is logged and
     * the registered flag already stored in the sync options is returned instead.
     */
    public static boolean checkState() {
        try {
            // syncState() may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            return syncState();
        } catch (IOException e) {
            boolean registered = OptionRegistry.getSyncOptions().isRegistered();
            KMSLog.error(decodeString(120, encodedTable[8], encodedTable[111]), decodeString(33, 34, encodedTable[10]), e);
            return registered;
        }
    }

    /**
     * Re-evaluates only while not yet registered and while the environment is ready. Once the
     * stored flag is true, the block is skipped and true is written back, so registration never
     * reverts here.
     */
    public static boolean syncState() throws IOException {
        UcpPreferences instance = OptionRegistry.getSyncOptions();
        boolean isRegistered = instance.isRegistered();
        if (!isRegistered && AppRoot.getEnvironment().isReady()) {
            // Builds the check URL by formatting a template with the common URL argument and the
            // resource loader's ppc id.
            String compute = AppRoot.getConfigStore().formatUrl(decodeString(87, (-encodedTable[9]), encodedTable[8]), Utils.getCommonUrlArgument(), AppRoot.getResourceLoader().getPpcId());
            // Registered becomes true if isConfirmed holds or the URL redirects to the decrypted
            // target. It stays false only when both checks fail.
            if (!isConfirmed() && !RedirectResolver.isRedirectTo(compute, AppRoot.getConfigStore().decrypt(decodeString((seed | 0x40), seed >>> 1, encodedTable[8])))) {
                isRegistered = false;
            } else {
                isRegistered = true;
            }
        }
        // Writes and saves the flag on every call, even when its value has not changed.
        instance.setRegistered(isRegistered);
        instance.saveAll();
        return isRegistered;
    }

    public static boolean isConfirmed() {
        ConfigStore configStore = AppRoot.getConfigStore();
        // All three conditions must hold, and they short-circuit left to right. The same decoded
        // key is checked first for presence and then for validity.
        return configStore.isPresent(decodeString(encodedTable[52], encodedTable[34], encodedTable[8])) && configStore.isValid(decodeString(encodedTable[52], encodedTable[34], encodedTable[8])) && AppRoot.getEnvironment().isReady();
    }

    /**
     * Does nothing unless alert notifications are enabled. Otherwise it posts an ongoing
     * notification that opens the wizard.
     */
    public static void notifyReady() {
        if (OptionRegistry.getAlertOptions().areNotificationsEnabled()) {
            Context context = KMSApplication.appContext;
            // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a repeated call updates the
            // extras of an existing intent instead of creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, WizardActivity.createIntent(context), 134217728);
            String string = context.getString(R.string.ucp_notification_is_ready_title);
            String string2 = context.getString(R.string.ucp_notification_is_ready_message);
            Notifications.Builder notificationBuilder = new Notifications.Builder(context);
            // Ongoing means the user cannot swipe this away, so it stays until cancelNotification
            // removes it.
            notificationBuilder.setTitle(string).setText(string2).setIcon(R.drawable.ic_notification_ok).setContentIntent(pendingIntent).setWhen(0L).setOngoing(true);
            NotificationHelper.show(decodeString(encodedTable[21], encodedTable[114], encodedTable[34]), 1, notificationBuilder);
        }
    }

    /**
     * Uses the same tag and id 1 as notifyReady, so it leaves the email-changed notification with
     * id 2 in place.
     */
    public static void cancelNotification() {
        NotificationHelper.cancel(decodeString(encodedTable[21], encodedTable[114], encodedTable[34]), 1);
    }

    /**
     * Unlike notifyReady, this posts regardless of the alert options. It opens the main activity
     * and clears itself when tapped.
     */
    public static void notifyEmailChanged() {
        Context context = KMSApplication.appContext;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, KisMainActivity.class), 0);
        Notifications.Builder notificationBuilder = new Notifications.Builder(context);
        notificationBuilder.setTitle(context.getString(R.string.ucp_notification_email_changed_title)).setText(context.getString(R.string.ucp_notification_email_changed_message)).setIcon(R.drawable.ic_notification_ok).setContentIntent(pendingIntent).setWhen(0L).setAutoCancel(true);
        NotificationHelper.show(decodeString(encodedTable[21], encodedTable[114], encodedTable[34]), 2, notificationBuilder);
    }

    /**
     * getDir with mode 0 returns a private app directory. The exists check covers the case where
     * the directory is not present after getDir.
     */
    public static File getStorageDir() {
        if (storageDir == null) {
            storageDir = KMSApplication.appContext.getDir(decodeString(109, 9, encodedTable[147]), 0);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
        }
        return storageDir;
    }

    /**
     * Replaces any previous status file. Any IOException is printed and swallowed, so callers get
     * no failure signal.
     */
    public static void saveStatus(MobileStatus mobileStatus) {
        File statusFile = getStatusFile();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(statusFile);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(mobileStatus);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing (FileNotFoundException is an IOException), unreadable,
     * or holds an unknown class.
     */
    public static MobileStatus loadStatus() {
        MobileStatus mobileStatus = null;
        File statusFile = getStatusFile();
        try {
            FileInputStream fileInputStream = new FileInputStream(statusFile);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            mobileStatus = (MobileStatus) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
        return mobileStatus;
    }

    public static void deleteStatusFile() {
        File statusFile = getStatusFile();
        if (statusFile.exists()) {
            statusFile.delete();
        }
    }

    /**
     * The status file sits in the directory returned by getDir(""), not in storageDir.
     */
    private static File getStatusFile() {
        return new File(KMSApplication.appContext.getDir("", 0), decodeString(encodedTable[91], encodedTable[14], encodedTable[8]));
    }

    // Decodes a string from the byte table.
    @SuppressWarnings("deprecation")
    private static String decodeString(int amount, int sum, int count) {
        // The first output byte is 117 - 2*count, and the output length is sum + 3. For example,
        // with amount 33 and sum 34, 37 bytes are produced and table reads start at index 38.
        int checksum = 117 - (count * 2); byte[] encoded = encodedTable;
        int length = sum + 3; int sourceIdx = amount + 4; int destIdx = 0;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) { checksum = checksum + sourceIdx + 1; }
        while(true) {
            // sourceIdx is incremented before each read, so the first table byte used is at amount
            // + 5.
            sourceIdx++;
            decoded[destIdx] = (byte) checksum;
            // The deprecated hibyte constructor makes each char's high byte 0, so each output byte
            // becomes one char, and the result is interned.
            if (destIdx == last) return new String(decoded, 0).intern();
            destIdx++;
            // Each next byte is the running value plus the table byte plus one, truncated to a
            // byte when stored.
            checksum = checksum + encoded[sourceIdx] + 1;
        }
    }

    private static final byte[] encodedTable = {71, 75, -103, -43, -19, 12, -18, 19, 0, -20, 18, 0, -3, -15, 13, -70, 53, -4, 18, -19, 12, 14, -18, 0, 4, -12, -4, 2, -7, -3, 18, -12, 5, -2, 16, -12, -20, 5, 35, -13, 16, -38, 28, -7, -39, 30, 14, -18, 4, -4, 12, -83, 69, -6, 7, 2, -8, -2, -69, 83, -6, -80, 69, -2, 14, -18, 4, -73, 64, 12, 4, 3, -19, 12, -19, 12, -67, 55, 8, 2, -16, 1, -7, 18, -14, -5, 2, 4, 4, -10, 13, -1, -19, 12, -67, 52, 4, -4, -3, 7, -13, 18, -14, -5, 2, 4, 4, -10, 13, -1, -21, 21, -4, -7, 17, -65, 43, 13, 7, -15, 11, -12, 6, 4, -2, 1, 5, -19, 12, -67, 52, 4, -4, -3, 7, -13, 18, -14, -5, 2, 4, 4, -10, 13, -1, -21, 1, 10, -1, 2, 7, -25, 1, 12, 4, 3, -19, 12};
    /**
     * Used only in syncState's decodeString call: with 58, seed | 0x40 is 122 and seed >>> 1 is
     * 29.
     */
    private static int seed = 58;
}
