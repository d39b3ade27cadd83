/*
 * Checks, under Robolectric, how connectivity broadcasts reach the static listener
 * NetworkDetector.netWorkStatus. Each step sets the active network on the shadow
 * ConnectivityManager, sends CONNECTIVITY_ACTION and drains the main looper, then reads the
 * recorded codes or the screen's views. The listener is a static field, so it outlives a test: the
 * first test clears it itself, and the second relies on the screen's pause to clear it.
 */
package com.garvolia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.StandIn;
import com.garvolia.bloodgroup.comman.EditCountryName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectorTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StandIn.server();
	}

	private void broadcast(NetworkInfo network) {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the queued broadcast delivery now; without it the assertions
		// would still see the state from before the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo network(NetworkInfo.State state) {
		// This builds a Wi-Fi network marked as available with no detailed state, so only the
		// given state differs between calls.
		return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
	}

	@Test
	public void connectivityBroadcastTellsTheListenerNoneConnectingOrAvailable() {
		List<Integer> codes = new ArrayList<>();
		NetworkDetector.netWorkStatus = codes::add;
		broadcast(null);
		broadcast(network(NetworkInfo.State.CONNECTING));
		broadcast(network(NetworkInfo.State.CONNECTED));
		broadcast(network(NetworkInfo.State.DISCONNECTED));
		NetworkDetector.netWorkStatus = null;
		broadcast(null);
		// No active network gives 0, CONNECTING gives 1, CONNECTED gives 2 and DISCONNECTED falls
		// back to 0. The last broadcast, sent with the listener cleared, must not fail and adds
		// nothing.
		assertEquals(Arrays.asList(0, 1, 2, 0), codes);
	}

	@Test
	public void locationScreenListensOnlyWhileResumed() {
		ActivityController<EditCountryName> screen = Robolectric.buildActivity(EditCountryName.class).setup();
		// Setting the activity up through resume makes the activity itself the listener.
		assertSame(screen.get(), NetworkDetector.netWorkStatus);
		View panel = screen.get().findViewById(R.id.layNoInternetPass);
		TextView text = screen.get().findViewById(R.id.txtNoInternet);
		View label = screen.get().findViewById(R.id.lblNoInternet);
		View progress = screen.get().findViewById(R.id.prgNoInternet);
		View save = screen.get().findViewById(R.id.laySave);

		// With no network, the panel shows the label and hides the progress bar, and saving stays
		// disabled until a connection arrives.
		broadcast(null);
		assertTrue(panel.isShown() && label.isShown() && !progress.isShown());
		assertEquals(context.getString(R.string.msg_no_internet_access), text.getText().toString());
		assertFalse(save.isEnabled());

		broadcast(network(NetworkInfo.State.CONNECTING));
		assertTrue(panel.isShown() && !label.isShown() && progress.isShown());
		assertEquals(context.getString(R.string.msg_connecting_to_internet), text.getText().toString());
		assertFalse(save.isEnabled());

		broadcast(network(NetworkInfo.State.CONNECTED));
		assertFalse(panel.isShown());
		assertTrue(save.isEnabled());
		// Pausing must clear the static listener, so that later broadcasts no longer reach the
		// paused screen.
		screen.pause();
		assertNull(NetworkDetector.netWorkStatus);
	}
}
