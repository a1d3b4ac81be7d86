package app.core;

/**
 * Decides for a character whether it matches (AnyCharMatcher matches all).
 */
abstract class CharMatcher {
    public abstract boolean matches(char c);

    public abstract boolean matchesAllOf(CharSequence sequence);

    public abstract CharMatcher and(CharMatcher other);
}
