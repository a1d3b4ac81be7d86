/*
 * Gives conversion trackers a helper that runs a ConversionTrackingTask on a brand-new thread,
 * passing itself, the context, user info and three flags.
 */
package app.core;

import android.content.Context;

public abstract class AbstractConversionTracker {

  protected void trackInBackground(Context context, com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a userInfo, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
    new Thread(new ConversionTrackingTask(this, context, userInfo, firstFlag, secondFlag, thirdFlag)).start();
  }
}
