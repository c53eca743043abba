/*
 * Radio button that hides its normal button mark and draws one drawable centered in its bounds,
 * shrunk to fit but never enlarged.
 */
package com.jalrodor.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.jalrodor.android.app.Styleable;

public class CenteredRadioImageButton extends RadioButton {

	Drawable		drawable;

	public CenteredRadioImageButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CompoundButton, 0, 0);
		// Reads the drawable at index 1 of the styled attributes; it may be null, and then nothing
		// extra is drawn.
		drawable = a.getDrawable(1);
		setButtonDrawable(android.R.color.transparent);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			// Passing the view's state lets a state list drawable show the checked or pressed
			// look.
			drawable.setState(getDrawableState());
			int im_height = drawable.getIntrinsicHeight();
			int im_width = drawable.getIntrinsicWidth();

			int myw = getWidth();
			int myh = getHeight();

			float scale = 1.0f;
			if (im_width > myw || im_height > myh) {
				// Example: a 100x50 view and an 80x80 image give scale min(1.25, 0.625) = 0.625,
				// so a 50x50 image at x 25, y 0; the 0.5f terms round the offsets.
				scale = Math.min((float) myw / im_width, (float) myh / im_height);
			}

			int x = (int) (0.5f + .5f * (myw - scale * im_width));
			int y = (int) (0.5f + .5f * (myh - scale * im_height));

			drawable.setBounds(x, y, x + (int) (scale * im_width), y + (int) (scale * im_height));
			drawable.draw(canvas);
		}

	}

}
