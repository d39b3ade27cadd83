/*
 * Exercises the app's dialogs on a bare Activity: the OK alert, the blood-group exit popup and
 * CommonAlert. CommonAlert's title, text and buttons depend on the message it is given. The logout
 * case first signs an account in against the server from StandIn, so the session value it clears
 * is a real stored one. Helpers at the end read a dialog's title and body text and its right-hand
 * compound drawable, and send a touch near a view's right edge.
 */
package com.garvolia.bloodgroup.comman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.Login;
import com.garvolia.bloodgroup.MsgCompose;
import com.garvolia.bloodgroup.StandIn;
import com.garvolia.bloodgroup.design.CommonAlert;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void okAlertShowsItsHtmlAndOnlyOkClosesIt() {
		// The message is HTML and the label shows it parsed: "Saved <b>now</b>" reads as "Saved
		// now".
		OkAlertConsumer alert = new OkAlertConsumer(activity, "Saved <b>now</b>", null);
		alert.show();
		assertEquals("Saved now", ((TextView) alert.findViewById(R.id.lblAlert)).getText().toString());

		// Back is swallowed here; the dialog is still showing afterwards.
		alert.onBackPressed();
		assertTrue(alert.isShowing());
		alert.findViewById(R.id.txtOkAdd).performClick();
		assertFalse(alert.isShowing());
	}

	@Test
	public void exitPopupTicksTheGroupAndReportsOnlyAnotherPick() {
		List<String> picks = new ArrayList<String>();
		// The group is passed as " b+ ", with spaces and in lower case, yet the popup still ticks
		// B+.
		ExitPopup popup = new ExitPopup(activity, " b+ ", (result, bg) -> picks.add(bg));
		popup.show();
		// tick returns the right-hand drawable. The current group's row has one and another
		// group's row has none.
		assertNotNull(tick(popup, R.id.txtBGBP));
		assertNull(tick(popup, R.id.txtBGAP));

		// Picking the group that is already ticked closes the popup without calling back.
		popup.findViewById(R.id.txtBGBP).performClick();
		assertFalse(popup.isShowing());
		assertTrue(picks.isEmpty());

		popup.show();
		// Picking a different group, O-, closes the popup and reports it, so the list holds that
		// single pick.
		popup.findViewById(R.id.txtBGOM).performClick();
		assertFalse(popup.isShowing());
		assertEquals("[O-]", picks.toString());

		popup.show();
		// A down touch one pixel inside the title's right edge dismisses the popup too.
		touchRightEdge((TextView) popup.findViewById(R.id.tv_blood_group));
		assertFalse(popup.isShowing());
	}

	@Test
	public void logoutClearsTheSessionClosesComposeAndOpensLogin() throws Exception {
		// Signing in stores UIDVAR 1001 for this account, and the Cancel path below must leave
		// that value alone.
		StandIn.server();
		StandIn.signIn("ravi.kumar@example.com");
		MsgCompose compose = Robolectric.buildActivity(MsgCompose.class).setup().get();
		CommonSharedData sharedData = new CommonSharedData(compose);

		CommonAlert cancelled = new CommonAlert(compose, compose.getString(R.string.logout), compose);
		cancelled.show();
		cancelled.findViewById(R.id.txtCancelCommon).performClick();
		assertFalse(cancelled.isShowing());
		assertEquals("1001", sharedData.getSharedValue("UIDVAR"));

		CommonAlert alert = new CommonAlert(compose, compose.getString(R.string.logout), compose);
		alert.show();
		alert.findViewById(R.id.txtOkCommon).performClick();
		// After OK the session key reads "noValue" instead of the signed-in 1001, the compose
		// screen finishes and Login is started.
		assertEquals("noValue", sharedData.getSharedValue("UIDVAR"));
		assertTrue(compose.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commonAlertTitlesAndTextsFollowItsMessage() {
		// Two email_available strings around a bold address form the forgot-password notice. It
		// gets that title and hides Cancel.
		String forgot = activity.getString(R.string.email_available_1) + "<b> a@b.example </b> "
				+ activity.getString(R.string.email_available_2);
		CommonAlert alert = shown(forgot);
		assertEquals(activity.getString(R.string.forgot_password), title(alert));
		assertEquals(View.GONE, alert.findViewById(R.id.txtCancelCommon).getVisibility());

		// The email-taken string selects the Registration title. "Failed" selects the
		// failed-registration title with the check-your-details text. An address is treated as a
		// successful registration and shown in the body.
		assertEquals(activity.getString(R.string.registration), title(shown(activity.getString(R.string.email_address_already))));

		alert = shown("Failed");
		assertEquals(activity.getString(R.string.failed_registration), title(alert));
		assertEquals(activity.getString(R.string.please_check_yourr_detail), text(alert));
		alert.findViewById(R.id.txtOkCommon).performClick();
		assertFalse(alert.isShowing());

		alert = shown("new.donor@example.com");
		assertEquals(activity.getString(R.string.successfull_registration), title(alert));
		assertTrue(text(alert).contains("new.donor@example.com"));
	}

	/**
	 * Passes the bare activity as both context and third argument, unlike the logout test, which
	 * passes the compose screen.
	 */
	private CommonAlert shown(String message) {
		CommonAlert alert = new CommonAlert(activity, message, activity);
		alert.show();
		return alert;
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtLblCommon)).getText().toString();
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtComman)).getText().toString();
	}

	private static Object tick(Dialog dialog, int id) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; null means the row carries
		// no tick.
		return ((TextView) dialog.findViewById(id)).getCompoundDrawables()[2];
	}

	/**
	 * Sends a single ACTION_DOWN at x = getRight() - 1, y = 1, with no UP after it, so dismissal
	 * has to come from the down event alone. getRight() - 1 lies at the view's own right edge when
	 * the view starts at its parent's left.
	 */
	static void touchRightEdge(TextView title) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, title.getRight() - 1, 1, 0);
		title.dispatchTouchEvent(down);
	}
}
