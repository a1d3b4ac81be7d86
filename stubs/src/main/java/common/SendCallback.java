package common;

/**
 * Stand-in (with MessageSender) for the antivirus SDK's message service: its callback, told whether
 * a message handed to the MessageSender went out.
 */
public interface SendCallback {
    void onSendResult(boolean sent);
}
