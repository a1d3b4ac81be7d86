/*
 * Declares a single release method for implementers to provide; ItemList extends it.
 */
package app.core;

public interface Releasable {
    void release();
}
