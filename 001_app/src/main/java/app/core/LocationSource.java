package app.core;

/**
 * The ad request's location service slot of a ServiceContainer.
 */
public interface LocationSource {
}
