package app.core;

public final class MessageFactory {

    /**
     * Creates a new status object.
     * @param messageCode the status code.
     * @return the new status object.
     */
    public static Status2 create(final int messageCode) {
        // The message is looked up from the code, so the status never carries a mismatched text.
        return new Status2(messageCode, StatusMessages.getStatusMessage(messageCode));
    }

}
