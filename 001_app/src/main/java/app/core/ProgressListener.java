/*
 * Callback that reports progress as a single int amount passed to onProgress.
 */
package app.core;

public interface ProgressListener {
  public void onProgress(int db_amount);
}
