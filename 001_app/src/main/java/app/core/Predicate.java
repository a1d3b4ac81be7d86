/*
 * Declares a generic single-method test that accepts or rejects a value.
 */
package app.core;

public interface Predicate<T> {
    boolean test(T t);
}
