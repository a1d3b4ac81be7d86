/*
 * Copies each Integer value from a ValueAnimator into the color filter of the arrow image held by
 * the owner of the given sidebar slide listener.
 */
package app.core;

import android.animation.ValueAnimator;

class AnimatedColorFilterListener implements ValueAnimator.AnimatorUpdateListener {
    final MainMenuFragment.SidebarSlideListener host;

    AnimatedColorFilterListener(MainMenuFragment.SidebarSlideListener sidebarSlideListener) {
        this.host = sidebarSlideListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.host.owner.arrowImage.setColorFilter(((Integer) animation.getAnimatedValue()).intValue());
    }
}
