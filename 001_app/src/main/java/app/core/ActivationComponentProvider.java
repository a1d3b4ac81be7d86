/*
 * Builds a new ActivationComponent from a new FeatureFactory on every call, so callers share no
 * state.
 */
package app.core;

public class ActivationComponentProvider {
    public static ActivationComponent provideActivationComponent() {
        return ActivationComponentImpl.builder().rawInput(new FeatureFactory()).build();
    }
}
