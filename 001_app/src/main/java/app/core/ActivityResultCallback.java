/*
 * Callback that receives a referrer, a completion flag, a utmDate value, an intent and a Record2.
 */
package app.core;

import android.content.Intent;

public interface ActivityResultCallback {
  void onResult(String referrer, boolean isComplete, int utmDate, Intent intent, Record2 errorCallback);
}
