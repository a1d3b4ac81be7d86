/*
 * Listener whose onStart and onStop both do nothing.
 */
package app.core;

@ReportScope
public final class NoOpListener implements Listener {
  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }
}
