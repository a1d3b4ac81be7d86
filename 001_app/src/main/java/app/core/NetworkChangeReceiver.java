/*
 * Forwards every broadcast it receives to its ViewVisibilityTracker by calling refresh(false),
 * ignoring the context and intent.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver
{
  final ViewVisibilityTracker owner;

  NetworkChangeReceiver(ViewVisibilityTracker tracker)
  {
    this.owner = tracker;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.owner.refresh(false);
  }
}
