package app.core;

/**
 * The ad request's context service slot of a ServiceContainer.
 */
public interface ContextHandler {
}
