package app.core;

import java.util.Date;

/**
 * Portal account events from UcpConnectClient: the account status with the time it was taken,
 * a failed account creation and a failed registration, each with the portal's error code.
 */
public interface AccountEventListener {
    void onResult(boolean success, Date date);

    void onError(int errorCode);

    void onProgress2(int errorCode);
}
