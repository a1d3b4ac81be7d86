/*
 * Holds a native handle made from six UpdaterConfig values and passes it to the native check on
 * each checkUrls call; the handle is freed only in finalize, while the static natives need no
 * instance.
 */
package com.dorrarex.components.updater;

import app.core.UpdaterConfig;

public final class TinyUpdater
{
    /**
     * Kept for the object's whole life and released only by finalize, so the object must stay
     * reachable while checks run.
     */
    private final int nativeHandle;

    public TinyUpdater(UpdaterConfig config)
    {
        nativeHandle = init(config.getServerUrl(), config.getAppId(), config.getFallbackUrl(),
                config.getProductName(), config.getUserId(), config.getUpdateUrl());
    }

    @Override
    protected void finalize() throws Throwable
    {
        free(nativeHandle);
        super.finalize();
    }

    private static native int init(String product, String server, String db, String secondary,
                                   String user, String externalUrl);
    private static native void free(int handle);
    private static native boolean[] check(int handle, String product, String server, String db,
                                          String secondary, String user, String externalUrl);

    public static native String[] getUrls(final String productName, final String internalUrl,
                                          final int count);

    public static native boolean isConfigValid(final String serverUrl, final int maxRetries);

    public boolean[] checkUrls(String productName, String appId,
                               String dbId, String secondaryId,
                               String updateId, String updateUrl)
    {
        // All six strings go through unchanged; the returned array comes straight from native
        // code.
        return check(nativeHandle, productName, appId, dbId, secondaryId, updateId, updateUrl);
    }
}
