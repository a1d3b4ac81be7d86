/*
 * Announces on every resume, by a sticky broadcast, that the home activity is in front, so
 * receivers registered later still see it.
 */
package com.dorrarex.emulator;

import android.app.Activity;
import android.content.Intent;

public class HomeActivity extends Activity {
  private static final String TAG = HomeActivity.class.getSimpleName();

  @Override
  public void onResume() {
    sendStickyBroadcast(new Intent("com.dorrarex.emulator.ipc.ACTION_HOME_ACTIVITY_LAUNCHED"));
    super.onResume();
  }
}
