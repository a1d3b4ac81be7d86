/*
 * Sends queued analytics hits over HTTP, either one request per hit or as one batched POST.
 * dispatch picks the mode from the config and from hitStore, which remembers when the server last
 * returned one of the configured retry codes. Batching is used only when retry codes are
 * configured and the throttle period has passed since that mark. Single hits go through sendHit,
 * which builds a URL-encoded payload with buildPayload and sends it by GET when it fits the URL
 * length limit, otherwise by POST. Batches are filled in HitBatch and sent through postPlain or
 * postGzip. Each path returns the ids the caller may treat as handled, dropped hits included.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.gms.analytics.internal.zzm;
import com.google.android.gms.analytics.internal.zzo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class HitDispatcher extends BaseStore {
    /**
     * Source bytes for every string decodeString produces in this outer class; the indexed reads
     * elsewhere take small numbers from this array as decode arguments, so editing any byte shifts
     * both the decoded text and those arguments.
     */
    private static final byte[] encodedTable = new byte[]{76, 8, -127, 29, -20, -15, -6, 15, -15, 80, -75, -7, -7, -3, 0, -5, 16, -19, 13, -1, 66, -86, 10, 1, 67, -69, -11, 1, 2, -11, -8, 82, -86, 3, 77, -85, -3, 3, -3, 78, -68, -1, -21, 15, -7, -3, -7, 5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -71, -11, 9, -14, 9, -3, 67, -80, 11, -14, 6, 67, -81, -5, 80, -88, 19, -13, -11, 14, -47, -2, 1, -5, 80, -86, 0, -9, 14, -7, 5, 69, -86, 3, 77, -82, 13, -19, -3, 12, 67, -86, 10, 1, 67, -74, 5, -19, 12, -1, -14, 9, -3, -1, 66, -74, -9, -6, -3, 82, -87, 1, 4, -35, 77, -80, 7, -17, -5, 6, -5, 5, 73, -69, -14, -1, -2, 7, 0, -19, 9, -15, 11, -13, -7, -14, -1, -2, 7, 0, -19, 9, -15, 11, -13, -7, -25, -17, -5, 6, -5, 5, 73, -69, -14, 0, -5, -4, 11, -16, -2, 12, -1, 66, -50, -1, -6, -3, 50, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -71, -15, -2, 1, -5, -80, 66, 8, -80, 81, -10, -38, -31, -7, -9, -5, 59, 25, -55, 24, 25, -35, -47, 8, -16, 1, 4, 3, 66, -7, -80, 54, 25, -7, -80, 54, 25, -7, -80, 81, -36, -53, 10, -5, 6, 51, 8, -80, 72, 0, -17, 50, -85, -3, 17, -21, -3, 0, 0, -17, 50, -84, 11, -14, -6, 14, -16, -3, -1, 12, 23, -13, -1, -6, -3, 50, -85, -3, 17, -21, -3, 0, -32, 12, -15, 67, -22, -40, 0, -11, -8, -33, -21, 15, -7, 1, -1, 66, -87, 3, 2, -5, 12, -5, 66, -69, -14, 0, -5, 2, 5, -17, 13, -1, 52, 12, -42, -35, -13, -1, 81, -68, -1, -21, 15, -7, 1, -1, -33, -6, -3, 82, -82, 13, -26, 11, -5, 12, -5, 88, -10, -8, -8, -5, -35, -13, 82, -82, 13, -26, 11, -5, 12, -5, 66, -71, -21, 19, -4, -2, -1, -17, 81, -85, 8, -19, 19, 67, -78, 1, -6, 2, -13, -47, -2, 1, -5, 80, -69, -11, -5, -6, 8, -7, 5, 69, -74, -14, -2, 2, 78, -69, -14, 0, -5, -4, 11, -16, -2, 12, -1, 66, -82, -1, -6, -3, 82, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -81, -8, -1, 2, -7, -1, 82, -85, -3, 0, 11, 2, -14, -5, -25, -17, -5, 6, -5, 5, 73, -71, -15, -2, 1, -5, 80, -87, 3, 2, -5, 12, -5, -7, -7, 5, 69, -74, -3, -13, -1, 67, 12, -85, -3, 17, -21, -3, 0, 81, -69, -14, 9, -3, -1, -6, -3, 50, -69, -14, 0, -5, -4, 11, -16, -2, 12, -1, 66, -85, 8, -19, 19, 55, 10, -84, 15, -21, 9, -8, 77, -7, -9, 10, -87, 1, 4, -42, -2, 6, -7, 5, 34, -47, 11, -13, -15, 3, 9, 4, -18, -47, -2, 1, -5, 80, -72, -11, -5, 3, 10, -21, -2, 9, -7, 5, 69, -74, -3, -13, 82, -72, -11, -5, 80, -50, -1, -6, -3, 50, -87, 3, 2, -5, 12, -5, -1, -6, -3, 50, -68, -25, 3, 13, -16, 69, 10, -87, 1, 4, -29, -10, -5, 5, -1, 66, -86, 3, 77, -68, -21, 10, -5, 6, 66, -69, -14, 1, -2, 5, 0, -19, 82, -50, -1, -6, -3, 50, -71, -11, 8, -14, -1, 4, -7, -8, 82, -87, 1, 4, -29, -10, -5, 5, -1, 66, -86, 3, 77, -81, 11, -20, 17, -10, -7, 76, -74, -14, -2, 2, 78, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, -46, -1, -8, 13, -11, -8, 69, -26, -43, 9, -14, 9, -7, -7, 5, -47, -2, 1, -5, 80, -69, -11, -5, -6, 8, -7, 5, 69, -74, -14, -2, 2, 78, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -75, -7, -4, -7, -1, 82, -85, -3, 0, 11, 2, -14, -47, -2, 1, -5, 80, -72, -11, -5, 3, 10, -21, -2, 9, -7, 5, 69, -74, -3, -13, 82, -72, -11, -5, 80, -87, 3, 2, -5, 12, -5, -25, -17, -5, 6, -5, 5, 73, -41, 0, -17, 50, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -71, -15, -2, 1, -5, -49, -2, 25, 10, 3, -25, -17, -5, 6, -5, 5, 73, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, -1, 52, 12, -55, -32, 12, -15, 80, -67, -8, 0, -11, -8, -46, 0, -5, -4, 11, -16, -2, 12, -1, 66, -82, 13, -26, 11, -5, 12, -5, 66, -75, -12, 81, -78, 9, -19, 9, 0, -15, 80, -86, 10, 1, -11, 76, -87, 5, 9, -14, 0, -5, -4, 11, -16, -2, 12, -1, 52, 12, -69, -14, 0, -5, -4, 11, -16, -2, 12, -1, 54, 10, -87, 5, 9, -14, 0, -5, -4, 11, -16, -2, 12, -1, -21, 15, -9, -33, -6, -3, 82, -82, 13, -26, 11, -5, 12, -5, -47, -2, 1, -5, 80, -69, -11, -5, -6, 8, -7, 5, 69, -74, -14, -2, 2, 78, -82, -1, -6, -3, 82, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -81, -8, -1, 2, -7, -1, 82, -85, -3, 0, 11, 2, -14, -14, -29, -10, -5, 5, -1, 66, -86, 3, 77, -68, -21, 10, -5, 6, 66, -68, -1, -21, 15, -7, -3, -7, 5, 69, -71, -11, 8, -14, -1, 4, -7, -8, 82, -87, 1, 4, -29, -10, -5, 5, -1, 66, -86, 3, 77, -68, -21, 10, -5, 6, 66, -69, -14, 1, -2, 5, 0, -19, 82, -41, 0, -17, 50, -71, -11, 8, -14, -1, 4, -7, -8, 82, -87, 1, 4, -29, 2, -5, 12, -5, -7, -7, 5, 69, -68, -1, -21, 15, -7, 1, -1, 66, -74, -3, -13, -1, 67, 12, -69, -14, 0, -5, -4, 11, -16, -2, 8, -8, -1, 64, 10, -69, -14, -8, 5, -8, -25, -17, -5, 6, -5, 5, 73, -50, -1, -6, -3, 50, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, 76, -71, -15, -2, 1, -5};
    /**
     * Must stay declared above keyBytes, because static initializers run in text order; if it came
     * after, keyBytes would be decoded with seed still 0.
     */
    private static int seed = 82;
    /**
     * Separator written between hits inside a HitBatch payload; postGzip's verbose log decodes the
     * same string with the same arguments.
     */
    private static final byte[] keyBytes = decodeString(112, -encodedTable[57], seed | 0x3a9).getBytes();
    /**
     * Built once per instance from a decoded format template filled with the library major
     * version, Android release, formatted default locale, device model and build id;
     * createConnection sends it on every request.
     */
    private final String userAgent = buildUserAgent(decodeString(encodedTable[232], 57, 531), Defaults.majorVersion, Build.VERSION.RELEASE, DigestFactory.formatLocale(Locale.getDefault()), Build.MODEL, Build.ID);
    /**
     * Throttle clock for batching: dispatchBatch calls markNow after a retry-code response, and
     * dispatch checks hasElapsed before it batches again.
     */
    private final EventStore hitStore;

    HitDispatcher(Config config) {
        super(config);
        this.hitStore = new EventStore(config.getMaxUrlLength());
    }

    // Decodes a string from the obfuscated table by running differences.
    private static String decodeString(int start, int lengthOffset, int positionOffset) {
        // Each decoded character is the previous one minus the next table byte minus 2, so the
        // result is set by the start value, the length and the table position all together.
        int value = 122 - start;
        int index = 0;
        byte[] table = encodedTable;
        int position = 1022 - positionOffset;
        int length = 72 - lengthOffset;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value - 2;
        }
        while (true) {
            result[index] = (byte) value;
            // The post-increment compares the index just written, so exactly length bytes are
            // filled before the loop returns.
            if (index++ == last) {
                // The String(byte[], int) constructor uses its int argument as the high byte of
                // each char, so 0 maps each byte to one char; the result is interned.
                return new String(result, 0).intern();
            }
            position++;
            value = value + -table[position] - 2;
        }
    }

    private static String buildUserAgent(String str, String str2, String str3, String str4, String str5, String str6) {
        // The format template is decoded here and takes exactly the six arguments in the order
        // they are given at the userAgent field.
        return String.format(decodeString(-encodedTable[35], 27, 831), new Object[]{str, str2, str3, str4, str5, str6});
    }

    /**
     * Returns the HTTP status code, or 0 when any IOException occurs; the finally block still
     * closes the stream and disconnects in that case.
     */
    private int postPlain(URL url, byte[] bArr) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(bArr);
        logDebug(decodeString(-encodedTable[303], 57, 482), Integer.valueOf(bArr.length), url);
        if (isDebugEnabled()) {
            // The body is logged in full only when debug is enabled, since it holds every
            // parameter of the hit.
            logVerbose(decodeString(-encodedTable[303], encodedTable[203], 708), new String(bArr));
        }
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        int responseCode;
        try {
            httpURLConnection = createConnection(url);
            httpURLConnection.setDoOutput(true);
            // Fixed-length streaming sends the body with a known length instead of buffering it,
            // so bArr.length must match exactly what is written below.
            httpURLConnection.setFixedLengthStreamingMode(bArr.length);
            httpURLConnection.connect();
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(bArr);
            // The response body is read to its end before the code is read, so the exchange on the
            // connection is complete before disconnect.
            drainResponse(httpURLConnection);
            responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                // Only an exact 200 counts as a success in the stats; callers also compare against
                // 200.
                getStats().recordSuccess();
            }
            logDebug(decodeString(-encodedTable[303], 61, 764), Integer.valueOf(responseCode));
        } catch (IOException e) {
            logWarning(decodeString(44, -encodedTable[634], encodedTable[14]), e);
            return 0;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logError(decodeString(-encodedTable[228], encodedTable[206], seed << 1), e);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return responseCode;
    }

    private URL buildUrlWithValue(HitRequest hitRequest, String str) {
        // Secure hits use the primary base URL and others the fallback one; both add the
        // configured path, a decoded separator and the already encoded payload, so payload values
        // must not be encoded again here.
        String baseUrl = hitRequest.isSecure()
                ? getConfig().getBaseUrl() + getConfig().getPath()
                + decodeString(encodedTable[203], -encodedTable[57], 903) + str
                : getConfig().getFallbackBaseUrl() + getConfig().getPath()
                + decodeString(encodedTable[203], -encodedTable[57], 903) + str;
        try {
            return new URL(baseUrl);
        } catch (MalformedURLException e) {
            logError(decodeString(-encodedTable[228], encodedTable[3] - 1, 946), e);
            // A null return tells sendHit to give up on this hit and stop the current send loop.
            return null;
        }
    }

    private void appendParam(StringBuilder sb, String str, String str2) throws UnsupportedEncodingException {
        // Pairs are joined by '&' only after the first, so an empty builder gets no leading
        // separator.
        if (sb.length() != 0) {
            sb.append('&');
        }
        // Key and value are both encoded with a charset whose name is decoded here; an unknown
        // charset throws UnsupportedEncodingException, which buildPayload turns into a null
        // payload.
        sb.append(URLEncoder.encode(str, decodeString(37, encodedTable[24], 768)));
        sb.append('=');
        sb.append(URLEncoder.encode(str2, decodeString(37, encodedTable[24], 768)));
    }

    private void drainResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            // The response body is discarded; read blocks until it returns at least one byte or -1
            // at end of stream.
            while (inputStream.read(buffer) > 0) {
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // A close failure is only logged, so it never hides the exception or result of
                    // the read above.
                    logError(decodeString(-encodedTable[228], encodedTable[3] + 1, encodedTable[3] + 1 | 0x160), e);
                }
            }
        }
    }

    private boolean sendHit(HitRequest hitRequest) {
        Preconditions.checkNotNull(hitRequest);
        // The marker parameter is included only for non-secure hits, and only on this GET payload;
        // the POST payload below is rebuilt without it.
        String payload = buildPayload(hitRequest, !hitRequest.isSecure());
        if (payload == null) {
            getCallback().onHitDropped(hitRequest, decodeString(-encodedTable[228], -encodedTable[719], 341));
            // A hit that cannot be encoded is reported as dropped and returns true, so
            // sendIndividually counts it as handled and keeps going instead of retrying it.
            return true;
        }
        // Example: with a URL limit of 2000, a 1500-character payload goes by GET and a
        // 2500-character one falls through to POST.
        if (payload.length() <= getConfig().getMaxUrlLength()) {
            URL url = buildUrlWithValue(hitRequest, payload);
            if (url == null) {
                logFailure(decodeString(encodedTable[301], -encodedTable[269], encodedTable[9]));
                // Returning false stops sendIndividually, so this hit and all later ones stay
                // queued.
                return false;
            }
            return sendGet(url) == 200;
        }
        String postPayload = buildPayload(hitRequest, false);
        if (postPayload == null) {
            getCallback().onHitDropped(hitRequest, decodeString(-encodedTable[228], -encodedTable[227], 517));
            return true;
        }
        byte[] bytes = postPayload.getBytes();
        // Payloads over the POST byte limit are dropped for good rather than retried, since they
        // would never fit.
        if (bytes.length > getConfig().getMaxPayloadLength()) {
            getCallback().onHitDropped(hitRequest, decodeString(encodedTable[175], -encodedTable[303], 692));
            return true;
        }
        // The POST URL carries no payload; the body holds it instead.
        URL url = buildHitUrl(hitRequest);
        if (url == null) {
            logFailure(decodeString(encodedTable[301], -encodedTable[199], 468));
            return false;
        }
        return postPlain(url, bytes) == 200;
    }

    /**
     * Inner class: it reads the outer config and callback, and one instance gathers hits for a
     * single batched request in dispatchBatch.
     */
    class HitBatch {
        private static final byte[] encodedTable = new byte[]{34, -127, 35, -26, -7, -2, 8, 2, 69, -83, 6, 80, -86, 6, 10, -10, 16, 70, -79, 16, -23, 14, -2, 15, -2, 69, -86, 16, 4, -8, 79, -65, 2, -18, 18, -4, 0, -4, 8, 72, -71, 0, -10, 2, -32, -10, 85, -82, 11, -16, 22, 70, -68, -18, 22, -1, 1, 2, -14, 84, -83, 13, 4, 70, -76, 13, -22, 16, -3, -7, 9, 78, -82, 11, -16, 22, 70, -75, 4, -3, 5, -10, -44, 1, 4, -2, 83, -69, -8, -2, 6, 13, -18, 1, 12, -4, 8, 72, -71, 0, -10};
        private static int seed = 69;
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        /**
         * Counts only hits actually written to buffer; dropped hits are not counted here.
         */
        private int hitCount;

        public HitBatch() {
        }

        public boolean addHit(HitRequest hitRequest) {
            Preconditions.checkNotNull(hitRequest);
            // Example: with a batch limit of 20 and 20 hits already added, the 21st returns false
            // and dispatchBatch stops filling.
            if (hitCount + 1 > getConfig().getMaxBatchCount()) {
                return false;
            }
            String buildPayload = buildPayload(hitRequest, false);
            if (buildPayload == null) {
                getCallback().onHitDropped(hitRequest, decodeString(encodedTable[30], encodedTable[36], -encodedTable[68]).intern());
                // True for a dropped hit lets dispatchBatch record its id as handled without
                // adding bytes to the batch.
                return true;
            }
            byte[] bytes = buildPayload.getBytes();
            int length = bytes.length;
            if (length > getConfig().getMaxHitBytes()) {
                getCallback().onHitDropped(hitRequest, decodeString(41, encodedTable[34] + 1, encodedTable[36]).intern());
                return true;
            }
            // One extra byte for the separator when the batch is not empty.
            int needed = buffer.size() > 0 ? length + 1 : length;
            // Example: with 500 bytes buffered, a 100-byte hit needs 101 bytes; against a limit of
            // 600 the total 601 is too many, so the batch counts as full.
            if (buffer.size() + needed > getConfig().getMaxBatchBytes()) {
                return false;
            }
            try {
                if (buffer.size() > 0) {
                    // The separator goes before each hit after the first, so the payload neither
                    // starts nor ends with it.
                    buffer.write(HitDispatcher.keyBytes);
                }
                buffer.write(bytes);
            } catch (IOException e) {
                logError(decodeString(encodedTable[36], encodedTable[50], encodedTable[7]).intern(), e);
                // On a write error the hit is not counted but still returns true, so its id is
                // recorded and not retried.
                return true;
            }
            hitCount++;
            return true;
        }

        // Decodes a string from this class's obfuscated table by running differences.
        private static String decodeString(int start, int lengthOffset, int valueOffset) {
            // This decoder reads this class's own table and shadows the outer decodeString inside
            // HitBatch; each next character is the previous one minus the next byte plus 1.
            int position = start + 3;
            int length = lengthOffset + 20;
            int index = 0;
            int value = 72 - valueOffset;
            byte[] table = encodedTable;
            byte[] result = new byte[length];
            if (table == null) {
                position++;
                value = value + -length + 1;
            }
            while (true) {
                int current = index;
                index++;
                result[current] = (byte) value;
                if (index == length) {
                    return new String(result, 0);
                }
                byte delta = table[position];
                position++;
                value = value + -delta + 1;
            }
        }

        public int getHitCount() {
            return this.hitCount;
        }

        public byte[] getPayload() {
            // Returns a new array each time, so the buffer itself is never handed out.
            return this.buffer.toByteArray();
        }

    }

    /**
     * Same flow as postPlain without a body: returns the status code, or 0 on any IOException, and
     * always disconnects.
     */
    private int sendGet(URL url) {
        Preconditions.checkNotNull(url);
        logDebug(decodeString(encodedTable[232], 61, 778), url);
        HttpURLConnection httpURLConnection = null;
        int responseCode;
        try {
            httpURLConnection = createConnection(url);
            httpURLConnection.connect();
            drainResponse(httpURLConnection);
            responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                getStats().recordSuccess();
            }
            logDebug(decodeString(encodedTable[232], 62, 787), Integer.valueOf(responseCode));
        } catch (IOException e) {
            logWarning(decodeString(44, 44, 311), e);
            return 0;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return responseCode;
    }

    private URL buildBaseUrl() {
        // Batches go to the primary base URL plus the endpoint setting, not the per-hit path or
        // the fallback base URL.
        String str = getConfig().getBaseUrl() + getConfig().getEndpoint();
        try {
            return new URL(str);
        } catch (MalformedURLException e) {
            logError(decodeString(-encodedTable[228], encodedTable[3] - 1, 946), e);
            return null;
        }
    }

    private URL buildHitUrl(HitRequest hitRequest) {
        // Same secure/fallback choice as buildUrlWithValue, but without a payload, for POSTing a
        // single hit.
        String baseUrl = hitRequest.isSecure() ? getConfig().getBaseUrl() + getConfig().getPath() : getConfig().getFallbackBaseUrl() + getConfig().getPath();
        try {
            return new URL(baseUrl);
        } catch (MalformedURLException e) {
            logError(decodeString(-encodedTable[228], encodedTable[3] - 1, 946), e);
            return null;
        }
    }

    private String timestampString(HitRequest hitRequest) {
        // Returns the hit id in decimal; buildPayload uses it as the marker value when no override
        // time is set.
        return String.valueOf(hitRequest.getId());
    }

    /**
     * Returns ids in input order up to the first hit sendHit fails on. Example: with a single-send
     * limit of 5, eight sendable hits give five ids; if the third fails, only two.
     */
    List<Long> sendIndividually(List<HitRequest> list) {
        List<Long> arrayList = new ArrayList<>(list.size());
        for (HitRequest hitRequest : list) {
            if (!sendHit(hitRequest)) {
                break;
            }
            arrayList.add(Long.valueOf(hitRequest.getId()));
            // The limit is checked after adding, so at most getMaxSingleCount ids are returned in
            // one call.
            if (arrayList.size() >= getConfig().getMaxSingleCount()) {
                break;
            }
        }
        return arrayList;
    }

    public boolean isNetworkConnected() {
        ensureConfigured();
        ensureInitialized();
        // The system service name is decoded; the result is cast to ConnectivityManager, so it
        // must name that service.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(decodeString(encodedTable[257], encodedTable[203] + 1, 881));
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        logDebug(decodeString(44, -encodedTable[739], 903));
        return false;
    }

    String buildPayload(HitRequest hitRequest, boolean includeMarker) {
        Preconditions.checkNotNull(hitRequest);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : hitRequest.getParams().entrySet()) {
                String str = entry.getKey();
                // Five reserved keys are removed from the caller's params. Four are decoded with
                // the same arguments as keys appended below, so computed values replace any caller
                // values; the third is only removed.
                if (decodeString(-encodedTable[505], encodedTable[88] + 1, 117).equals(str)
                        || decodeString(encodedTable[59], encodedTable[88] + 1, 605).equals(str)
                        || decodeString(57, encodedTable[20], 284).equals(str)
                        || decodeString(encodedTable[14], -encodedTable[57], 787).equals(str)
                        || decodeString(27, encodedTable[24], 696).equals(str)) {
                    continue;
                }
                appendParam(stringBuilder, str, entry.getValue());
            }
            appendParam(stringBuilder, decodeString(-encodedTable[505], encodedTable[88] + 1, 117), String.valueOf(hitRequest.getTimestamp()));
            // Age of the hit in milliseconds. Example: clock at 10,000 and timestamp 7,500 give
            // 2,500.
            long age = getClock().currentTimeMillis() - hitRequest.getTimestamp();
            appendParam(stringBuilder, decodeString(encodedTable[59], encodedTable[88] + 1, 605), String.valueOf(age));
            if (getConfig().isSendVersion()) {
                appendParam(stringBuilder, decodeString(27, encodedTable[24], 696), Defaults.majorVersion);
            }
            if (includeMarker) {
                String timestampString;
                long overrideTime = hitRequest.getOverrideTime();
                // A nonzero override time takes priority; 0 means none, and then the hit id is
                // used.
                if (overrideTime != 0L) {
                    timestampString = String.valueOf(overrideTime);
                } else {
                    timestampString = timestampString(hitRequest);
                }
                appendParam(stringBuilder, decodeString(encodedTable[14], -encodedTable[57], 787), timestampString);
            }
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            logError(decodeString(encodedTable[301], -encodedTable[303], 975), e);
            // Null tells every caller to drop the hit rather than send a partial payload.
            return null;
        }
    }

    HttpURLConnection createConnection(URL url) throws IOException {
        URLConnection openConnection = url.openConnection();
        if (openConnection instanceof HttpURLConnection) {
            HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
            // Caches are off and redirects are not followed, so a 3xx comes back as a non-200 code
            // and the send counts as failed.
            httpURLConnection.setDefaultUseCaches(false);
            httpURLConnection.setConnectTimeout(getConfig().getConnectTimeout());
            httpURLConnection.setReadTimeout(getConfig().getReadTimeout());
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestProperty(decodeString(37, 62, seed | 0x2a0), this.userAgent);
            httpURLConnection.setDoInput(true);
            return httpURLConnection;
        }
        // A non-HTTP URL becomes an IOException, which each sender catches and turns into a 0
        // result.
        throw new IOException(decodeString(encodedTable[301], -encodedTable[274], -encodedTable[274] | 0x184));
    }

    public List<Long> dispatch(List<HitRequest> list) {
        ensureConfigured();
        ensureInitialized();
        Preconditions.checkNotNull(list);
        boolean batching = false;
        boolean useGzip = false;
        // Example: with 60 throttle seconds, batching resumes only 60,000 ms after the last
        // markNow; until then hits go one by one.
        if (!getConfig().getRetryCodes().isEmpty() && hitStore.hasElapsed(getConfig().getThrottleSeconds() * 1000L)) {
            // Batching is skipped when the batching mode equals zzm.zzRp; gzip is chosen only when
            // the send mode equals zzo.zzRu.
            batching = getConfig().getBatchingMode() != zzm.zzRp;
            useGzip = getConfig().getSendMode() == zzo.zzRu;
        }
        if (batching) {
            return dispatchBatch(list, useGzip);
        }
        return sendIndividually(list);
    }

    List<Long> dispatchBatch(List<HitRequest> list, boolean useGzip) {
        // Callers must pass a non-empty list; an empty one fails this check.
        Preconditions.checkArgument(!list.isEmpty());
        logVerbose(decodeString(37, encodedTable[3] + 1, -encodedTable[719]), Boolean.valueOf(useGzip), Integer.valueOf(list.size()));
        HitBatch hitBatch = new HitBatch();
        List<Long> arrayList = new ArrayList<>();
        for (HitRequest hitRequest : list) {
            // The first hit that does not fit ends the batch; it and all later hits stay for a
            // later dispatch.
            if (!hitBatch.addHit(hitRequest)) {
                break;
            }
            arrayList.add(Long.valueOf(hitRequest.getId()));
        }
        if (hitBatch.getHitCount() == 0) {
            // No hit was written, so nothing is sent; the list still holds any ids of hits dropped
            // while filling.
            return arrayList;
        }
        URL buildBaseUrl = buildBaseUrl();
        if (buildBaseUrl == null) {
            logFailure(decodeString(encodedTable[301], -encodedTable[120], 116));
            // An empty list means no id is treated as handled, so every hit in the batch will be
            // sent again.
            return Collections.emptyList();
        }
        int responseCode;
        if (useGzip) {
            responseCode = postGzip(buildBaseUrl, hitBatch.getPayload());
        } else {
            responseCode = postPlain(buildBaseUrl, hitBatch.getPayload());
        }
        if (200 == responseCode) {
            logVerbose(decodeString(encodedTable[478] + 1, encodedTable[497], 745), Integer.valueOf(hitBatch.getHitCount()));
            return arrayList;
        }
        logVerbose(decodeString(44, -encodedTable[199], 604), Integer.valueOf(responseCode));
        // A listed failure code starts the throttle period, so the next dispatch calls send hits
        // one at a time until it ends.
        if (getConfig().getRetryCodes().contains(responseCode)) {
            logError(decodeString(39, 27, 1019));
            hitStore.markNow();
        }
        return Collections.emptyList();
    }

    private int postGzip(URL url, byte[] bArr) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(bArr);
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        int responseCode;
        try {
            byte[] gzip = gzip(bArr);
            // The ratio uses long math to avoid int overflow. Example: 1000 bytes compressed to
            // 300 logs 30 (percent).
            logVerbose(decodeString(-encodedTable[303], -encodedTable[198], 564), Integer.valueOf(gzip.length), Long.valueOf(gzip.length * 100L / bArr.length), url);
            if (gzip.length > bArr.length) {
                logInfo(decodeString(encodedTable[478], encodedTable[14], encodedTable[14] | 0xf9), Integer.valueOf(gzip.length), Integer.valueOf(bArr.length));
            }
            if (isDebugEnabled()) {
                // Verbose debug log of the uncompressed body, prefixed with the same decoded
                // string as keyBytes.
                logVerbose(decodeString(-encodedTable[303], encodedTable[203] + 1, 175), decodeString(112, -encodedTable[57], seed | 0x3a9) + new String(bArr));
            }
            httpURLConnection = createConnection(url);
            httpURLConnection.setDoOutput(true);
            // Adds a request header whose name and value are both decoded here, telling the server
            // how the body is encoded.
            httpURLConnection.addRequestProperty(decodeString(encodedTable[478], encodedTable[478] + 1, 397), decodeString(encodedTable[73], -encodedTable[40], 178));
            httpURLConnection.setFixedLengthStreamingMode(gzip.length);
            httpURLConnection.connect();
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(gzip);
            // The stream is closed and set to null before reading the response, so finally does
            // not close it a second time.
            outputStream.close();
            outputStream = null;
            drainResponse(httpURLConnection);
            responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                getStats().recordSuccess();
            }
            logDebug(decodeString(-encodedTable[303], 61, 764), Integer.valueOf(responseCode));
        } catch (IOException e) {
            logWarning(decodeString(44, -encodedTable[269], -encodedTable[269] | 0x346), e);
            return 0;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logError(decodeString(-encodedTable[228], encodedTable[18], 663), e);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * Closing the GZIPOutputStream writes the gzip trailer, so toByteArray must come after that
     * close to get a complete stream.
     */
    private static byte[] gzip(byte[] bArr) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gZIPOutputStream.write(bArr);
        gZIPOutputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    protected void addUserAgentHeader() {
        // Only logs the user-agent string at verbose level; no connection or header is changed.
        logVerbose(decodeString(44, -encodedTable[719], 279), this.userAgent);
    }
}
