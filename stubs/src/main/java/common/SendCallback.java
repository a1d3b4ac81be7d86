package common;

/** Part of the message service stand-in (see MessageSender): told whether a message handed to the MessageSender went out. */
public interface SendCallback {
    void onSendResult(boolean sent);
}
