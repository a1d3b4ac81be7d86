package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the antivirus SDK's message service, which sends the program's reports (e-mail
 * and SMS) through the vendor's servers. Here a message is kept in an outbox in memory and
 * reported as sent; nothing leaves the machine.
 */
public final class MessageSender {
    private static final MessageSender instance = new MessageSender();
    private final List<String[]> outbox = new ArrayList<String[]>();

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return instance;
    }

    public synchronized void send(String address, String text, SendCallback callback) {
        outbox.add(new String[] {address, text});
        if (callback != null) {
            callback.onSendResult(true);
        }
    }

    /** The messages sent so far, each as {address, text}. */
    public synchronized List<String[]> getOutbox() {
        return new ArrayList<String[]>(outbox);
    }
}
