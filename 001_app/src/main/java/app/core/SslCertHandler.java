/*
 * Decides how a WebView SSL error is handled. Errors flagged untrusted get a second check on a new
 * thread through SslErrorTask, which fetches the failing URL with an OkHttp client built on the
 * bundled httpsca authorities. If that fetch succeeds the page proceeds, and any exception cancels
 * it. Every other error is cancelled at once.
 */
package app.core;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.evvania.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.evvania.kmsshared.KMSApplication;

public final class SslCertHandler {
	private static final byte[] encodedText = {
		110, 60, 52, -112, -8, 16, -15, -4, -7
	};
	private static int seed = 62;
	private static final String TAG = SslCertHandler.class.getSimpleName();

    public static void onSslError(SslErrorHandler handler, SslError error) {
        // hasError also matches when SSL_UNTRUSTED is set alongside other flags.
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            proceedAsync(handler, error);
        } else {
            handler.cancel();
        }
    }

    private static void proceedAsync (SslErrorHandler handler, SslError error) {
        Thread thread;
        Runnable runnable;

        runnable = new SslErrorTask(handler, error);
        // execute() blocks, so the check runs on its own thread rather than the caller's.
        thread = new Thread(runnable);
        thread.start();
    }

    static void trustAndProceed (SslErrorHandler handler, SslError error) {
        try {
            Request request;
            OkHttpClient trustManager;
            
            trustManager = buildTrustManager();
            
            request = new Request.Builder()
                .url(error.getUrl())
                    .build();

            // Fetched through the bundled authorities (httpsca): a certificate they don't trust throws.
            trustManager.newCall(request).execute();

            // Reached only when execute returned without throwing; OkHttp does not throw on an
            // HTTP error status, so a 404 response still proceeds.
            handler.proceed();
        } catch (Exception e) {
            // Any exception, including a URL that Request.Builder rejects, settles the handler
            // with cancel.
            handler.cancel();
        }
    }

    /**
     * Reads the httpsca raw resource and passes it, with a decoded string and TAG, to
     * JsonRequestSender, whose createHttpClient builds the client.
     */
    public static OkHttpClient buildTrustManager() {
        Context context;
        RawResourceStream resWrapper;
        JsonRequestSender requestSender;

		context = KMSApplication.appContext;
        
        resWrapper = new RawResourceStream(context.getResources(), R.raw.httpsca);
        
        requestSender = new JsonRequestSender(resWrapper,
                decodeString(0, 0, 0).intern(),
                context, TAG);
        
        return requestSender.createHttpClient();
    }
	
	// Decodes an obfuscated string from the byte table
	private static String decodeString(int valueShift, int lengthShift, int indexShift) {
		// With all shifts zero, as in the only call, the length is 6, the value starts at 113, and
		// indices 4 to 8 are read, each subtracting data[index] + 2.
		int length = 6 - lengthShift * 4;
		int index = 4 - indexShift * 2;
		byte[] data = encodedText;
		int pos = -1;
		int value = 113 - valueShift * 2;
		byte[] b = new byte[length];
		int last = length - 1;
		if (data == null) {
			index++;
			value = last + -value - 2;
		}
		while (true) {
			pos++;
			b[pos] = (byte) value;
			if (pos == last) {
				return new String(b, 0);
			}
			byte current = data[index];
			index++;
			value = value + -current - 2;
		}
	}
}
