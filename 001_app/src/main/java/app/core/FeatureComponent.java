package app.core;

/**
 * Base type of the feature components (MatcherProvider); callers use no member of it.
 */
public interface FeatureComponent {
}
