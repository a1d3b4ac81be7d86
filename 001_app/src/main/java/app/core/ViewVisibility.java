/*
 * Static helpers that change a view's visibility with a 200 ms alpha animation. fadeIn sets alpha
 * to 0, shows the view and animates alpha to 1. setGone and setInvisible animate alpha to 0 and
 * let VisibilityAnimatorListener apply the final visibility when the animation ends. Each returns
 * early when the view already has the target visibility.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class ViewVisibility {

    public static void setGone(final View view) {
        animateVisibility(view, View.GONE);
    }

    public static void fadeIn(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        // The null listener replaces any VisibilityAnimatorListener left on the view's shared
        // property animator by an earlier fade-out, so that listener's end callback cannot hide
        // the view again.
        view.animate().alpha(1).setDuration(ANIMATION_DURATION_MS).setListener(null);
    }

    public static void setInvisible(View view) {
        animateVisibility(view, View.INVISIBLE);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    private static void animateVisibility(final View view, final int visibility) {
        final int oldVisibility = view.getVisibility();

        // Only visibility is compared. Alpha is not reset, so the fade starts from whatever alpha
        // the view currently has.
        if (oldVisibility == visibility) {
            return;
        }

        view.animate()
                .alpha(0)
                .setDuration(ANIMATION_DURATION_MS)
                .setListener(new VisibilityAnimatorListener(view, visibility));
    }

    private static final int ANIMATION_DURATION_MS = 200;

}
