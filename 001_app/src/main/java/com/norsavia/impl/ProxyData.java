package com.norsavia.impl;

/**
 * The proxy credentials the application gives the SDK (NorsaVia.setProxyAuthCredentials); the
 * SDK's network clients read them when a proxy asks for authentication.
 */
public final class ProxyData {
    private volatile String login;
    private volatile String password;

    public synchronized void setCredentials(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
