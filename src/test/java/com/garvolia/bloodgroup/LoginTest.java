/*
 * Drives the Login activity under Robolectric against the server that StandIn.server() prepares
 * before each test, checking what a sign-in writes to shared preferences and which screen it opens
 * next. Each test builds the screen with open, fills the fields with type, and starts sign-in by a
 * click, an editor action or intent extras. It then polls with StandIn.waitFor, because the reply
 * reaches the main thread later. message reads the on-screen error only while it is visible.
 * opened checks that MsgCompose was started and that Login is finishing, and hands back the
 * started intent so its extras can be compared.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.config.Vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so each one has a server to talk to; the returned object is not
		// kept, and the tests that need server data call StandIn.server() again.
		StandIn.server();
	}

	private static Login open(Intent intent) {
		// setup() takes the activity through create, start and resume, so a sign-in that the
		// screen starts on its own from the intent is already under way on return; a null intent
		// opens the screen with no extras.
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	private static void type(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.edtEmail)).setText(email);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
	}

	private static String message(Login login) {
		TextView msg = login.findViewById(R.id.txtLoginMsg);
		// Returns null while the message view is hidden, so a caller can poll for a non-null value
		// to learn that a reply has been shown.
		return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : null;
	}

	private static SharedPreferences prefs() {
		// Reads the same preferences file the app writes, through the Robolectric application, so
		// values stay visible across the several screens built within one test.
		return RuntimeEnvironment.getApplication().getSharedPreferences(Vars.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
	}

	private static Intent opened(Login login) {
		// getNextStartedActivity removes the intent it returns, so a second call on the same Login
		// sees nothing; if no activity was started, next is null and the following line throws.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MsgCompose.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		return next;
	}

	@Test
	public void donorSignsInAndMsgComposeOpensForTheChosenDonor() throws Exception {
		// These extras describe the donor chosen for a message, not the user who signs in; the
		// test checks that they pass to MsgCompose unchanged.
		Login login = open(new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("UID", "1002").putExtra("NAME", "Priya Nair").putExtra("BloodGP", "O+"));
		type(login, "ravi.kumar@example.com", "Ravi1234");
		login.findViewById(R.id.txtLoginButton).performClick();
		// The click only sends the request; waiting on isFinishing lets the server reply reach the
		// main thread before the assertions run.
		StandIn.waitFor(login::isFinishing);

		Intent next = opened(login);
		assertEquals("1002", next.getStringExtra("UID"));
		assertEquals("Priya Nair", next.getStringExtra("NAME"));
		assertEquals("O+", next.getStringExtra("BloodGP"));
		SharedPreferences p = prefs();
		// The stored id is the signed-in user's own, 1001, while the extras carry the chosen
		// donor's 1002, which shows that the two are kept apart.
		assertEquals("1001", p.getString("UIDVAR", null));
		assertEquals("Ravi", p.getString("FNVAR", null));
		assertEquals("Kumar", p.getString("LNVAR", null));
		assertEquals("O+", p.getString("WORKINGONVAR", null));
		assertEquals("India", p.getString("AREANAMEVAR", null));
		assertEquals("+919812300001", p.getString("MOBILE_CONS", null));
		assertEquals("success", p.getString("LoginStatus", null));
		assertEquals("2", p.getString("LoginType", null));
		assertEquals("ravi.kumar@example.com", p.getString("EMAILID", null));
	}

	@Test
	public void blankOrMalformedFieldsAndNoNetworkSendNothing() {
		// With no extras the screen waits for typed input instead of signing in by itself.
		Login login = open(null);
		// Each row holds an email, a password and the expected message; all rows run in order on
		// one screen, and a password of a single space counts as blank.
		String[][] cases = {{"", "Ravi1234", login.getString(R.string.email_blanck)},
				{"ravi.kumar@example", "Ravi1234", login.getString(R.string.invalid_email_address)},
				{"ravi.kumar@example.com", " ", login.getString(R.string.pass_blanck)}};
		for (String[] c : cases) {
			type(login, c[0], c[1]);
			login.findViewById(R.id.txtLoginButton).performClick();
			// No wait is needed, because these checks finish within the click and before any
			// request.
			assertEquals(c[2], message(login));
		}
		type(login, "ravi.kumar@example.com", "Ravi1234");
		// With no active network the screen's connectivity check fails, and the message comes as a
		// toast instead of in the message view.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.txtLoginButton).performClick();
		assertEquals(login.getString(R.string.msg_no_internet_access), ShadowToast.getTextOfLatestToast());
		// The test takes the absence of any popup window as the sign that no request was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void wrongPasswordAndNonDonorAccountsAreRefused() throws Exception {
		Login login = open(null);
		// The first row uses a wrong password for a real donor; the other three accounts exist but
		// are not donor accounts, and each gets its own refusal message.
		String[][] cases = {{"ravi.kumar@example.com", "Ravi12345", login.getString(R.string.invalid_email_password)},
				{"provider@example.com", "Provider123", login.getString(R.string.msg_login_provide_ass)},
				{"employee@example.com", "Employee123", login.getString(R.string.msg_login_employee)},
				{"location@example.com", "Location123", login.getString(R.string.msg_login_location_user)}};
		for (String[] c : cases) {
			type(login, c[0], c[1]);
			((EditText) login.findViewById(R.id.edtPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
			StandIn.waitFor(() -> message(login) != null);
			assertEquals(c[2], message(login));
		}
		// After all four refusals no screen was started, the status reads failed, and no user id
		// was stored.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("failed", prefs().getString("LoginStatus", null));
		assertNull(prefs().getString("UIDVAR", null));
	}

	@Test
	public void loginDataSignsInWithoutTypingAndSignedInUserSkipsToMsgCompose() throws Exception {
		// LoginData carries the server's stored record string for the account, so Login signs in
		// from it during setup with no typing and no request to wait for.
		Login login = open(new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("LoginData", StandIn.server().loginRecord("meera.iyer@example.com"))
				.putExtra("email", "meera.iyer@example.com"));
		opened(login);
		// The record's own id and blood group land in the preferences.
		assertEquals("1015", prefs().getString("UIDVAR", null));
		assertEquals("A+", prefs().getString("WORKINGONVAR", null));

		// A fresh Login with no extras goes straight to MsgCompose, because the preferences
		// written above still mark a user as signed in.
		opened(open(null));
	}

	@Test
	public void joinUsOpensRegistrationAndForgotPasswordOpensItsDialog() {
		Login login = open(null);
		login.findViewById(R.id.txtJoinUs).performClick();
		assertEquals(Registration.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Forgot Password starts no activity; it shows a ForgotPassword dialog over this screen.
		login.findViewById(R.id.txtForgotPassword).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ForgotPassword);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
