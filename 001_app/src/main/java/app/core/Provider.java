package app.core;

/**
 * Source of T values, queried anew on each get call; it is also a javax.inject.Provider, so the
 * generated components can hand one to either kind of injector.
 */
public interface Provider<T> extends javax.inject.Provider<T> {

	T get();
}
