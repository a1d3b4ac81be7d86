/*
 * Applies a stored visibility to a view when the animation it listens to ends, so a fade-out
 * finishes before the view is hidden or removed from layout.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Both values are fixed at construction, so each fade-out gets its own listener instance.
     */
    final View view;
    final int visibility;

    VisibilityAnimatorListener(final View view, final int visibility) {

        super();

        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.setVisibility(visibility);
    }

}
