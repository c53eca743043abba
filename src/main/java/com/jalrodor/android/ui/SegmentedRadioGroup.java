/*
 * Radio group that gives its children left, middle and right segment backgrounds so they look like
 * one bar.
 */
package com.jalrodor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.jalrodor.android.app.R;

public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateBackgrounds() {
		int childCount = super.getChildCount();

		// Example: four children get left, middle, middle, right; one child gets the single-button
		// background; no children, nothing changes.
		if (childCount > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
			for (int i = 1; i < childCount - 1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
			}
			super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.segment_radio_right);
		} else {
			if (childCount == 1) {
				super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only after inflation, so children added later in code keep their own backgrounds.
		updateBackgrounds();
	}
}
