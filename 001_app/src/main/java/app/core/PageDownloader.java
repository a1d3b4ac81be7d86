package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background task that opens url, lets the table from ComponentHolder prepare the connection, and
 * reads only the status code. Every failure is logged here and nothing reaches the caller.
 */
@Keep
public final class PageDownloader extends BackgroundTask {
    private final Context context;

    private final String name;
    /**
     * Null or empty selects configureConnection, which takes no extraParam, over
     * setConnectionHeaders; TextUtils.isEmpty treats the two alike.
     */
    private String extraParam = null;
    private final String url;


    public PageDownloader(Context context, String domain, String url) {
        this.context = context;
        // domain is kept as name and passed on as the second argument of configureConnection or
        // setConnectionHeaders.
        this.name = domain;
        this.url = url;
    }

    public PageDownloader(Context context, String domain, String url, String extraParam) {
        this.context = context;
        this.name = domain;
        this.url = url;
        this.extraParam = extraParam;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void execute() {
        try {
            AppLog.verbose(decodeString(encodedBytes[110] - 1, encodedBytes[79], encodedBytes[13]) + url);
            // A malformed url makes new URL throw MalformedURLException, an IOException, which the
            // handler below catches.
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            try {
                if (TextUtils.isEmpty(this.extraParam)) {
                    ComponentHolder.getMeridianTable().configureConnection(context, name, true, urlConnection);
                } else {
                    ComponentHolder.getMeridianTable().setConnectionHeaders(context, name, true, urlConnection, extraParam);
                }

                // getResponseCode sends the request. A status outside 200..299 is only logged as a
                // warning and is not treated as a failure.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode < 200 || statusCode >= 300) {
                    AppLog.warn(
                            decodeString(encodedBytes[13], encodedBytes[13], encodedBytes[13] | 0x22) + statusCode +
                                    decodeString(-encodedBytes[75], -encodedBytes[75] | 0x22, codeOffset & 0x17f) + url);
                }
            } finally {
                // Runs even when configureConnection, setConnectionHeaders or getResponseCode
                // throws, so the connection is released on every path.
                urlConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            AppLog.warn(decodeString(-encodedBytes[6], -encodedBytes[107], 88)
                    + url
                    + decodeString(33, 36, 35) + e.getMessage());
        } catch (IOException e) {
            AppLog.warn(decodeString(encodedBytes[5], -encodedBytes[107], 59)
                    + url
                    + decodeString(33, 36, 35)
                    + e.getMessage());
        } catch (RuntimeException e) {
            AppLog.warn(decodeString(encodedBytes[5], -encodedBytes[107], 59)
                    + url
                    + decodeString(33, 36, 35)
                    + e.getMessage());
        }
    }


    private static int codeOffset = 234;
    private static final byte[] encodedBytes = new byte[] {
        51,
        -41,
        -54,
        -97,
        68,
        10,
        -5,
        -4,
        -79,
        78,
        -9,
        3,
        -9,
        0,
        3,
        -9,
        -73,
        51,
        -5,
        -8,
        -20,
        -28,
        43,
        -2,
        -5,
        1,
        -84,
        85,
        -17,
        -1,
        1,
        -9,
        -71,
        78,
        -17,
        15,
        -1,
        -12,
        3,
        -9,
        -73,
        78,
        -9,
        3,
        -9,
        -73,
        51,
        -5,
        -8,
        -20,
        -28,
        43,
        -2,
        -5,
        1,
        -84,
        85,
        -17,
        -1,
        1,
        -9,
        -71,
        78,
        -9,
        3,
        -9,
        0,
        3,
        -9,
        -73,
        51,
        -5,
        -8,
        -20,
        -28,
        -16,
        17,
        -4,
        0,
        2,
        11,
        -19,
        -3,
        -70,
        76,
        -1,
        -3,
        -67,
        68,
        0,
        -20,
        -2,
        0,
        12,
        -2,
        -85,
        80,
        -15,
        12,
        -5,
        -3,
        -3,
        3,
        -16,
        -71,
        65,
        10,
        -13,
        -1,
        -71,
        23,
        3,
        -9,
        0,
        3,
        -9,
        -73,
        51,
        -5,
        -8,
        -20,
        -28,
    };
    
    /**
     * Builds 35 - length chars. The first is 82 - offset, and each next one adds data[idx] + 2,
     * reading from index 110 - key onward. The arguments must keep every read inside encodedBytes.
     */
    private static String decodeString(int length, int offset, int key) {
        byte[] name = new byte[35-length];
        int full = 82-offset;
        byte[] data = encodedBytes;
        int idx = 109-key;
        if (data == null) {
            full = idx + (full)+2;
        }
        for (int i = 0; ; i++) {
            name[i] = (byte)full;
            int tmp = i + 1;
            if (tmp == name.length) {
                // new String(bytes, 0) sets each char's high byte to 0, so each byte becomes one
                // char in 0..255.
                return new String(name,0).intern();
            }
            idx++;
            full = (full) + (data[idx])+2;
        }
        
    }
}
