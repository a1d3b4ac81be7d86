package com.norsavia;

/**
 * Set by the application (NorsaVia.setProxyAuthListener) to be asked for proxy credentials, which
 * it hands back through NorsaVia.setProxyAuthCredentials.
 */
public interface ProxyAuthRequestListener {
}
