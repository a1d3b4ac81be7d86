/*
 * Hooks that ProgressTask calls: canStart, then nextProgress and finish on the worker, then
 * onFinished on the handler thread.
 */
package app.core;

public interface TaskControl {
  void finish();
  void onFinished();
  int nextProgress();
  boolean canStart();
}
