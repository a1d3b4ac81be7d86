package app.core;

/**
 * Receives a numbered string from the portal client: a licence refresh with its code and the
 * activation code it concerns.
 */
public interface IndexedStringListener {
    void onEntry(int index, String value);
}
