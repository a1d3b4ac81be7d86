/*
 * Host activity that applies the root-view styling from ActivityWindowHelper after creation and
 * sets a flag in onDestroy; isValid returns that flag, so it is true only once the activity has
 * been destroyed.
 */
package app.core;

import android.os.Bundle;

public class CloseFlagActivity extends HostActivity implements Checkable2 {
  private final ActivityWindowHelper windowHelper = new ActivityWindowHelper(this);
  private boolean destroyed;

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    this.windowHelper.handlePostCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    this.destroyed = true;
    super.onDestroy();
  }

  @Override
  public boolean isValid() {
    return this.destroyed;
  }
}
