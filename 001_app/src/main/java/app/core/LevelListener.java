/*
 * Callback that receives the integer level forwarded by LevelNotifier.
 */
package app.core;

public interface LevelListener {
    void onLevelChanged(int level);
}
