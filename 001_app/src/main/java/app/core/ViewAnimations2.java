/*
 * Attaches an UpdateListener2, built from the callback and the view, to the view's animator.
 */
package app.core;

import android.view.View;

class ViewAnimations2 {
  public static void bindAnimation(View view, UpdateCallback callback) {
    view.animate().setUpdateListener(new UpdateListener2(callback, view));
  }
}
