package app.core;

import android.view.View;

/**
 * Told on each frame of a view's property animation (see ViewAnimations2.bindAnimation).
 */
interface UpdateCallback {
    void onViewClick(View view);
}
