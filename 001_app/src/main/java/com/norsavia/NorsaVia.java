package com.norsavia;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.license.SdkLicense;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.core.LicenseProvider2;
import app.core.SdkController;
import app.core.SdkStatusInfo;

/**
 * Static facade. Nearly every call goes to the SdkController singleton, which the init methods
 * below set up.
 */
@PublicAPI
public final class NorsaVia {

    /**
     * Written only under the class lock; volatile lets isInitialized read it without locking.
     */
    private static volatile boolean bInited;
    private static final byte[] ENCODED = {113, -123, -53, -24, 27, 8, 3, -7, -1, -68, 84, -5, -79, 69, 19, -4,
            -2, -17, 2, 17, -84, 66, -1, 18, -14, 14};
    private static int seed = 49;

    private NorsaVia() {
    }

    /**
     * Returns SDK's accessibility service instance
     * @return Accessibility object
     */
    public static Accessibility getAccessibility() {
         return SdkController.getInstance().getAccessibility();
    }

    /**
     * Gets hash of hardware id of the Device.
     *
     * @return Hash of hardware id of the Device.
     */
    public static String getHashOfHardwareId() {
        return SdkController.getInstance().getProductId();
    }

    /**
     * Gets installation ID
     * @return Hash of installation identifier
     */
    public static String getInstallationId() {
        return SdkController.getInstance().getInstallationId();
    }

    /**
     * Gets license information.
     *
     * @return SdkLicense interface providing information about installed
     * full-featured license.
     */
    public static SdkLicense getLicense() {
        return LicenseProvider2.get();
    }

    /**
     * Obtains local status of SDK.
     *
     * @return SDK's local status instance
     */
    public static SdkLocalStatus getLocalSdkStatus() {
            return SdkController.getInstance().getSettingsHolder();
    }

    /**
     * Gets path to bases directory.
     *
     * @return path to bases.
     */
    public static File getPathToBases() {
        return SdkController.getInstance().getFilesDir();
    }

    /**
     * Returns instance of SDK's plugin manager.
     * @return Plugin Manager instance
     */
    public static PluginManagerImpl getPluginManager() {
        return PluginManagerImpl.getInstance();
    }

    /**
     * Gets SDK name.
     *
     * @return SDK name.
     */
    public static String getSdkName() {
        return SdkController.getProductName();
    }

    /**
     * Returns SDK's version string.
     * @return Version string
     */
    public static String getSdkVersion() {
        return SdkController.getPrefsName();
    }

    /**
     * Initialize SDK.
     *
     * @param context anyContext
     * @param pathToBases Path to folder with virus definitions
     * @param serviceStateStorage state storage
     * @param scanFlags scan flags
     * @deprecated use {@link #initSafe(Context context, File pathToBases,
     * ServiceStateStorage serviceStateStorage, int scanFlags)}
     * */
    @Deprecated
    public static void init(Context context,
                            File pathToBases,
                            ServiceStateStorage serviceStateStorage,
                            int scanFlags) {
        // Passes a null package name, the same as the five-argument form would receive.
        init(context, pathToBases, serviceStateStorage, scanFlags, null);
    }

    /**
     * Initializes SDK.
     *
     * @param context anyContext
     * @param pathToBases Path to folder with virus definitions
     * @param serviceStateStorage Storage for persist SDK's state and sharing its state between SDK instances
     * @param scanFlags Application-specific flags for SDK core
     * @param appPackageName Sdk application package name
     * @deprecated use {@link #initSafe(Context context, File pathToBases,
     * ServiceStateStorage serviceStateStorage, int scanFlags,
     * String appPackageName)}
     */
    @Deprecated
    public static synchronized void init(Context context,
                                         File pathToBases,
                                         ServiceStateStorage serviceStateStorage,
                                         int scanFlags,
                                         String appPackageName) {
        // init and initSafe lock the same class object, so only one initialization runs at a time.
        if (!bInited) {
            try{
                // The flag is set only after initSdk returns, so a failed call leaves the SDK
                // uninitialized and open to retry.
                SdkController.getInstance().initSdk(context, pathToBases, serviceStateStorage, scanFlags, appPackageName);
            } catch (IOException e) {
                // ENCODED[8] is -1, so the index is 0. That builds 23 bytes from deltas at indexes
                // 4 to 25, which is the whole rest of the table.
                int messageIndex = ENCODED[8] + 1;
                // Unlike initSafe, this wraps the checked exception in an unchecked one.
                throw new RuntimeException(decode(messageIndex, messageIndex, messageIndex).intern(), e);
            }
            bInited = true;
        }
    }

    /**
     * Initializes SDK.
     * @param scanFlags Application-specific flags for SDK core
     * @param context anyContext
     * @param pathToBases Path to folder with virus definitions
     * @param serviceStateStorage Storage for persist SDK's state and sharing its state between SDK instances
     * @throws FileNotFoundException propagated from SDK initialization
     */
    public static void initSafe(Context context,
                                File pathToBases,
                                ServiceStateStorage serviceStateStorage,
                                int scanFlags) throws FileNotFoundException {
       // Passes a null package name.
       initSafe(context,pathToBases,serviceStateStorage,scanFlags,null);
    }

    /**
     * Initializes SDK
     * @param scanFlags Application-specific flags for SDK core
     * @param context anyContext
     * @param pathToBases Path to folder with virus definitions
     * @param serviceStateStorage Storage for persisting SDK's state and sharing its state between SDK instances
     * @param appPackageName Sdk application package name
     * @throws FileNotFoundException propagated from SDK initialization
     */
    public static synchronized void initSafe(Context context,
                                             File pathToBases,
                                             ServiceStateStorage serviceStateStorage,
                                             int scanFlags,
                                             String appPackageName) throws FileNotFoundException{
        if (!bInited) {
            SdkController.getInstance().initSdk(context, pathToBases, serviceStateStorage, scanFlags, appPackageName);
            bInited = true;
        }
    }

    /**
     * Is sdk inited.
     *
     * @return True or false
     */
    public static boolean isInitialized() {
        // Returns false while another thread is still inside init or initSafe.
        return bInited;
    }

    /**
     * Return status of the sdk.
     *
     * @return SDK status
     */
    public static SdkStatus requestSdkStatus() {
        return new SdkStatusInfo();
    }

    /**
     * Sets credential for proxy server.
     *
     * @param userName Name of user
     * @param password Password of user
     * @see ProxyAuthRequestListener
     */
    public static void setProxyAuthCredentials(String userName, String password) {
        SdkController.getInstance().setProxyCredentials(userName, password);
    }

    /**
     * Sets the proxy auth listener
     *
     * @param authRequestLis The proxy authorization listener
     */
    public static void setProxyAuthListener(ProxyAuthRequestListener authRequestLis) {
        SdkController.getInstance().setProxyAuthListener(authRequestLis);
    }

    /**
     * Enables or disables automatic restart of the SDK application.
     *
     * @param isActive 'true' to enable restart mode, 'false' to disable it.
     */
    @NotObfuscated
    private static void setSdkAutoRestartEnabled(boolean isActive) {
        SdkController.getInstance().setActive(isActive);
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int lengthBase, int valueBase, int offsetBase) {
        // Length is 23 - lengthBase * 3 and reading starts at 4 - offsetBase * 3; each byte adds
        // the raw table value with no offset.
        int value = valueBase * 3 + 70;
        int pos = 4 - offsetBase * 3;
        int index = 0;
        byte[] table = ENCODED;
        int length = 23 - lengthBase * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += pos;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            value += table[pos];
            pos++;
        }
    }
}
