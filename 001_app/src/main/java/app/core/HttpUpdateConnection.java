/*
 * Wraps a URLConnection for the updater. The constructor turns off caching and sets a fixed
 * request header. When a host name is given it adds a second header carrying that name, which
 * HttpTransport2 does when the URL holds an IP. readText returns the content type, fetched once
 * and cached, and openStream returns the body stream after checking for a valid response code.
 */
package app.core;

import android.os.Build;

import com.norsavia.updater.UpdateTransport;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class HttpUpdateConnection implements UpdateTransport.UpdateConnection
{
	/**
	 * Package-visible so ContentTypeTask can read the content type from it.
	 */
	final URLConnection connection;
	private String contentType;
	/**
	 * Separate from contentType so a null content type is also cached; it stays false when
	 * fetching fails, letting the next call retry.
	 */
	private boolean contentTypeLoaded;
	
	public HttpUpdateConnection(URL url) throws IOException
	{
		this(url, null, null);
	}
	
	HttpUpdateConnection(URL url, Proxy proxy) throws IOException
	{
		this(url, proxy, null);
	}
	
	HttpUpdateConnection(URL url, Proxy proxy, String host) throws IOException
	{
		connection = (proxy == null ? url.openConnection() : url.openConnection(proxy));
		connection.setUseCaches(false);
		
		final int ua = encodedBytes[11];
		connection.setRequestProperty(decode(0, 0, ua).intern(),
		                              decode(43, ua, ua - 5).intern());
		
		if (host != null)
		{
			final int hostHeaderBytes = encodedBytes[4];
			final int hostHeaderOffs = hostHeaderBytes + 1;
			connection.setRequestProperty(decode(hostHeaderOffs, hostHeaderOffs >>> 2, (hostHeaderOffs >>> 2) & 7).intern(), host);
		}
	}
	
	private String fetchContentType() throws IOException
	{
		// Before Honeycomb the content type is read on a separate thread with a timeout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			final FutureTask<String> task = new FutureTask<String>(new ContentTypeTask(this));
			new Thread(task).start();
			try
			{
				// Waits at most 20 seconds; a timeout or any other failure is rethrown as
				// IOException.
				return task.get(20000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
		}
		else
		{
			return connection.getContentType();
		}
	}
	
	/**
	 * Makes 13 - lenArg bytes starting at len + 67, each next one adding a table byte minus 6; the
	 * index starts at 18 - 3 * table and advances before each read, so the first header name, with
	 * table 5, reads entries 4 to 15.
	 */
	private static String decode(int len, int lenArg, int table)
	{
		int index = 18 - table * 3;
		int pos = 0;
		int value = len + 67;
		final byte[] source = encodedBytes;
		final int length = 13 - lenArg;
		final byte[] buf = new byte[length];
		final int last = length - 1;
		if (source == null) value = last + value - 6;
		while (true) {
			buf[pos] = (byte) value;
			if (pos++ == last)
				return new String(buf, 0);
			index++;
			value = value + source[index] - 6;
		}
	}
	
	@Override
	public synchronized String readText() throws IOException
	{
		if (!contentTypeLoaded)
		{
			contentType = fetchContentType();
			contentTypeLoaded = true;
		}
		return contentType;
	}
	
	@Override
	public int getContentLength()
	{
		return connection.getContentLength();
	}
	
	@Override
	public InputStream openStream() throws IOException
	{
		final InputStream result = connection.getInputStream();
		if (result == null)
			throw new IOException();
		
		// A code of -1 means no valid HTTP response could be read, so the stream is rejected.
		if (((HttpURLConnection) connection).getResponseCode() == -1)
			throw new IOException();
		
		return result;
	}
	
	private final static byte[] encodedBytes = {69, 76, 106, -92, 36, 8, 11, 3, -50, 28, 50, 5,
			12, 4, 3, 3, 13, 10, 7, 7, -60, 60, 4, 8, 11, 3};
	private static int seed = 241;
}
