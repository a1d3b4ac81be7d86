package app.core;

/**
 * Implementations decide acceptance per event; what the count counts is up to them.
 */
public interface Verifier {
    boolean accepts(TelephonyEvent event);

    int getCount();
}
