package com.evvania.gui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/** Hides a KMSMain section's details once its closing animation ends. */
public class HideAnimationListener implements Animation.AnimationListener {
	private final ViewGroup details;

	public HideAnimationListener(KMSMain main, ViewGroup details) {
		this.details = details;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		details.setVisibility(View.GONE);
	}
}
