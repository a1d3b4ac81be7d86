package common;

/** Told whether a message handed to the MessageSender went out. */
public interface SendCallback {
    void onSendResult(boolean sent);
}
