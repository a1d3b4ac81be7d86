/*
 * Mutable single-value box with no synchronization; value starts as null.
 */
package app.core;

public class ValueHolder2<T> {
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
