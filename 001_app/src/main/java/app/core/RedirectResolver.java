package app.core;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public class RedirectResolver {

	private static final byte[] encodedPattern = {
		54, -108, 3, -112, 24, -23, -13, 8,
		-22, -5, -12
	};

	private static int magicCode = 0x41;

	/**
	 * Redirects are not followed, so the 301 response itself is seen, and the call is bounded by a
	 * 5-second timeout. Only a 301 yields the Location value; any other status, or no answer,
	 * returns null.
	 */
	public static String resolveRedirect(String url) {
		OkHttpClient connector = SslCertHandler.buildTrustManager();
		connector.setFollowRedirects(false);
		connector.setConnectTimeout(5000L, TimeUnit.MILLISECONDS);
		connector.setReadTimeout(5000L, TimeUnit.MILLISECONDS);

		Request request = new Request.Builder().url(url).build();
		Response response;
		try {
			response = connector.newCall(request).execute();
		} catch (IOException e) {
			// No answer: no location.
			return null;
		}

		String location = null;
		switch (response.code()) {
		case HttpURLConnection.HTTP_MOVED_PERM:
			location = response.header(decodeText(0, 0, -1).intern());
			break;
		}

		return location;
	}

	public static boolean isRedirectTo(String url, String pattern) {
		String location = RedirectResolver.resolveRedirect(url);
		// A null or blank location never matches.
		if (ShieldTextHelper.isBlank(location)) {
			return false;
		}

		return location.endsWith(pattern);
	}

	// Rebuilds a string from the deltas stored in encodedPattern.
	private static String decodeText(int p_lenFactor, int p_seed, int p_offset) {

		// Length is 4 * p_lenFactor + 8. The call (0, 0, -1) gives 8 bytes, reading deltas at
		// indices 4 to 10, the last index of the 11-byte table. Each delta gets 11 added.
		int p_len = p_lenFactor * 4 + 8;
		byte[] v_myBytes = encodedPattern;
		int temp = 0;
		int v_current = p_seed * 2 + 0x4C;
		int p_idx = p_offset + 4;

		byte[] v_strBytes = new byte[p_len];
		if (v_myBytes == null)
			v_current = p_len + v_current + 11;
		while (true) {
			v_strBytes[temp++] = (byte) v_current;
			p_idx++;
			if (temp == p_len) {
				return new String(v_strBytes, 0);
			}
			v_current = v_current + v_myBytes[p_idx] + 11;
		}

	}

}
