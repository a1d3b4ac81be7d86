package app.core;

/** The outcome of an API call: every result carries its Status2. */
public interface ValueSupplier {
    Status2 getResult();
}
