package app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Client of the login app's platform service, spoken to by messages: a request would carry the
 * requestMessage code, the protocol version and the application id, and the reply's data goes to
 * {@link #onResult}. Nothing here sends a request yet, so the constructor keeps none of its values.
 */
public abstract class ServiceMessengerClient {
    /** Gets the reply data of one request (null when the service could not be reached). */
    public interface ResultCallback {
        void onResult(Bundle bundle);
    }

    public ServiceMessengerClient(Context context, int requestMessage, int replyMessage, int protocolVersion,
                                  String applicationId) {
    }

    /** The subclass's own handling of the reply data. */
    protected abstract void onResult(Bundle data);
}
