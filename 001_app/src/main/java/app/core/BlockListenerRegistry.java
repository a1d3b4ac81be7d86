/*
 * Contract for registering and removing listeners for block state changes.
 */
package app.core;

public interface BlockListenerRegistry {
    void addListener(BlockStateListener listener);

    void removeListener(BlockStateListener listener);
}
