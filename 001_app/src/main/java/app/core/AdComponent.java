package app.core;

/**
 * Marks a component of the ads SDK's internals that holds part of the ad's state.
 */
@AdsInternal
public interface AdComponent {
}
