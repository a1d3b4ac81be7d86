/*
 * Declares an indexed, iterable collection that must also be releasable, with positional access
 * and a size.
 */
package app.core;

public interface ItemList<T> extends Releasable, Iterable<T> {
    T get(int i);

    int size();
}
