/*
 * Toggle button styled by the switch_selector background with no on or off label; every
 * constructor runs the same setup.
 */
package com.jalrodor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.jalrodor.android.app.R;

public class SwitchButton extends ToggleButton {

	public SwitchButton(Context context) {
		super(context);
		setupButton();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupButton();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupButton();
	}

	private void setupButton() {
		setBackgroundResource(R.drawable.switch_selector);
		// Clearing the on and off texts keeps toggling from bringing a label back, and setText
		// clears the current one.
		setTextOff(null);
		setTextOn(null);
		setText(null);
	}

}
