package app.core;

/** Gets the activity results of a purchase flow started from an ad. */
public interface ResultDelegate {
}
