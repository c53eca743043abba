/*
 * Reacts only when the slide-out animation ends, setting the lock screen's slideLayout, reached
 * through the task, to GONE so that it stops taking up layout space.
 */
package com.jalrodor.android.service;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bar once it has slid out.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {

	final SlideOutTask task;

	SlideOutAnimationListener(SlideOutTask task) {
		this.task = task;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.lockScreen.slideLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
