package app.core;

/**
 * Combines hash codes field by field: the running hash times 37 plus the next value.
 */
public final class OffsetHash {
    private OffsetHash() {
    }

    public static int hashWithOffset(int hash, int value) {
        return hash * 37 + value;
    }
}
