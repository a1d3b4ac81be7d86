/*
 * Callback with no arguments that tells a listener the block state changed.
 */
package app.core;

public interface BlockStateListener {
    void onBlockStateChanged();
}
