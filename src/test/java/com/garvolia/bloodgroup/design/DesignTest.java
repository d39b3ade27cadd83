/*
 * Checks the app's small view helpers on a bare Activity: MyToast's layout and placement, the
 * full-screen ProgressBarBlack popup, ProgressCircle's dialog, and the ScrollView that passes
 * touches on to a CustomView.
 */
package com.garvolia.bloodgroup.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesignTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void myToastShowsItsTextFiftyDpAboveTheBottom() {
		MyToast.makeText(activity, "Sent", Toast.LENGTH_SHORT).show();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Sent", ((TextView) toast.getView().findViewById(R.id.txttoastmsg)).getText().toString());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
		// The offset is 50 dp in pixels, computed as 50 × densityDpi / 160; at 320 dpi that is 100
		// px.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().densityDpi / 160f), toast.getYOffset());
	}

	@Test
	public void progressPopupCoversTheScreenWithItsTextAndCloses() {
		ProgressBarBlack progress = new ProgressBarBlack();
		// Closing before anything has been opened must not throw.
		progress.closeProgressPopup();
		// A null text is accepted for the popup.
		progress.progressPopup(activity, null);
		PopupWindow first = progress.popupWindow;
		// A second call closes the first window and opens a new one, so just one popup is showing
		// afterwards.
		progress.progressPopup(activity, "Searching");
		assertFalse(first.isShowing());
		assertTrue(progress.popupWindow.isShowing());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, progress.popupWindow.getWidth());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, progress.popupWindow.getHeight());
		assertEquals("Searching", progress.txtWaiting.getText().toString());

		progress.closeProgressPopup();
		assertFalse(progress.popupWindow.isShowing());
	}

	@Test
	public void progressCircleShowsItsDialogAndDismissesIt() {
		ProgressCircle circle = new ProgressCircle(activity);
		circle.showProgress();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog returns the dialog the circle created, which must be a
		// TransparentProgressDialog.
		assertTrue(dialog instanceof TransparentProgressDialog && dialog.isShowing());

		circle.cancelProgress();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void scrollViewHandsATouchToTheLastTouchedCustomView() {
		final MotionEvent[] received = new MotionEvent[1];
		CustomView custom = new CustomView(activity, null) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				received[0] = event;
				return true;
			}
		};
		LinearLayout content = new LinearLayout(activity);
		content.addView(new TextView(activity));
		content.addView(custom);
		ScrollView scrollView = new ScrollView(activity, null);
		scrollView.addView(content);
		long now = SystemClock.uptimeMillis();
		MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 5, 0);

		// While isLastTouch is false the scroll view keeps the event, and the custom view receives
		// nothing.
		scrollView.onTouchEvent(move);
		assertEquals(null, received[0]);

		// Setting the flag makes the scroll view pass on the same event object and report it as
		// handled.
		custom.isLastTouch = true;
		assertTrue(scrollView.onTouchEvent(move));
		assertEquals(move, received[0]);
	}
}
