package app.core;

/**
 * The error callback handed on with an activity result (ActivityResultCallback); no member of it is
 * used.
 */
public interface Record2 {
}
