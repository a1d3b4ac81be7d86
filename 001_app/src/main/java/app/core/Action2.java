package app.core;

/**
 * The action a deprecated authorization handler (AuthHandler) is; no member of it is used.
 */
public interface Action2 {
}
