package app.core;

/**
 * API type EmptyHostImpl stands for; callers use no member of it.
 */
public interface RequestApi {
}
