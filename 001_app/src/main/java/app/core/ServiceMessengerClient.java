package app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Client of the login app's platform service, spoken to by messages: a request carries the
 * requestMessage code, the protocol version and the application id; the reply comes back with the
 * replyMessage code, its data goes to {@link #onResult} and then to the {@link ResultCallback}.
 */
public abstract class ServiceMessengerClient {
    final Context context;
    final int requestMessage;
    final int replyMessage;
    final int protocolVersion;
    final String applicationId;

    /** Gets the reply data of one request (null when the service could not be reached). */
    public interface ResultCallback {
        void onResult(Bundle bundle);
    }

    public ServiceMessengerClient(Context context, int requestMessage, int replyMessage, int protocolVersion,
                                  String applicationId) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.requestMessage = requestMessage;
        this.replyMessage = replyMessage;
        this.protocolVersion = protocolVersion;
        this.applicationId = applicationId;
    }

    /** The subclass's own handling of the reply data. */
    protected abstract void onResult(Bundle data);
}
