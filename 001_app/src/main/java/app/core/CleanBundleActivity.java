/*
 * Host activity that styles its root view after creation through ActivityWindowHelper and records
 * its own destruction, which isValid reports. removeStateKey deletes the SavedStateKeys entry from
 * a saved-state bundle and does nothing for null.
 */
package app.core;

import android.os.Bundle;

public class CleanBundleActivity extends HostActivity implements Checkable2 {
  private ActivityWindowHelper windowHelper = new ActivityWindowHelper(this);
  private boolean destroyed;

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    this.windowHelper.handlePostCreate(savedInstanceState);
  }

  public static void removeStateKey(Bundle savedInstanceState) {

    if (null != savedInstanceState) {
      savedInstanceState.remove(SavedStateKeys.getStateKey());
    }
  }

  @Override
  public void onDestroy() {
    // The flag is set before super.onDestroy, so checks made during teardown already see true.
    this.destroyed = true;
    super.onDestroy();
  }

  @Override
  public boolean isValid() {
    return this.destroyed;
  }
}
