/*
 * Small screen helpers: isVolumeKey tells whether a key code is one of the three volume keys.
 * configureSecureWindow makes an activity's window fullscreen and shown over the lock screen, and
 * locks non-tablets to portrait.
 */
package app.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils3 {

    public static boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    public static void configureSecureWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Tablets keep their current orientation; only non-tablet devices are forced to portrait.
        if (!TabletDetector.isTablet()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
