package app.core;

/**
 * Freezable entry pairing a Payload asset with its count.
 */
public interface BatchEntry
        extends Freezable<BatchEntry> {
    Payload getAsset();

    int getCount();
}
