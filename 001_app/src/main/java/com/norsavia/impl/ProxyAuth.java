package com.norsavia.impl;

import com.norsavia.ProxyAuthRequestListener;

import app.core.ProxyDataSource;

/**
 * This class represents data for operating with Proxy.
 */
public class ProxyAuth implements ProxyDataSource
{
    /**
     * Data to be used by SDK as proxy credentials.
     */
    private final ProxyData proxyData = new ProxyData();

    private ProxyAuthRequestListener listener;

    @Override
    public ProxyData getProxyData()
    {
        return proxyData;
    }

    public void setListener(ProxyAuthRequestListener listener) {
        this.listener = listener;
    }

    public void provideCredentials(String login, String password) {
        // Credentials are stored before notify, so the woken thread finds them set. notify wakes
        // only one waiting thread.
        this.proxyData.setCredentials(login, password);
        // Wake up a thread waiting on this object for the credentials
        synchronized (this) {
            notify();
        }
    }
}
