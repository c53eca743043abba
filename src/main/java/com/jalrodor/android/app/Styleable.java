package com.jalrodor.android.app;

// Attribute sets read with obtainStyledAttributes, in ascending id order.
public final class Styleable {

	// Index 1 is android:button.
	public static final int[] CompoundButton = { android.R.attr.checked, android.R.attr.button };
}
