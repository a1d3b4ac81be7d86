/*
 * Small static helpers for the status bar colour and for hiding and fading in views.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Colours the status bar and shows or hides views with a short fade. */
public final class StatusBarTinter {
    private static final long FADE_MS = 200L;

    private StatusBarTinter() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21, so older devices and a null activity are
        // left unchanged.
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setInvisible(View view) {
        // Cancelling first stops a running fade-in from carrying on over a hidden view.
        view.animate().cancel();
        view.setVisibility(View.INVISIBLE);
    }

    public static void fadeIn(View view) {
        // Only a view that is not yet visible fades, from alpha 0 to 1 over FADE_MS, so repeated
        // calls do not restart the fade.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0F);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1F).setDuration(FADE_MS);
        }
    }
}
