/*
 * Sends one credential pair as a multipart form POST and hands the outcome to a ResultListener2.
 * ConnectionManager is a thin front for RequestTask: configure stores the stream source and string
 * that are later handed to JsonRequestSender, and login runs the request on the calling thread.
 * RequestTask gets an OkHttp client from a fresh JsonRequestSender and executes the request from
 * buildRequestBody. It maps the response or exception to a ConnectionConstants value and message,
 * then reports a DefaultConnectionResult.
 */
package app.core;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import android.content.Context;

import com.dorrarex.network.ConnectionConstants;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

public class ConnectionManager {
    private static final byte[] scrambledBytes = {85, -106, -100, -22, 9, -22, 53, -46, -35, 12, -8, -4, 6, -6, 4, 0, -5, -2, -31, 13, -14, 68, -21, -39, 1, -10, -7, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, 62, -60, -10, 3, 0, 50, 26, -68, -6, 6, -18, -2, 13, -16, 54, -57, 0, 13, 56, -12, -35, -1, -3, -12, -5};
    private static int seed = 72;
    private RequestTask requestTask = null;

    static final class RequestTask implements Runnable {
        private static final byte[] scrambledBytes = {118, 57, 64, -102, -45, 0, 3, -3, 82, -82, 13, -14, 3, 1, 1, -5, 14, 43, 26, -33, 79, -82, 13, -14, 3, 1, 1, -5, 14};
        private static int seed = 70;
        private JsonRequestSender jsonSender;
        private InputStreamSource callback;
        private CredentialPair credentials;
        private String url;
        private final Context context;
        private final String tag;
        /**
         * running is true from startIfIdle until reset in run's finally block; an execute made in
         * that window returns false without sending anything.
         */
        private final AtomicBoolean running = new AtomicBoolean(false);
        private ResultListener2 resultListener;

        public RequestTask(ResultListener2 listener, Context context, String tag) {
            this.resultListener = listener;
            this.context = context;
            this.tag = tag;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The request and the onResult callback both run under the task's lock, so two threads
            // cannot interleave requests on one task.
            synchronized (this) {
                String message;
                // mCode starts as CONNECTION_HTTP_ERROR, which is what any non-SSL exception
                // reports, with the exception's toString as the message.
                ConnectionConstants mCode = ConnectionConstants.CONNECTION_HTTP_ERROR;
                Response httpResponse = null;
                try {
                    if (this.jsonSender == null) {
                        this.jsonSender = new JsonRequestSender(this.callback, this.url, this.context, this.tag);
                    }
                    // If execute throws, httpResponse stays null and the result's getCode returns
                    // 0.
                    httpResponse = this.jsonSender.createHttpClient().newCall(ConnectionManager.buildRequestBody(this.credentials)).execute();
                    if (httpResponse == null) {
                        mCode = ConnectionConstants.CONNECTION_INTERRUPTED;
                        message = decodeString(scrambledBytes[13], scrambledBytes[5], scrambledBytes[13]).intern();
                    } else if (httpResponse.isSuccessful()) {
                        message = httpResponse.body().string();
                        mCode = ConnectionConstants.CONNECTION_OK;
                    } else {
                        mCode = ConnectionConstants.CONNECTION_HTTP_ERROR;
                        message = decodeString(scrambledBytes[5], scrambledBytes[13], scrambledBytes[5]).intern() + httpResponse.toString();
                    }
                } catch (Exception e) {
                    if (e instanceof SSLException) {
                        mCode = ConnectionConstants.CONNECTION_SSL_ERROR;
                        e.printStackTrace();
                    }
                    message = e.toString();
                } finally {
                    // reset drops the sender and clears running before the listener is called.
                    // Each run therefore builds a new JsonRequestSender and client, and onResult
                    // may start another login.
                    reset();
                }
                this.resultListener.onResult(new DefaultConnectionResult(mCode, message, httpResponse));
            }
        }

        public void configure(InputStreamSource source, String url) {
            this.callback = source;
            this.url = url;
        }

        public boolean execute(String username, String password) {
            // A null username or password returns false before the running flag is touched, and no
            // callback is made.
            if (username == null || password == null) {
                return false;
            }
            return startIfIdle(new CredentialPair(username, password));
        }

        private boolean startIfIdle(CredentialPair request) {
            if (this.running.compareAndSet(false, true)) {
                this.credentials = request;
                // run executes on the calling thread, so true is returned only after the request
                // has finished and onResult has been called.
                run();
                return true;
            }
            return false;
        }

        private void reset() {
            if (this.jsonSender != null) {
                this.jsonSender = null;
            }
            this.running.set(false);
        }

        // Decodes an obfuscated string from this class's byte table.
        private static String decodeString(int lengthKey, int indexKey, int valueKey) {
            byte[] table = scrambledBytes;
            // Produces 16 - 5*lengthKey bytes, starting from 9*valueKey + 69 and subtracting each
            // table byte from offset 19 - 15*indexKey onward.
            int length = 16 - lengthKey * 5;
            int position = 0;
            int value = valueKey * 9 + 69;
            int index = 19 - indexKey * 15;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + -index;
                index++;
            }
            while (true) {
                result[position] = (byte) value;
                if (position == last) {
                    return new String(result, 0);
                }
                byte b = table[index];
                position++;
                value += -b;
                index++;
            }
        }
    }

    public ConnectionManager(ResultListener2 callback, Context context, String description) {
        this.requestTask = new RequestTask(callback, context, description);
    }

    public void configure(InputStreamSource connection, String url) {
        this.requestTask.configure(connection, url);
    }

    public boolean login(String username, String password) {
        // Returns false if a credential is null or a request is already running; otherwise it
        // blocks until the request completes.
        return this.requestTask.execute(username, password);
    }

    private static Request buildRequestBody(CredentialPair request) {
        // The pair's first string becomes the request URL and its second the content of the first
        // form part. That part's media type and all field names and values come from decodeString
        // calls keyed by entries of the byte table.
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUsername());
        byte b = scrambledBytes[15];
        RequestBody body = RequestBody.create(MediaType.parse(decodeString(b, b, b | 23)), request.getPassword());
        int fieldKey = scrambledBytes[43] + 1;
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        form.addFormDataPart(decodeString(fieldKey, fieldKey & 117, scrambledBytes[9] - 1), null, body);
        form.addFormDataPart(decodeString(-scrambledBytes[22], scrambledBytes[9], -scrambledBytes[20]), decodeString(-scrambledBytes[22], -scrambledBytes[3], scrambledBytes[15]));
        form.addFormDataPart(decodeString(scrambledBytes[43] - 1, 32, scrambledBytes[6]), decodeString(28, scrambledBytes[55] - 1, scrambledBytes[4]));
        builder.post(form.build());
        return builder.build();
    }

    // Decodes an obfuscated string from this class's byte table.
    private static String decodeString(int lengthKey, int valueKey, int indexKey) {
        int position = 0;
        // Makes 31 - lengthKey bytes starting at 97 - valueKey; each next byte subtracts the table
        // byte (from indexKey + 4 on) plus one, and the result is interned.
        int value = 97 - valueKey;
        int index = indexKey + 4;
        byte[] table = scrambledBytes;
        int length = 31 - lengthKey;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + -last - 1;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0).intern();
            }
            byte b = table[index];
            position++;
            index++;
            value = value + -b - 1;
        }
    }
}
