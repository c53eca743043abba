/*
 * Slides the reward panel down by its own measured height over 500 ms and leaves it at the end
 * position. The end of the animation is handed to SlideOutAnimationListener.
 */
package com.jalrodor.android.service;

import android.view.animation.TranslateAnimation;

class SlideOutTask implements Runnable {

	final LockScreen lockScreen;

	SlideOutTask(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, lockScreen.slideLayout.getMeasuredHeight());
		anim.setDuration(500);
		// Fill-after keeps the panel at its final offset instead of snapping back when the
		// animation ends.
		anim.setFillAfter(true);
		anim.setAnimationListener(new SlideOutAnimationListener(this));
		lockScreen.slideLayout.startAnimation(anim);
	}
}
