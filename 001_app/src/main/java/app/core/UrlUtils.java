/*
 * Parses and normalizes URL strings and streams downloads to disk. getScheme applies
 * scheme-character rules through isSchemeChar, and ensureScheme uses it to prefix a default scheme
 * when none is found. toUrl builds a java.net.URL and insists on a host for a fixed set of
 * schemes. downloadToFile copies a stream into a file while a StateListener can stop the copy and
 * is told how it ended.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class UrlUtils {

	public static String ensureScheme(final String url){
		// Null or empty input yields an empty string rather than a bare prefix.
		if(StringUtils2.isEmpty(url)){
			return "";
		}
		// Anything getScheme rejects gets the prefix, such as a string with no colon;
		// "localhost:8080" yields the scheme "localhost" and is returned unchanged.
		if(StringUtils2.isEmpty(getScheme(url))){
			return decodeString(encodedStrings[16], 35, encodedStrings[17]) + url;
		}
		return url;
	}

	private static boolean isSchemeChar(int index, char c){
		if((c >= 'a' && c <= 'z') ||  (c >= 'A' && c <= 'Z')){
			return true;
		}
		// Letters are valid anywhere; digits, '+', '-' and '.' are valid only after the first
		// character.
		if(index > 0){
			return (c >= '0' && c <= '9') || c == '+' || c == '-' || c == '.';
		}
		return false;
	}

	public static boolean downloadToFile(InputStream in, File target, StateListener stateListener){
		if(in == null) {
			return false;
		}
		boolean interrupted = false;
		FileOutputStream out = null;
		// Any existing target is removed before writing; a null stream leaves it intact because of
		// the early return above.
		target.delete();
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int length = 0, pos = 0;
			do{
				if(stateListener != null) {
					// The listener sees the byte count written so far before each read; returning
					// true stops the copy, leaves a partial file and makes the method return
					// false.
					interrupted = stateListener.accepts(pos);
					if(interrupted){
						break;
					}
				}
				length = in.read(buffer);
				if(length > 0) {
					out.write(buffer, 0, length);
				}
				// At end of stream length is -1, and the loop condition exits before pos is used
				// again.
				pos += length;
			}while(length > 0);
		} catch (IOException e) {
			e.printStackTrace();
			// On an I/O error the listener gets setActive(true) and the call returns false,
			// whereas the normal and interrupted paths call setActive(false). Only the output
			// stream is closed; in stays open for the caller.
			if(stateListener != null) {
				stateListener.setActive(true);
			}
			return false;
		}finally{
			StreamUtils2.closeQuietly(out);
		}
		if(stateListener != null) {
			stateListener.setActive(false);
		}
		return !interrupted;
	}

	public static String getScheme(String url){
		int schemeEnd = url.indexOf(':');
		if(schemeEnd < 1){
			return null;
		}
		for(int i = 0; i < schemeEnd; i++){
			if(!isSchemeChar(i, url.charAt(i))){
				return null;
			}
		}
		return url.substring(0, schemeEnd).toLowerCase(Locale.US);
	}

	public static URL toUrl(String url) {
		try {
			try{
				final URL fullUrl = new URL(url);
				final String scheme = fullUrl.getProtocol();
				if(StringUtils2.isEmpty(scheme)){
					throw new MalformedURLException(decodeString(-encodedStrings[3], encodedStrings[17], encodedStrings[17] | 0x11) + url);
				}
				final String lowercaseScheme = scheme.toLowerCase();
				// For these schemes an empty host is rejected; every other scheme is returned
				// without that check.
				if(lowercaseScheme.equals(decodeString(encodedStrings[22], encodedStrings[22] | 0x22, (encodedStrings[22] | 0x22) + 2))
				   || lowercaseScheme.equals(decodeString(-encodedStrings[28], -encodedStrings[28] | 0x21, 21))
				   || lowercaseScheme.equals(decodeString(encodedStrings[17], encodedStrings[17] | 0x21, -encodedStrings[28]))
				   || lowercaseScheme.equals(decodeString(encodedStrings[22], encodedStrings[22] | 0x20, (encodedStrings[22] | 0x20) + 1))) {
					if(StringUtils2.isEmpty(fullUrl.getHost())){
						throw new MalformedURLException(decodeString(encodedStrings[7], encodedStrings[17], encodedStrings[17] | 0x30) + url);
					}
				}
				return fullUrl;
			} catch(MalformedURLException e) {
				throw e;
			} catch(Exception e) {
				MalformedURLException ex = new MalformedURLException(decodeString(encodedStrings[6], encodedStrings[18], encodedStrings[21]) + url);
				ex.initCause(e);
				throw ex;
			}
		} catch (Throwable t) {
			// sneakyThrow rethrows the caught type without a checked declaration; the leading
			// throw lets the compiler see that this path never returns.
			throw sneakyThrow(t);
		}
	}

	private static final byte[] encodedStrings = {15, 106, 108, -13, 44, 7, 8, 9, -85, 76, 11, 8, 5, -54, -22, 16, 4, 0, 18, 0, 7, 31, 1, 3, -3, -67, 57, 1, -2, -14, -22, 16, 4, 0, 7, 44, 7, 8, 9, -85, 84, 6, 1, 9, -1, -8, 16, 1, -46, -22, 18, 0, 16, 4, 0, -50, -7, 4};

	private static int seed = 155;

	// Decodes a string from the obfuscated table
	private static String decodeString(int lengthBase, int valueBase, int offsetBase){
		int index = 0;
		byte[] data = encodedStrings;
		int length = lengthBase + 3;
		// Produces lengthBase + 3 bytes starting from valueBase + 69; each next byte adds the
		// table entry minus 4, reading forward from index 52 - offsetBase.
		int value = valueBase + 69;
		int offset = 52 - offsetBase;
		byte[] result = new byte[length];
		if (data == null) {
			value = value + length - 4;
			offset++;
		}
		while (true) {
			result[index] = (byte) value;
			if (++index == length) {
				return new String(result, 0).intern();
			}
			value = value + data[offset] - 4;
			offset++;
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
