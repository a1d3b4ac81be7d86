package app.core;

/**
 * Argument checks for VideoParams: an id is valid in the range randomId gives, 1 to
 * Integer.MAX_VALUE.
 */
final class Checks {

    private Checks() {
    }

    static void checkId(int id) {
        if (id <= 0) {
            throw new IllegalArgumentException("id must be positive: " + id);
        }
    }
}
