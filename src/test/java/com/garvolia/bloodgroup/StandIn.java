package com.garvolia.bloodgroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * Starts the stand-in server of stubs/ once for the test JVM on a free loopback port and points
 * the app's settings at it; call server() before the app's code runs.
 */
public final class StandIn {
	private static StandInServer server;

	public static synchronized StandInServer server() throws IOException {
		if (server == null) {
			server = new StandInServer(0);
			String base = "http://127.0.0.1:" + server.port();
			System.setProperty("anyblood.webservice.url", base + "/GateKeeper/GatekeeperWS");
			System.setProperty("anyblood.sms.url", base + "/SMSService/rs/sms");
		}
		return server;
	}

	/**
	 * Signs the account in as the app does after a social registration: Login, given the
	 * server's login record as LoginData, stores the profile in the shared preferences.
	 */
	public static void signIn(String email) throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("LoginData", server().loginRecord(email)).putExtra("email", email);
		Robolectric.buildActivity(Login.class, intent).setup();
	}

	/**
	 * Runs the main looper until the condition holds (web service replies come from a pool
	 * thread); fails after 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
