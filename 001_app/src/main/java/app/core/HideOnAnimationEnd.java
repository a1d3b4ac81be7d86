package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * An animation end listener class, used to implement cross fade animation.
 * <p> This listener sets component visibility to <code>View.GONE</code> when animation is ended. 
 */
final class HideOnAnimationEnd extends AnimatorListenerAdapter {
	final View target;

	HideOnAnimationEnd(View target) {
		this.target = target;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// This also runs after a cancel, so the view ends GONE either way.
		target.setVisibility(View.GONE);
	}
}
