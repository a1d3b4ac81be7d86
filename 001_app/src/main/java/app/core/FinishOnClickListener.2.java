package app.core;

import android.view.View;

/**
 * Closes the stop screen on tap; the alarm is stopped in the activity's onDestroy.
 */
class FinishOnClickListener
  implements View.OnClickListener
{
  final StopBeepActivity activity;
  
  FinishOnClickListener(StopBeepActivity stopBeepActivity)
  {
    activity = stopBeepActivity;
  }
  
  @Override
  public void onClick(View view) { activity.finish(); }
}
