package app.core;

/**
 * API type NoOpCallbacks stands for; callers use no member of it.
 */
public interface ConfigApi {
}
