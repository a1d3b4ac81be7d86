package app.core;

/**
 * Turns a successful result into the next pending call of a chain; a failed status goes on
 * unchanged unless passThrough says otherwise.
 */
public abstract class Converter2<R extends ValueSupplier, S extends ValueSupplier> {

    public abstract TaskFuture<S> convert(R result);

    public Status2 passThrough(Status2 status) {
        return status;
    }
}
