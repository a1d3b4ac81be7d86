package app.core;

/**
 * Freezable name/value pair used as a Payload field.
 */
public interface NamedValue
        extends Freezable<NamedValue> {
    String getName();

    String getValue();
}
