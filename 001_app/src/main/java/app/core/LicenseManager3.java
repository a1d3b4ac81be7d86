package app.core;

import android.content.Context;

import com.evvania.license.legacy.License;
import com.evvania.license.legacy.LicenseException;

/**
 * Static front of the legacy licence store ({@link License}, native). Callers hold the class
 * lock around each sequence of calls. A store call that fails throws LicenseException with the
 * store's error code. Nothing here grants a licence the store does not hold.
 */
public final class LicenseManager3 {
    /** Key type the store gives a trial key (LicenseInfoDialog shows 3 as trial). */
    private static final int KEY_TYPE_TRIAL = 3;
    /** Licence state the store reports while a key is in force. */
    private static final int STATE_LICENSED = 1;

    /** The legacy store keeps its own context (License.mLicenseContext); no outer handle is passed. */
    private static final long NO_HANDLE = 0L;
    private static boolean opened;

    private LicenseManager3() {
    }

    public static void init2(Context context) throws LicenseException {
        License.setContext(context.getApplicationContext());
    }

    /** Opens the store; a store that refuses to open throws with its code. */
    public static void activate() throws LicenseException {
        if (!opened) {
            int result = License.init(NO_HANDLE);
            if (result != 0) {
                throw new LicenseException(result);
            }
            opened = true;
        }
    }

    public static void deactivate() {
        if (opened) {
            License.free();
            License.closeStorageFiles();
            opened = false;
        }
    }

    public static void applyActivationCode(byte[] data) throws LicenseException {
        checkOpened();
        License.replaceLicenseFromBuffer(data, data.length);
    }

    public static int getNumberOfKeys() throws LicenseException {
        checkOpened();
        return License.getNumberOfKeys();
    }

    public static void removeKey(int keyIndex) throws LicenseException {
        checkOpened();
        License.removeLicense(keyIndex);
    }

    public static int getKeyLicenseType(int keyIndex) throws LicenseException {
        checkOpened();
        return License.getKeyLicenseType(keyIndex);
    }

    public static String getKeySerialNumber(int keyIndex) throws LicenseException {
        checkOpened();
        return License.getKeySerialNumber(keyIndex);
    }

    public static long getLicenseExpireDate() throws LicenseException {
        checkOpened();
        return License.getLicenseExpireDate();
    }

    public static long getLicenseInstallDate() throws LicenseException {
        checkOpened();
        return License.getLicenseInstallDate();
    }

    public static int getLicenseWorkDays() throws LicenseException {
        checkOpened();
        return License.getLicenseWorkDays();
    }

    public static int getDaysLeft() throws LicenseException {
        checkOpened();
        return License.getLicenseValidityDaysLeft();
    }

    /** Rereads the licence state from the store; a negative state is the store's error code. */
    public static void updateStatus(boolean notify) throws LicenseException {
        checkOpened();
        int state = License.getLicenseState();
        if (state < 0) {
            throw new LicenseException(state);
        }
    }

    /** True only while the opened store holds a key and reports it in force. */
    public static boolean isLicensed() {
        return opened && License.getNumberOfKeys() > 0 && License.getLicenseState() == STATE_LICENSED;
    }

    public static boolean isActive() {
        return isLicensed() && License.getLicenseValidityDaysLeft() > 0;
    }

    public static boolean isTrialLicense() {
        return opened && License.getNumberOfKeys() > 0 && License.getKeyLicenseType(0) == KEY_TYPE_TRIAL;
    }

    /** The legacy store has no per-feature rights: a feature is allowed while the licence is active. */
    public static boolean isFeatureAllowed(int feature) {
        return isActive();
    }

    private static void checkOpened() throws LicenseException {
        if (!opened) {
            activate();
        }
    }
}
