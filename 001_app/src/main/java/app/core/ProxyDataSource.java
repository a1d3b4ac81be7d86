package app.core;

import com.norsavia.impl.ProxyData;

/**
 * Where the SDK's network clients find the proxy credentials.
 */
public interface ProxyDataSource {
    ProxyData getProxyData();
}
