/*
 * Animator listener that paints the status bar of the fragment's activity with each animated
 * colour value. The animated value must be an Integer, as an int or ARGB animator produces, or the
 * cast fails.
 */
package app.core;

import android.animation.ValueAnimator;
import android.app.Activity;

class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
	final PremiumWizardFragment owner;
	
	PanelAnimationListener(PremiumWizardFragment fragment)
	{
		super();
		owner = fragment;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		Activity activity = owner.getActivity();
		int color = ((Integer)animator.getAnimatedValue()).intValue();
		ViewVisibility.setStatusBarColor(activity, color);
	}
}
