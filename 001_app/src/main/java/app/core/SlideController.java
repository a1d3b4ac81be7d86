/*
 * Tracks a side bar's slide offset between minPosition and maxPosition. slideBy moves it by drag
 * deltas converted through the configured side's geometry, clamps it and reports progress to the
 * OnSlideListener. Reaching a bound, or an explicit settle call, starts a decelerating
 * SlideAnimation toward a bound chosen by a one-third threshold. While the animation runs it sets
 * position on every frame and reports progress; its end listener snaps position to the bound and
 * reports the new state. Log text and toString labels are decoded from stringData.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.dorrarex.components.views.sidebar.OnSlideListener;

public final class SlideController {

    /**
     * Both listeners are created once and reused for every animation this controller builds.
     */
    private final Animation.AnimationListener showListener = new ShowEndListener();
    private final Animation.AnimationListener hideListener = new HideEndListener();
    private final SideBarAttributes geometry;
    private final OnSlideListener slideListener;

    private int position;
    private int minPosition;
    private int maxPosition;
    private int range;
    private boolean expanded;

    private View view;

    /**
     * All three positions start at the shadow size, so range stays 0 until setBounds; with range
     * 0, notifyListener always reports 100.
     */
    public SlideController(final View view, final SideBarAttributes geometrySettings, final OnSlideListener listener) {
        this.view = view;
        this.position = geometrySettings.getShadowSize();
        this.minPosition = geometrySettings.getShadowSize();
        this.maxPosition = geometrySettings.getShadowSize();
        this.range = maxPosition - minPosition;
        this.expanded = true;
        this.geometry = geometrySettings;
        this.slideListener = listener;
    }

    /**
     * If minPosition is greater than maxPosition, the call only logs an error; the values are
     * still stored as given, which makes range negative.
     */
    public void setBounds(int minPosition, final int maxPosition, final boolean expanded) {
        if (minPosition > maxPosition) {
            final int tagOffset = -stringData[18];
            final int tagLength = tagOffset & 0xa;
            Log.e(decodeString(tagOffset, tagLength, tagLength | 0x25), decodeString(stringData[92] + 1, 49, stringData[13]));
        }

        if (expanded) {
            this.position = minPosition;
        } else {
            this.position = maxPosition;
        }

        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
        this.range = this.maxPosition - this.minPosition;
        this.expanded = expanded;
    }

    public int getScreenPosition() {
        return geometry.getPosition().toScreenOffset(view, position);
    }

    public void snapToEnd() {
        this.position = this.maxPosition;
    }

    public void snapToStart() {
        this.position = this.minPosition;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Raising position to at least minPosition keeps the animation from starting below its target;
     * its length in ms equals the distance.
     */
    public Animation createCollapseAnimation() {
        this.position = Math.max(this.position, minPosition);
        final Animation animation = new SlideAnimation(position, minPosition);
        animation.setAnimationListener(hideListener);
        return animation;
    }

    /**
     * Lowering position to at most maxPosition keeps the animation from starting past its target.
     */
    public Animation createExpandAnimation() {
        this.position = Math.min(this.position, maxPosition);
        final Animation animation = new SlideAnimation(position, maxPosition);
        animation.setAnimationListener(showListener);
        return animation;
    }

    /**
     * finished is computed before clamping, so touching or passing a bound settles: with min 0 and
     * max 300, position 290 plus 20 gives 310, which is finished and clamped to 300.
     */
    public void slideBy(int delta) {
        position += geometry.getPosition().toSliderDelta(delta);
        final boolean finished = (position > minPosition) && (position < maxPosition) ? false : true;
        position = Math.min(position, maxPosition);
        position = Math.max(position, minPosition);
        notifyListener(isExpanded());
        if (finished) {
            settle();
        }
    }

    /**
     * Expanded state shows above one third of the way, (max+2*min)/3; otherwise it needs two
     * thirds, (2*max+min)/3. With min 0 and max 300 the thresholds are 100 and 200.
     */
    public void settle() {
        boolean show = false;
        if (this.isExpanded()) {
            if (this.position > Math.abs(this.maxPosition + this.minPosition * 2) / 3) {
                show = true;
            }
        } else if (this.position > Math.abs(this.maxPosition * 2 + this.minPosition) / 3) {
            show = true;
        }
        this.view.startAnimation(show ? this.createExpandAnimation() : this.createCollapseAnimation());
    }

    @Override
    public String toString() {
        // Joins decoded labels with position, minPosition, maxPosition and expanded, closing with
        // a brace.
        return decodeString(29, 16, 39) + this.position + decodeString(stringData[11], stringData[138], stringData[14]) + this.minPosition + decodeString(stringData[97], stringData[138], stringData[14]) + this.maxPosition + decodeString(126, stringData[14], stringData[14]) + this.expanded + "}";
    }

    /**
     * The local position, a margin of 150, shadows the field: for Left and Top a point counts as
     * inside when below the screen edge plus 150, for Right and Bottom when above it minus 150;
     * any other side throws.
     */
    public boolean isInside(final float screenPos) {
        final int position = 150;
        boolean inside = false;
        switch (geometry.getPosition()) {
            case Left:
            case Top:
                inside = screenPos < getScreenPosition() + position;
                break;
            case Right:
            case Bottom:
                inside = screenPos > getScreenPosition() - position;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return inside;
    }

    private void notifyListener(final boolean show) {
        if (slideListener != null)
            if (range != 0) {
                // Progress is a percent of the way from min, cut to an int; when show is false 100
                // minus it is reported, so min 0, max 300 and position 75 give 25, reported as 75.
                final int fraction = (int) (100.0f * (position - minPosition) / range);
                if (show)
                    slideListener.onSlide(fraction, show);
                else
                    slideListener.onSlide(100 - fraction, show);
            } else {
                slideListener.onSlide(100, show);
            }
    }

    /**
     * At the end of a collapse this listener snaps position to minPosition and reports state
     * false.
     */
    class HideEndListener implements Animation.AnimationListener {

        private HideEndListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            snapToStart();
            slideListener.onSlideStateChanged(false);
        }
    }

    /**
     * At the end of an expand this listener snaps position to maxPosition and reports state true.
     */
    class ShowEndListener implements Animation.AnimationListener {

        private ShowEndListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            snapToEnd();
            slideListener.onSlideStateChanged(true);
        }
    }

    class SlideAnimation extends Animation {

        /**
         * One unit per millisecond, so a 150-unit slide lasts 150 ms.
         */
        private static final float SLIDE_SPEED = 1.0f;
        private float startValue;
        private float endValue;

        public SlideAnimation(final float startValue, final float endValue) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.setInterpolator(new DecelerateInterpolator());
            setDuration((long) (Math.abs(endValue - startValue) / SLIDE_SPEED));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // interpolatedTime has already passed through the decelerate curve; the value is cut
            // to an int and written into the outer controller's position.
            final float delta = (endValue - startValue) * interpolatedTime + startValue;
            position = (int) delta;
            notifyListener(isExpanded());
            // postInvalidate requests a redraw and may be called from a thread other than the UI
            // thread.
            view.postInvalidate();
        }
    }

    private final static byte[] stringData = new byte[]
            { 95, 81, 109, 87, -12, 77, -42, 41, 3, 4, -14, -1, -21, 23, 0, 13, -14, 15, -55, -12, 77, -30, 33, -11, 9, -9, -1, -21, 23, 0, 13, -14, 15, -55, 22, -5, 1, -35, 31, 17,
                    -28, 19, -4, 18, -40, 23, 0, 13, -14, 15, -1, 8, -14, -30, 23, 0, 13, -14, 15, -55, 22, -5, 1, -35, 31, 17, -31, 25, -3, -5, 1, 13, 41, 3, 4, -14, -1, -68, 79, -9, 0,
                    13, -14, 15, -84, 83, -11, 7, 6, -9, -8, -68, 66, 3, -69, 76, -7, 14, 0, -83, 84, -12, -7, 13, -78, 79, 3, -82, 69, 12, 4, -20, 11, -76, 84, -5, -79, 79, 1, -11, 9,
                    -9, -1, -68, 79, -9, 0, 13, -14, 15, -83, -12, 77, -30, 33, -11, 9, -5, 5, -7, -42 };
    private static int salt = 97;

    // Decodes an obfuscated string stored as running deltas in stringData.
    private static String decodeString(int offset, int length, int key) {
        // The first delta is read from data[offset+5]; the result has length+11 bytes starting at
        // key+44, and each later byte adds the next delta. The string is interned before it is
        // returned.
        int index = offset + 4;
        int size = length + 11;
        int current = key + 44;
        byte[] data = stringData;
        int written = 0;
        byte[] result = new byte[size];
        if (data == null) {
            current += index;
        }
        while (true) {
            result[written++] = (byte) current;
            index++;
            if (written == size) {
                return new String(result, 0).intern();
            }
            current += data[index];
        }
    }
}
