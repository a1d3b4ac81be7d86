package app.core;

/**
 * Source of T values, queried anew on each get call.
 */
public interface Provider<T> {

	T get();
}
