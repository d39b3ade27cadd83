/*
 * Checks the forgot-password dialog that the Login screen opens. A known address leads to one
 * reset mail recorded by the server and then a confirmation alert. Blank or malformed input gets
 * an error on the field, an unknown address gets a status line, and a failed or unexpected lookup
 * reply closes the progress dialog. setUp starts the server, builds Login, taps the
 * forgot-password link and keeps the newest dialog and its email field, which send() fills in
 * before tapping the update button.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.design.CommonAlert;
import com.garvolia.bloodgroup.design.TransparentProgressDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private Login login;
	private Dialog dialog;
	private EditText email;

	@Before
	public void setUp() throws Exception {
		StandIn.server();
		login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.txtForgotPassword).performClick();
		dialog = ShadowDialog.getLatestDialog();
		email = dialog.findViewById(R.id.edtEmailAddressForg);
	}

	private void send(String address) {
		email.setText(address);
		dialog.findViewById(R.id.txtUpdate).performClick();
	}

	@Test
	public void knownEmailGetsTheResetMailAndTheConfirmation() throws Exception {
		// The mails the server has already recorded are counted first, so only those sent during
		// this test are examined.
		int before = StandIn.server().mails().size();
		send("priya.nair@example.com");
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlert);

		List<String[]> mails = StandIn.server().mails();
		// Only new mails to this account are kept, and there must be exactly one.
		mails = mails.subList(before, mails.size()).stream().filter(m -> m[1].contains("priya.nair")).toList();
		assertEquals(1, mails.size());
		String[] mail = mails.get(0);
		// Each recorded mail is an array of sender, recipient, subject and HTML body, in that
		// order.
		assertEquals("\"Sample Mailer <noreply@mailer.example>\"", mail[0]);
		assertEquals("\" <priya.nair@example.com>\"", mail[1]);
		assertEquals("Reset your password", mail[2]);
		assertTrue(mail[3], mail[3].startsWith("<html><body><p>Dear priya.nair,</p>") && mail[3].endsWith("</html>"));
		assertTrue(mail[3], mail[3].contains("for the account priya.nair@example.com."));
		assertTrue(mail[3], mail[3].contains("https://www.reset-portal.example/resetpassword.html?id="));

		// The form dialog closes and the newest dialog is the confirmation alert, which names the
		// address.
		assertFalse(dialog.isShowing());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(login.getString(R.string.forgot_password), ((TextView) alert.findViewById(R.id.txtLblCommon)).getText().toString());
		assertTrue(((TextView) alert.findViewById(R.id.txtComman)).getText().toString().contains("priya.nair@example.com"));
	}

	@Test
	public void blankMalformedOrUnknownEmailGetsNoMail() throws Exception {
		int before = StandIn.server().mails().size();
		send("");
		// Blank and malformed addresses are rejected on the field itself.
		assertEquals(login.getString(R.string.email_blanck), email.getError().toString());
		send("priya.nair.example.com");
		assertEquals(login.getString(R.string.invalid_email_address), email.getError().toString());

		send("nobody@example.com");
		TextView status = dialog.findViewById(R.id.lblForgotStatus);
		StandIn.waitFor(() -> status.getVisibility() == View.VISIBLE);
		// An unknown address shows the email_unavailable status and leaves the dialog open.
		assertEquals(login.getString(R.string.email_unavailable), status.getText().toString());
		assertTrue(dialog.isShowing());
		// None of the three addresses added a mail.
		assertEquals(before, StandIn.server().mails().size());
	}

	@Test
	public void failedOrUnexpectedLookupStopsTheProgress() throws Exception {
		// the lookup is not sent: its failures are handed to the dialog as WebService hands them
		ShadowPausedAsyncTask.overrideExecutor(command -> { });
		for (String reply : new String[] {null, "ERROR 1"}) {
			send("priya.nair@example.com");
			// Each send first shows a progress dialog; the reply must dismiss it while the form
			// stays open for another try.
			assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
			((ForgotPassword) dialog).onWebServiceResultComplete(reply, "EMAILAVAILABILITYRR");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(dialog.isShowing());
		}
	}
}
