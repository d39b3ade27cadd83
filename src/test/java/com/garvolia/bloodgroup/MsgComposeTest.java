/*
 * Exercises MsgCompose with a donor signed in through StandIn before each test, always opening it
 * with the same extras for one chosen donor. The screen fetches that donor's mobile number in the
 * background and keeps it under the shared key "Mobile Number". The tests therefore poll
 * CommonSharedData for the expected number before they depend on it. Send posts to the server, and
 * the tests compare the size of its SMS list before and after to prove whether a message went out.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.comman.CommonSharedData;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/**
 * Job 11 of the guide through the real compose screen against the stand-in server: the donor's
 * mobile is looked up, the message is prefilled, Send posts it to the SMS gateway and the reply
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgComposeTest {
	/**
	 * The prefilled body: a request naming the blood group, then a newline and the sender's first
	 * name with the stored mobile in brackets.
	 */
	private static final String MESSAGE = "I need O+ blood urgently. Please contact me.\nRavi(+919812300001)";

	private StandInServer server;

	@Before
	public void signInADonor() throws Exception {
		// Kept so the tests can read the SMS messages that the server received.
		server = StandIn.server();
		StandIn.signIn("ravi.kumar@example.com");
	}

	@Test
	public void looksUpTheDonorsMobilePrefillsTheMessageAndSendItToTheGateway() throws Exception {
		final MsgCompose compose = open();
		assertEquals("Dear Priya Nair,", ((TextView) compose.findViewById(R.id.txtDoanorName)).getText().toString());
		assertEquals(MESSAGE, ((EditText) compose.findViewById(R.id.edtMsgBody)).getText().toString());

		final CommonSharedData shared = new CommonSharedData(compose);
		// The lookup answers off the main thread; the third test covers a send made before this
		// number arrives.
		StandIn.waitFor(() -> shared.getSharedValue("Mobile Number").equals("+919812300002"));

		// Counted before the click because the server's list may already hold messages from
		// earlier tests.
		int before = server.smsMessages().size();
		((Button) compose.findViewById(R.id.btnSendMsg)).performClick();
		StandIn.waitFor(compose::isFinishing);

		List<String[]> sms = server.smsMessages();
		assertEquals(before + 1, sms.size());
		// Each stored SMS is a pair of recipient number and body, and the newest is last.
		assertArrayEquals(new String[] {"+919812300002", MESSAGE}, sms.get(sms.size() - 1));
	}

	@Test
	public void withNoNetworkSendToastsAndSendsNothing() throws Exception {
		final MsgCompose compose = open();
		final CommonSharedData shared = new CommonSharedData(compose);
		StandIn.waitFor(() -> shared.getSharedValue("Mobile Number").equals("+919812300002"));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int before = server.smsMessages().size();
		// Reset so that the toast check below sees only toasts raised by this click.
		ShadowToast.reset();

		((Button) compose.findViewById(R.id.btnSendMsg)).performClick();
		// Advances the main looper's clock, gives background work real time to run, then idles
		// again so that anything it posted to the main thread is handled before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		// The message is a custom toast whose text sits in the view with id txttoastmsg.
		assertTrue(ShadowToast.showedCustomToast(compose.getString(R.string.msg_no_internet_access), R.id.txttoastmsg));
		assertEquals(before, server.smsMessages().size());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void sendBeforeTheLookupAnswersSendsNothingToTheDonorOpenedBefore() throws Exception {
		// A different number is planted before opening, so a send that used this stale value would
		// reach the wrong donor.
		new CommonSharedData(RuntimeEnvironment.getApplication()).saveSharedData("Mobile Number", "+919812300003");
		final MsgCompose compose = open();
		int before = server.smsMessages().size();
		((Button) compose.findViewById(R.id.btnSendMsg)).performClick();
		final CommonSharedData shared = new CommonSharedData(compose);
		// Waits for the lookup to replace the planted number, then gives any delayed send time to
		// reach the server.
		StandIn.waitFor(() -> shared.getSharedValue("Mobile Number").equals("+919812300002"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		// Nothing was sent, neither to the stale number nor to the looked-up one, and the screen
		// stays open.
		assertEquals(before, server.smsMessages().size());
		assertFalse(compose.isFinishing());
	}

	/** Opens the screen as the search screen does for Priya Nair (O+). */
	private MsgCompose open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCompose.class)
				.putExtra("UID", "1002").putExtra("NAME", "Priya Nair").putExtra("BloodGP", "O+");
		return Robolectric.buildActivity(MsgCompose.class, intent).setup().get();
	}
}
