package common;

import android.util.Log;

/** Logs whether the report to the given address went out. */
public class MessageSendListener implements SendCallback {
    private final String address;

    public MessageSendListener(String address, String text) {
        this.address = address;
    }

    @Override
    public void onSendResult(boolean sent) {
        Log.i("KMS", (sent ? "report sent to " : "report not sent to ") + address);
    }
}
