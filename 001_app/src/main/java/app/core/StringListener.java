package app.core;

/**
 * Receives one string from the portal client: an activation code the portal account holds.
 */
public interface StringListener {
    void onValue(String value);
}
