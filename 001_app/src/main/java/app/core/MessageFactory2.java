package app.core;

public final class MessageFactory2 {
    /**
     * Argument order seq, value, code, compressed matches the IntRequest constructor.
     */
    public static Messages.IntRequest create(int seq,
                                             int value, int code,
                                             boolean compressed) {
        return new Messages.IntRequest(seq, value,
                                       code, compressed);
    }
}
