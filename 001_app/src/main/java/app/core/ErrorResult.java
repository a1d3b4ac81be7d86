package app.core;

/**
 * A result that carries a message string; PositionMessage adds a position, BinaryMessage a byte
 * payload.
 */
public class ErrorResult {
    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }
}
