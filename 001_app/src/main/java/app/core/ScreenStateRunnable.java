/*
 * Each run makes the privacy protection controller follow the current screen state from
 * ScreenStateChangedReceiver, and does so only while the controller already reports itself active.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsdaemon.ScreenStateChangedReceiver;
import com.evvania.kmsshared.KMSApplication;

public class ScreenStateRunnable implements Runnable {
  public ScreenStateRunnable(ScreenStateChangedReceiver screenStateChangedReceiver, Context context) {
    this.receiver = screenStateChangedReceiver;
    this.context = context;
  }

  public void run() {
    KMSApplication kmsApplication;

    try {
      // If the application object is not a KMSApplication, the cast throws, and the run prints the
      // trace and ends without touching the controller.
      kmsApplication = (KMSApplication)this.context.getApplicationContext();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    if (null != kmsApplication) {
      PrivacyProtectionController xPRIVACYProtectionController = AppRoot.getPrivacyProtectionController();

      if (xPRIVACYProtectionController.isActive()) {
        xPRIVACYProtectionController.setActive(ScreenStateChangedReceiver.isScreenOn());
      }
    }
  }

  final Context context;
  final ScreenStateChangedReceiver receiver;
}
