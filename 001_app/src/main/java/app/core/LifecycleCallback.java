package app.core;

/**
 * A handle on a JsBridge (Play services' zzei), as JsBridge.createAdapter hands it out.
 */
public interface LifecycleCallback {
}
