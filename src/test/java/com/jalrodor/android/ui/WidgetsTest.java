/*
 * Checks the app's custom views, each built directly with the application context.
 * SegmentedRadioGroup picks left, middle and right backgrounds by child position.
 * ImageView.downloadBitmap returns null and caches nothing for data that does not decode.
 * SwitchButton shows no text in either state. CenteredRadioImageButton scales its button drawable
 * down and centres it.
 */
package com.jalrodor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RadioButton;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import apiserver.ApiServer;

@RunWith(AppTestRunner.class)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void segmentedGroupSetsBackgroundsByPosition() {
		SegmentedRadioGroup group = new SegmentedRadioGroup(app);
		for (int i = 0; i < 3; i++)
			group.addView(new RadioButton(app));
		// The group is not inflated from XML, so onFinishInflate is called by hand after the three
		// children are added; the backgrounds are set from the children present at that point.
		group.onFinishInflate();
		int[] pieces = { R.drawable.segment_radio_left, R.drawable.segment_radio_middle, R.drawable.segment_radio_right };
		for (int i = 0; i < 3; i++)
			assertEquals(pieces[i], shadowOf(group.getChildAt(i).getBackground()).getCreatedFromResId());
	}

	@Test
	public void imageViewSavesNothingForDataThatIsNoImage() throws Exception {
		ApiServer.reset();
		// Robolectric's BitmapFactory accepts invalid data by default, so without this the HTML
		// page would pass as an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device
		ImageView view = new ImageView(app);
		URL page = new URL(ApiHelper.getApiUrl() + "files/landing.html");
		assertNull(view.downloadBitmap(page));
		// A cached copy would be named after the URL's hash plus its extension, so the absence of
		// that file shows nothing was saved.
		assertFalse(app.getFileStreamPath(HashUtil.hash(page.toString()) + ".html").exists());
	}

	@Test
	public void switchButtonShowsNoText() {
		SwitchButton button = new SwitchButton(app);
		button.setChecked(true);
		assertEquals("", button.getText().toString());
		button.setChecked(false);
		assertEquals("", button.getText().toString());
		assertEquals(R.drawable.switch_selector, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void centeredImageButtonDrawsItsDrawableCentredAndShrunk() {
		CenteredRadioImageButton button = new CenteredRadioImageButton(app,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.button, "@drawable/icon").build());
		// The 20 px height limits the drawable to 20x20, which leaves (40 - 20) / 2 = 10 px on
		// each side.
		button.layout(0, 0, 40, 20);
		button.draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
		// the 48x48 icon shrinks to 20x20 and sits in the middle of the 40x20 button
		assertEquals(new Rect(10, 0, 30, 20), button.drawable.getBounds());
	}
}
