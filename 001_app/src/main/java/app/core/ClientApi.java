package app.core;

/**
 * API type EmptyClientApiImpl stands for; callers use no member of it.
 */
public interface ClientApi {
}
