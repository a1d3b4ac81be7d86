package app.core;

/**
 * The ad request's network service slot of a ServiceContainer.
 */
public interface NetworkClient {
}
