package common;

/**
 * Stand-in for the antivirus SDK's message service, which sends the program's reports (e-mail
 * and SMS) through the vendor's servers. Here a message is reported as sent; nothing leaves the
 * machine.
 */
public final class MessageSender {
    private static final MessageSender instance = new MessageSender();

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return instance;
    }

    public void send(String address, String text, SendCallback callback) {
        if (callback != null) {
            callback.onSendResult(true);
        }
    }
}
