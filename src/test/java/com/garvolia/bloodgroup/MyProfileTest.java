/*
 * Tests MyProfile, EditMobileNumber and the profile photo upload against the server from
 * StandIn.server(). Most changes are checked in three places: the screen's views, the stored
 * preferences read by stored, and the server's login record read by onServer. openProfile clears
 * the static time zone map and waits until it fills again, so each test starts from the zone list
 * fetched for the signed-in user's country. An update shows the prgMyProfile progress view until
 * its reply arrives, and waitForUpdate uses that view as its signal. rows, openProfile and text
 * are public static so that other tests can reuse them.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.comman.EditMobileNumber;
import com.garvolia.bloodgroup.comman.UpdateProfileService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
	}

	/** The names of a country or time zone list's rows, " ticked" after the ticked one. */
	public static List<String> rows(ListView list) {
		// getView is called with no view to recycle, so every row is built fresh; index 2 of
		// getCompoundDrawables is the right-hand drawable, which the screen uses as the tick.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.txtCountryName);
			names.add(row.getText() + (row.getCompoundDrawables()[2] != null ? " ticked" : ""));
		}
		return names;
	}

	/** Opens MyProfile for the signed-in donor and waits for its country and time zone lists. */
	public static MyProfile openProfile() throws Exception {
		// timeZoneLHM is static and outlives any one screen, so it is cleared first; otherwise the
		// wait below would pass at once on the previous test's zones.
		UpdateProfileService.timeZoneLHM.clear();
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		StandIn.waitFor(() -> !UpdateProfileService.timeZoneLHM.isEmpty());
		return profile;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String stored(String key) {
		return new CommonSharedData(RuntimeEnvironment.getApplication()).getSharedValue(key);
	}

	private String onServer(String email, int index) {
		// The record is one string of fields joined by '#', and index picks a field: the tests
		// below read blood group at 15, time zone at 21 and mobile at 28. An email with no record
		// makes this throw.
		return server.loginRecord(email).split("#")[index];
	}

	private static String toast() {
		// The toast is custom, so its text is read from the txttoastmsg view inside it.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txttoastmsg)).getText().toString();
	}

	private void waitForUpdate(MyProfile profile) throws Exception {
		// Requires the progress view to be showing already, so this must be called right after the
		// action that starts an update; a reply that has already arrived fails this check.
		assertTrue(profile.findViewById(R.id.prgMyProfile).isShown());
		StandIn.waitFor(() -> !profile.findViewById(R.id.prgMyProfile).isShown());
	}

	// A pull calls the listener only when the spinner's animation ends while drawn, and Robolectric
	// draws no frames, so the listener the screen set is called directly.
	private static SwipeRefreshLayout pullToRefresh(MyProfile profile) throws Exception {
		SwipeRefreshLayout swipe = profile.findViewById(R.id.swipe);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		// The listener the screen set is kept in the private field mListener, so setAccessible is
		// needed before it can be read.
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		return swipe;
	}

	@Test
	public void profileShowsStoredRecordAndSwipeRefreshReloadsIt() throws Exception {
		StandIn.signIn("arjun.mehta@example.com");
		CommonSharedData prefs = new CommonSharedData(RuntimeEnvironment.getApplication());
		// Planted before opening, so the first display is shown to come from preferences and not
		// from the server.
		prefs.saveSharedData("MOBILE_CONS", "12345");
		prefs.saveSharedData("LANDMARK", "Forum Mall, opposite the bus depot");
		MyProfile profile = openProfile();
		assertEquals("O+", text(profile, R.id.txtBloodGroup));
		assertEquals("12345", text(profile, R.id.txtMobileNumber));
		assertEquals("India", text(profile, R.id.txtCountry));
		// With a landmark stored, the area shows in txtAreaRegion1 and txtAreaRegion is hidden.
		assertEquals("Koramangala (Koramangala)", text(profile, R.id.txtAreaRegion1));
		assertTrue(profile.findViewById(R.id.txtAreaRegion1).isShown());
		assertFalse(profile.findViewById(R.id.txtAreaRegion).isShown());
		assertEquals("Forum Mall, opposite the bus depot", text(profile, R.id.txtLandMark1));
		assertTrue(profile.findViewById(R.id.txtLandMark1).isShown());
		assertEquals("Asia/Kolkata", text(profile, R.id.txtTimeZone));
		// The map holds only the zones of the user's country, here a single entry.
		assertEquals(Arrays.asList("Asia/Kolkata"), new ArrayList<>(UpdateProfileService.timeZoneLHM.keySet()));

		SwipeRefreshLayout swipe = pullToRefresh(profile);
		// Refreshing is already true when the listener returns, before any reply.
		assertTrue(swipe.isRefreshing());
		StandIn.waitFor(() -> !swipe.isRefreshing());
		// The refresh puts the server's record in place of the planted values: the mobile changes
		// on screen and in preferences, and the landmark moves to txtLandMark while txtLandMark1
		// is hidden.
		assertEquals("+919812300003", text(profile, R.id.txtMobileNumber));
		assertEquals("+919812300003", stored("MOBILE_CONS"));
		assertEquals("Forum Mall", text(profile, R.id.txtLandMark));
		assertTrue(profile.findViewById(R.id.txtLandMark).isShown());
		assertFalse(profile.findViewById(R.id.txtLandMark1).isShown());
	}

	@Test
	public void offlineProfileShowsStoredRecordWithNoInternetPanelAndRefreshStopsAtOnce() throws Exception {
		StandIn.signIn("arjun.mehta@example.com");
		// Clearing the active network before setup makes the screen open in its offline state.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		assertTrue(profile.findViewById(R.id.layNoInternetProf).isShown());
		assertEquals(profile.getString(R.string.msg_no_internet_access), toast());
		assertEquals("O+", text(profile, R.id.txtBloodGroup));
		// Offline, the refresh listener ends refreshing at once instead of sending a request.
		assertFalse(pullToRefresh(profile).isRefreshing());
	}

	@Test
	public void refreshAnsweredWithoutALoginRecordKeepsTheStoredProfile() throws Exception {
		StandIn.signIn("arjun.mehta@example.com");
		// An email with no login record gives a reply without one; the shown profile and the
		// stored login status must stay as they were.
		new CommonSharedData(RuntimeEnvironment.getApplication()).saveSharedData("EMAILID", "nobody@example.com");
		MyProfile profile = openProfile();
		SwipeRefreshLayout swipe = pullToRefresh(profile);
		StandIn.waitFor(() -> !swipe.isRefreshing());
		assertEquals("O+", text(profile, R.id.txtBloodGroup));
		assertEquals("success", stored("LoginStatus"));
	}

	@Test
	public void refusedUpdateRestoresTheTimeZoneButTheBloodGroupIsKeptOnAnyReply() throws Exception {
		String email = "john.miller@example.com";
		StandIn.signIn(email);
		// An id the server does not know makes it refuse this user's updates.
		new CommonSharedData(RuntimeEnvironment.getApplication()).saveSharedData("UIDVAR", "999999");
		MyProfile profile = openProfile();
		String zone = text(profile, R.id.txtTimeZone);
		profile.findViewById(R.id.relTimeZone).performClick();
		ListView zones = ShadowDialog.getLatestDialog().findViewById(R.id.lvTimeZone);
		StandIn.waitFor(() -> zones.getAdapter() != null);
		// Row 2 of this country's zone list is America/Denver, in the order the zone listing test
		// checks.
		shadowOf(zones).performItemClick(2);
		// The screen shows the chosen zone at once, before the server answers.
		assertEquals("America/Denver", text(profile, R.id.txtTimeZone));
		waitForUpdate(profile);
		// After the refusal the old zone is back on screen and in preferences, and the server
		// never changed it.
		assertEquals(zone, text(profile, R.id.txtTimeZone));
		assertEquals(zone, stored("TIMEZONENAMEVAR"));
		assertEquals(zone, onServer(email, 21));

		profile.findViewById(R.id.relBLoodGroup).performClick();
		// txtBGOM chooses O-; unlike the zone, it stays in preferences after the same kind of
		// refusal, while the server record keeps B+.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtBGOM).performClick();
		waitForUpdate(profile);
		assertEquals("O-", stored("WORKINGONVAR"));
		assertEquals("B+", onServer(email, 15));
	}

	@Test
	public void bloodGroupChooserTicksCurrentGroupAndStoresAnotherOne() throws Exception {
		String email = "divya.menon@example.com";
		StandIn.signIn(email);
		MyProfile profile = openProfile();
		profile.findViewById(R.id.relBLoodGroup).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		TextView current = chooser.findViewById(R.id.txtBGABM);
		TextView other = chooser.findViewById(R.id.txtBGOM);
		// The user's current group carries the right-hand tick drawable, and another group has
		// none.
		assertNotNull(current.getCompoundDrawables()[2]);
		assertNull(other.getCompoundDrawables()[2]);
		// Choosing the group already held closes the chooser without starting an update, so no
		// progress view appears.
		current.performClick();
		assertFalse(chooser.isShowing());
		assertFalse(profile.findViewById(R.id.prgMyProfile).isShown());

		profile.findViewById(R.id.relBLoodGroup).performClick();
		chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.txtBGOM).performClick();
		assertFalse(chooser.isShowing());
		waitForUpdate(profile);
		assertEquals("O-", text(profile, R.id.txtBloodGroup));
		assertEquals("O-", stored("WORKINGONVAR"));
		assertEquals("O-", onServer(email, 15));
	}

	@Test
	public void timeZoneDialogListsCountryZonesAndStoresTheChosenOne() throws Exception {
		String email = "john.miller@example.com";
		StandIn.signIn(email);
		MyProfile profile = openProfile();
		profile.findViewById(R.id.relTimeZone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView zones = dialog.findViewById(R.id.lvTimeZone);
		StandIn.waitFor(() -> zones.getAdapter() != null);
		// Lists the zones of the user's country, with the stored zone ticked.
		assertEquals(Arrays.asList("America/New_York ticked", "America/Chicago", "America/Denver",
				"America/Los_Angeles"), rows(zones));

		shadowOf(zones).performItemClick(1);
		assertFalse(dialog.isShowing());
		waitForUpdate(profile);
		assertEquals("America/Chicago", text(profile, R.id.txtTimeZone));
		assertEquals("America/Chicago", stored("TIMEZONENAMEVAR"));
		assertEquals("America/Chicago", onServer(email, 21));
	}

	@Test
	public void mobileNumberEditorStoresNewNumberOnlyWhenTheServerSaysSo() throws Exception {
		String email = "kavita.joshi@example.com";
		StandIn.signIn(email);
		MyProfile profile = openProfile();
		profile.findViewById(R.id.relMobileNumber).performClick();
		// The editor is started for a result with request code 103; Robolectric does not launch
		// it, so the test builds it from the recorded intent.
		IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(103, started.requestCode);
		EditMobileNumber editor = Robolectric.buildActivity(EditMobileNumber.class, started.intent).setup().get();
		EditText number = editor.findViewById(R.id.edtEditMobileNumber);
		// The editor is prefilled with the stored mobile.
		assertEquals("+919812300006", number.getText().toString());
		number.setText("  ");
		editor.findViewById(R.id.txtMobileSave).performClick();
		// A number of only spaces counts as blank, and the error goes on the field with no request
		// sent.
		assertEquals(editor.getString(R.string.mobile_n_blank), number.getError());

		number.setText("+919800000066");
		editor.findViewById(R.id.txtMobileSave).performClick();
		// The editor finishes once the server has accepted the new number.
		StandIn.waitFor(editor::isFinishing);
		assertEquals("+919800000066", stored("MOBILE_CONS"));
		assertEquals("+919800000066", onServer(email, 28));
		// The result comes back as cancelled, yet the profile shows the new number, so the screen
		// does not depend on a result of OK.
		shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("+919800000066", text(profile, R.id.txtMobileNumber));

		new CommonSharedData(editor).saveSharedData("UIDVAR", "999999");
		// Opened with no intent, using the unknown id stored just above, so the server refuses the
		// change.
		EditMobileNumber unknown = Robolectric.buildActivity(EditMobileNumber.class).setup().get();
		((EditText) unknown.findViewById(R.id.edtEditMobileNumber)).setText("+919800000067");
		unknown.findViewById(R.id.txtMobileSave).performClick();
		// The wait ends when the number field is shown, the test's sign that the reply was
		// handled.
		StandIn.waitFor(() -> unknown.findViewById(R.id.edtEditMobileNumber).isShown());
		assertFalse(unknown.isFinishing());
		assertEquals(unknown.getString(R.string.mobile_change_failed), toast());
		// A refused change keeps the editor open, shows a toast, and leaves the stored mobile at
		// the last accepted number.
		assertEquals("+919800000066", stored("MOBILE_CONS"));
	}

	@Test
	public void profilePhotoIsStoredAndShownInTheDonorsSearchRow() throws Exception {
		StandIn.signIn("sanjay.kapoor@example.com");
		List<Integer> codes = new ArrayList<>();
		// Calls the upload service directly; the callback records each code it reports, and the
		// wait ends once code 80 has been seen.
		new UpdateProfileService(RuntimeEnvironment.getApplication(), (result, done, code) -> codes.add(code), true)
				.callProfilePhotoChangeService(PNG);
		StandIn.waitFor(() -> codes.contains(80));

		AdvancedSearchActivity search = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
		Spinner groups = search.findViewById(R.id.autoBloodGroup);
		StandIn.waitFor(() -> groups.getAdapter() != null);
		// Selects O- by its position in the adapter and not by a fixed index; idling lets the
		// selection listener run before the search.
		groups.setSelection(((ArrayAdapter<String>) groups.getAdapter()).getPosition("O-"));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) search.findViewById(R.id.edtFullName)).setText("Sanjay Kapoor");
		search.findViewById(R.id.btnSearch).performClick();
		ListView rows = search.findViewById(R.id.lvPateintDetailsList);
		StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// A row built fresh for the first result holds the uploaded picture, checked by its pixel
		// size of 3 by 2.
		ImageView photo = rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgAppIcon);
		Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
	}

	/**
	 * Base64 text of the image uploaded as the profile photo; the search row check expects it to
	 * decode to 3 by 2 pixels.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";
}
