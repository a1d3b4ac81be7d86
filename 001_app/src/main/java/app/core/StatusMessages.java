package app.core;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Names a status code for messages, as Play services 8.4.0's {@link CommonStatusCodes} does. */
final class StatusMessages {

    private StatusMessages() {
    }

    static String getStatusMessage(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
