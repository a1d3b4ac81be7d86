package app.core;

/**
 * The ads SDK's holder of shared components under the name part of its code reaches it by; the
 * getters are ComponentHolder's.
 */
public final class ActivityStarter extends ComponentHolder {
    private ActivityStarter() {
    }
}
