package app.core;

import java.lang.annotation.Documented;

/**
 * Marks the type that registers the configuration flags (FeatureFlags).
 */
@Documented
public @interface FlagRegistry {
}
