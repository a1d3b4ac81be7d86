/*
 * Dialog click handler whose onClick does nothing for any dialog or button.
 */
package app.core;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
  final SwipeGestureTracker host;

  NoOpClickListener(SwipeGestureTracker host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
