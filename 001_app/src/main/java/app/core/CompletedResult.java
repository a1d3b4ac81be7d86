package app.core;

/** A PendingResult that is already done with the given value (an empty or pre-known load). */
public class CompletedResult<T> extends PendingResult<T> {
    public CompletedResult(T value) {
        zzg(value);
    }
}
