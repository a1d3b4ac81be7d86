/*
 * Posts a JSON object over HTTPS and returns the JSON reply, trusting certificates from a key
 * store read out of the InputStreamSource and unlocked with the baseUrl string. createHttpClient
 * builds a client with 60-second timeouts, HTTP/1.1 only and that socket factory. sendRequest
 * posts through that client, and parseResponse turns the reply into a JSONObject. Failures surface
 * as ConnectionProblemException or WrongProtocolException, and RequestTask also calls
 * createHttpClient directly.
 */
package app.core;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.MediaType;
import android.content.Context;
import android.util.Log;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.squareup.okhttp.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestSender implements ServerRequester {
    private static final byte[] scrambledBytes = {25, -87, 101, -87, 10, -5, -7, -6, -13, 2, 6, 5, 8, 4, -17, 13, -4, 3, 65, -57, -7, 6, 3, 53, 29, -65, -3, 9, -15, 1, 16, -13, 57, -54, 3, 16, 59, -9};
    private static int seed = 104;
    private InputStreamSource listener;
    private String baseUrl;
    private Context context;
    private String tag;

    public JsonRequestSender(InputStreamSource connection, String url, Context context, String messages) {
        this.listener = connection;
        this.baseUrl = url;
        this.context = context;
        this.tag = messages;
    }

    @Override
    public JSONObject sendRequest(String url, JSONObject request) {
        try {
            OkHttpClient client = createHttpClient();
            client.setSslSocketFactory(createSslSocketFactory());
            int mediaTypeKey = scrambledBytes[29] - 1;
            RequestBody body = RequestBody.create(MediaType.parse(decodeString(mediaTypeKey, mediaTypeKey | 31, scrambledBytes[17]).intern()), request.toString());
            Request requestBody = new Request.Builder().url(url).post(body).build();
            // SSLHandshakeException is caught before its superclass IOException, so handshake
            // failures map to WRONG_TIME and other I/O failures to NO_CONNECTION.
            try {
                return parseResponse(client.newCall(requestBody).execute());
            } catch (SSLHandshakeException e) {
                throw new ConnectionProblemException(ConnectionProblemException.ConnectionProblemType.WRONG_TIME);
            } catch (IOException e) {
                throw new ConnectionProblemException(ConnectionProblemException.ConnectionProblemType.NO_CONNECTION);
            }
        } catch (Throwable thrown) {
            // Everything, including the ConnectionProblemException and WrongProtocolException
            // thrown inside, is rethrown unchanged through sneakyThrow, so checked exceptions
            // leave sendRequest without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private SSLSocketFactory createSslSocketFactory() {
        InputStream key = null;
        try {
            try {
                // The stream opened here is closed in the finally block whether loading succeeds
                // or not.
                key = this.listener.openStream();
                byte b = scrambledBytes[29];
                KeyStore store = KeyStore.getInstance(decodeString(b, b - 1, scrambledBytes[29]).intern());
                // baseUrl's characters serve as the key store password.
                store.load(key, this.baseUrl.toCharArray());
                byte b2 = scrambledBytes[29];
                SSLContext context = SSLContext.getInstance(decodeString(b2, 18, -b2).intern());
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(store);
                // Only trust managers are set, with no key managers, so server certificates are
                // checked against the key store's entries and no client certificate is offered.
                context.init(null, factory.getTrustManagers(), null);
                return context.getSocketFactory();
            } catch (Exception e) {
                // Any failure is logged under tag and yields null instead of a factory.
                Log.e(this.tag, e.getMessage(), e);
                return null;
            }
        } finally {
            StreamUtils.closeQuietly(key);
        }
    }

    public OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        client.setSslSocketFactory(createSslSocketFactory());
        return client;
    }

    private JSONObject parseResponse(Response response) throws ConnectionProblemException, WrongProtocolException, IOException {
        if (response == null || response.body() == null) {
            throw new ConnectionProblemException();
        }
        // The body is read before the status check, so the text of a failed response becomes the
        // ConnectionProblemException message.
        String content2 = response.body().string();
        if (response.isSuccessful()) {
            try {
                return new JSONObject(content2);
            } catch (JSONException je) {
                // A successful reply that does not parse as a JSON object becomes
                // WrongProtocolException.
                throw new WrongProtocolException(je);
            }
        }
        throw new ConnectionProblemException(content2);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    // Decodes an obfuscated string from this class's byte table.
    private static String decodeString(int lengthKey, int valueKey, int indexKey) {
        int index = indexKey + 4;
        byte[] table = scrambledBytes;
        int position = 0;
        int length = 31 - lengthKey * 28;
        int value = valueKey + 66;
        byte[] result = new byte[length];
        if (table == null) {
            value = length + -index + 2;
        }
        while (true) {
            // Writes 31 - 28*lengthKey bytes starting from valueKey + 66. index is advanced before
            // each read, so the first table byte used is at indexKey + 5, and each step subtracts
            // it and adds 2.
            result[position++] = (byte) value;
            if (position == length) {
                return new String(result, 0);
            }
            index++;
            value = value + -table[index] + 2;
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable, checked or not, propagates as is.
        // The RuntimeException return type only lets callers write throw, since the method never
        // returns.
        throw (T) thrown;
    }
}
