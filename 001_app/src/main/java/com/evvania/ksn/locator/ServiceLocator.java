/*
 * Keeps one process-wide object that wraps a native service handle. initialize builds
 * SystemSettings first and then the instance. The constructor passes those settings, the network
 * notifier index and the current proxy data and auth to native init, and throws if the handle is
 * zero. getInstance throws until initialize has run. After that, each public call forwards the
 * handle to a native method for a settings refresh, config locking or a proxy change delivered
 * through onEvent, and finalize releases the handle.
 */
package com.evvania.ksn.locator;

import android.content.Context;

import com.norsavia.impl.NetworkStateNotifier;
import com.norsavia.impl.ProxyAuth;
import com.norsavia.impl.ProxyData;

import java.io.IOException;

import app.core.EventCallback2;
import app.core.LevelNotifier;
import app.core.SdkController;

public final class ServiceLocator implements EventCallback2 {
    /**
     * volatile so that getInstance, which is not synchronized, sees the instance published by the
     * synchronized initialize.
     */
    private static volatile ServiceLocator sInstance;
    /**
     * init returns zero on failure. A constructed object always holds a non-zero value, because a
     * zero makes the constructor throw.
     */
    private final int nativeHandle;
    /**
     * Holds the native lock returned by lockKsnConfigs, and 0 when no lock is held.
     */
    private int configLockHandle;
    private ServiceLocator(SystemSettings systemSettings, Context context, String address, int port) {
        NetworkStateNotifier stateNotifier = NetworkStateNotifier.getInstance(context);
        nativeHandle = init(systemSettings,
                stateNotifier.getNativeIndex(),
                SdkController.getInstance().getProxyData(),
                SdkController.getInstance().getProxyAuth(),
                address,
                port);
        // Throwing here stops the assignment in initialize, so sInstance never holds an object
        // with a zero handle.
        if (nativeHandle == 0) {
            int messageKey = -encodedData[9];
            throw new RuntimeException(decodeString(messageKey, messageKey, messageKey).intern());
        }

        LevelNotifier.getInstance().notifyLevel(nativeHandle);
    }
    private static native int init(SystemSettings settings, int notifierIndex, ProxyData proxyData, ProxyAuth proxyAuth, String address, int port);

    private static native void updateProxySettings(int handle, String address, int port);

    private static native void updateSettings(int handle);

    private static native int lockKsnConfigs(int handle) throws IOException;

    private static native void release(int handle);

    private static native int unlockKsnConfigs(int lockHandle);

    public static ServiceLocator getInstance() {
        if (sInstance == null) {
            byte messageKey = encodedData[23];
            throw new IllegalStateException(decodeString(messageKey, messageKey, messageKey).intern());
        }

        return sInstance;
    }

    public static synchronized void initialize(Context context,
                                               String installDir,
                                               String productType,
                                               String productVersion,
                                               int partnerNumber,
                                               String address,
                                               int port,
                                               boolean isTest,
                                               long projectVersion) {
        // Repeat calls are ignored, so the arguments of later calls, such as address and port,
        // have no effect once an instance exists.
        if (sInstance == null) {
            // SystemSettings must exist before the constructor runs, because its getInstance
            // throws otherwise.
            SystemSettings.initialize(context, installDir, productType, productVersion, partnerNumber, projectVersion);
            SystemSettings systemSettings = SystemSettings.getInstance();
            sInstance = new ServiceLocator(systemSettings, context, address, port);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // finally makes sure super.finalize runs even if the native release throws.
            release(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    public void requestSettingsUpdate() {
        updateSettings(nativeHandle);
    }

    public void unlockConfigs() {
        // The zero check and the reset make a second unlock call do nothing.
        if (configLockHandle != 0) {
            unlockKsnConfigs(configLockHandle);
            configLockHandle = 0;
        }
    }

    public int getNativeHandle() {
        return nativeHandle;
    }

    public boolean lockConfigs() {
        // When the native lock throws IOException, the method returns false and configLockHandle
        // keeps its previous value.
        try {
            configLockHandle = lockKsnConfigs(nativeHandle);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(String address, int port) {
        updateProxySettings(nativeHandle, address, port);
    }

    /**
     * Reads the current SystemSettings instance on each call rather than a stored reference.
     */
    public SystemSettings getSystemSettings() {
        return SystemSettings.getInstance();
    }
    private static final byte encodedData[] = {3, 120, 103, 73, -17, -12, -3, 14, 7, -1, 26, -34, 13, 3, -18,
        6, -2, 83, -86, 23, -17, 84, -77, 0, -4, 85, -72, -4, 6, -10, 12, 9, -10, 4, -16,
        22, 2, -26, -7, -2, 8, 2, 69, -83, 6, 80, -72, -4, 6, -10, 12, 9, -10, 4, -16,
        22, 70, -50, -17, -12, -3, 14, 7, -1, 26, -34, 13, 3, -18, 6, -2};


    private static int maskValue = 0xff;

    // Rebuilds a string from encodedData; the keys select the first character, length and start offset
    private static String decodeString(int valueKey, int lengthKey, int indexKey) {
        byte[] data = encodedData;
        // The first byte is 83 - valueKey * 13 and the reading starts at indexKey * 33 + 4. Each
        // following byte is the previous value minus the next data byte plus one.
        int length = lengthKey + 34;
        int value = 83 - valueKey * 13;
        int position = 0;
        int index = indexKey * 33 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null) {
            int start = index;
            ++index;
            value = start - last + 1;
        }

        do {
            // The byte cast keeps only the low 8 bits of value, so values that drift outside the
            // byte range wrap around.
            result[position] = ((byte)value);
            if(position == last) {
                break;
            }

            position += 1;
            byte delta = data[index];
            ++index;
            value = value - delta + 1;
        }
        while(true);

        return new String(result, 0);
    }
}
