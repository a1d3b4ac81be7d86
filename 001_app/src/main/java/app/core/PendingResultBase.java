package app.core;

/** A result that comes from another pending result through a chain of transforms. */
public abstract class PendingResultBase<R extends ValueSupplier> {
}
