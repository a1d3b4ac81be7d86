package o;

/**
 * Null checks of the generated injectors: each returns its argument, or throws
 * NullPointerException (with the given message) when it is null.
 */
public final class OY {
    private OY() {
    }

    public static <T> T 難經本義(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T 難經本義(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
