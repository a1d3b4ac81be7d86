/*
 * Wraps android.widget.OverScroller behind static methods that take the scroller as a plain
 * Object, so callers can hold it untyped. createScroller builds the instance, and each other
 * method casts its argument back to OverScroller and forwards the call unchanged. Passing an
 * object that is not an OverScroller throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

class OverScrollerCompat {
    public static void abortAnimation2(Object scroller) {
        ((OverScroller) scroller).abortAnimation();
    }

    public static boolean computeScrollOffset2(Object scroller) {
        return ((OverScroller) scroller).computeScrollOffset();
    }

    /**
     * A null interpolator selects the one-argument constructor, which leaves OverScroller with its
     * default interpolation.
     */
    public static Object createScroller(Context context, Interpolator interpolator) {
        return interpolator != null ? new OverScroller(context, interpolator) : new OverScroller(context);
    }

    /**
     * The min and max arguments bound each axis, so the fling settles within them.
     */
    public static void fling2(Object scroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        ((OverScroller) scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public static int getCurrX2(Object scroller) {
        return ((OverScroller) scroller).getCurrX();
    }

    public static int getCurrY2(Object scroller) {
        return ((OverScroller) scroller).getCurrY();
    }

    public static int getFinalX2(Object scroller) {
        return ((OverScroller) scroller).getFinalX();
    }

    public static int getFinalY2(Object scroller) {
        return ((OverScroller) scroller).getFinalY();
    }

    public static void startScroll2(Object scroller, int startX, int startY, int dx, int dy, int duration) {
        ((OverScroller) scroller).startScroll(startX, startY, dx, dy, duration);
    }
}
