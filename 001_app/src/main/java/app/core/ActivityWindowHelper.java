/*
 * Applies BackgroundUtils.applyRootView to the top of an activity's decor view when the activity
 * forwards its post-create callback to handlePostCreate; the saved-state bundle is not read.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ActivityWindowHelper {
  private Activity activity;
  public ActivityWindowHelper(Activity activity) {

    this.activity = activity;
  }

  public void handlePostCreate(Bundle savedInstanceState) {

    applyToRootView(this.activity);
  }

  private void applyToRootView(Activity activity) {
    View rootView = activity.getWindow().getDecorView().getRootView();

    BackgroundUtils.applyRootView(rootView, true);
  }
}
