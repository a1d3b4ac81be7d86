/*
 * Opens update connections over HTTP. Each host is resolved once and its address cached, so later
 * requests go straight to the IP while the original host name is handed to the connection. When
 * resolution fails, the URL is used as given. release empties the cache.
 */
package app.core;

import android.content.Context;

import com.norsavia.updater.UpdateTransport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpTransport2 implements UpdateTransport, UpdaterManager.ReleasableFactory
{
	private final ProxyMonitor resolver;
	private final Map<String, String> hostCache = new ConcurrentHashMap<String, String>();
	
	public HttpTransport2(Context context)
	{
		resolver = new ProxyMonitor(context);
	}
	
	/**
	 * NO_PROXY when the monitor's host counts as no proxy; null makes the connection use the
	 * system default.
	 */
	private Proxy proxy()
	{
		return ProxyMonitor.isNoProxy(resolver.getHost()) ? Proxy.NO_PROXY : null;
	}
	
	@Override
	public UpdateTransport.UpdateConnection openConnection(final String link) throws IOException
	{
		final URL url = new URL(link);
		final String host = url.getHost();
		final String ip = resolveHost(host);
		
		if (ip != null)
		{
			final URL urlWithIp = new URL(url.getProtocol(), ip, url.getPort(), url.getFile());
			return new HttpUpdateConnection(urlWithIp, proxy(), host);
		}
		else
		{
			return new HttpUpdateConnection(url, proxy());
		}
	}
	
	/**
	 * Failed lookups are not cached, so they are retried on every call.
	 */
	private String resolveHost(String host)
	{
		String result = hostCache.get(host);
		if (result != null) return result;
		
		try
		{
			result = InetAddress.getByName(host).getHostAddress();
			hostCache.put(host, result);
			return result;
		}
		catch(UnknownHostException ex)
		{
			return null;
		}
	}
	
	@Override
	public void release()
	{
		hostCache.clear();
	}
}
