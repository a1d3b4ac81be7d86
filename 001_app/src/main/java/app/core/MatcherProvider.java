/*
 * Feature component that supplies a StringMatcher to callers.
 */
package app.core;

public interface MatcherProvider extends FeatureComponent {
    StringMatcher getMatcher();
}
