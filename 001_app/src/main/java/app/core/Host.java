package app.core;

import android.support.v4.view.ViewPropertyAnimatorCompat;

/**
 * The overlay layout whose top-bar animation ViewResetListener follows: the running animation and
 * whether it was started by a fling.
 */
class Host {
    ViewPropertyAnimatorCompat cachedView;
    boolean dirty;
}
