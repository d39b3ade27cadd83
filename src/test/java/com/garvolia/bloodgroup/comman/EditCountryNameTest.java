/*
 * Drives the location editor end to end against the server from StandIn. A signed-in account opens
 * it from the profile and goes through the country list, the picked country's time zones and the
 * address form, where region and landmark suggestions are offered, then saves. Each result is
 * checked in the views, the shared preferences and the server's login record, and the profile
 * shows the new values once the result comes back. save() and type() wrap the save click and a
 * typed value whose suggestion lookup runs in the background.
 */
package com.garvolia.bloodgroup.comman;

import static com.garvolia.bloodgroup.MyProfileTest.openProfile;
import static com.garvolia.bloodgroup.MyProfileTest.rows;
import static com.garvolia.bloodgroup.MyProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.MyProfile;
import com.garvolia.bloodgroup.StandIn;
import com.garvolia.bloodgroup.config.Vars;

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

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditCountryNameTest {
	private StandInServer server;

	/**
	 * StandIn.server() starts the server only once per JVM, so every test here shares it and the
	 * records it has stored.
	 */
	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
	}

	/**
	 * Returns the field's error text after a save attempt, or null when the field shows no error.
	 */
	private static String save(EditCountryName editor, int field) {
		editor.findViewById(R.id.laySave).performClick();
		CharSequence error = ((EditText) editor.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	/**
	 * Typing starts a lookup. The progress view must show at once, and the helper then waits until
	 * it hides again, after the reply has been applied.
	 */
	private static void type(EditCountryName editor, int field, String text, int progress) throws Exception {
		((EditText) editor.findViewById(field)).setText(text);
		assertTrue(editor.findViewById(progress).isShown());
		StandIn.waitFor(() -> !editor.findViewById(progress).isShown());
	}

	@Test
	public void locationIsChosenFromCountryTimeZoneAndSuggestionsThenStored() throws Exception {
		String email = "emily.clark@example.com";
		StandIn.signIn(email);
		MyProfile profile = openProfile();
		profile.findViewById(R.id.relCountry).performClick();
		IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		// The profile starts the editor for a result with request code 101, and the editor is
		// built from that same intent.
		assertEquals(101, started.requestCode);
		EditCountryName editor = Robolectric.buildActivity(EditCountryName.class, started.intent).setup().get();
		ListView countries = editor.findViewById(R.id.lvCountry);
		// Before any pick there are three countries, and the last one is marked ticked.
		assertEquals(Arrays.asList("India", "Nepal", "United States ticked"), rows(countries));

		// Picking Nepal loads its time zones through a service call, so the zone list shows only
		// after the reply.
		shadowOf(countries).performItemClick(1);
		ListView zones = editor.findViewById(R.id.lvTimeZone);
		StandIn.waitFor(zones::isShown);
		assertEquals(Arrays.asList("Asia/Kathmandu"), rows(zones));
		shadowOf(zones).performItemClick(0);
		assertTrue(editor.findViewById(R.id.layAddressMode).isShown());
		assertEquals("Nepal", text(editor, R.id.txtCountryName));
		assertEquals("Asia/Kathmandu", text(editor, R.id.txtTimeZone));
		assertEquals("", text(editor, R.id.edtAreaRegionName));

		// The typed "tham" brings back Thamel as the single region suggestion. The landmark step
		// works the same way with "Garden".
		type(editor, R.id.edtAreaRegionName, "tham", R.id.prgRegion);
		ListView regions = editor.findViewById(R.id.lvRegionName);
		assertEquals(Arrays.asList("Thamel"), rows(regions));
		shadowOf(regions).performItemClick(0);
		type(editor, R.id.edtLandMark, "Garden", R.id.prgLandMark);
		ListView landmarks = editor.findViewById(R.id.lvLandMarkName);
		assertEquals(Arrays.asList("Garden of Dreams"), rows(landmarks));
		shadowOf(landmarks).performItemClick(0);
		editor.findViewById(R.id.laySave).performClick();
		// Saving posts to the server, and the editor finishes only after a successful reply.
		StandIn.waitFor(editor::isFinishing);

		CommonSharedData stored = new CommonSharedData(editor);
		// The same five values are checked twice: in the preferences, and at indexes 18, 27, 25,
		// 21 and 24 of the server's #-separated login record.
		assertEquals(Arrays.asList("Nepal", "Thamel", "Garden of Dreams", "Asia/Kathmandu", "2"),
				Arrays.asList(stored.getSharedValue("AREANAMEVAR"), stored.getSharedValue("POSITIONLOCATION"),
						stored.getSharedValue("LANDMARK"), stored.getSharedValue("TIMEZONENAMEVAR"),
						stored.getSharedValue("COUNTRYID")));
		String[] record = server.loginRecord(email).split("#");
		assertEquals(Arrays.asList("Nepal", "Thamel", "Garden of Dreams", "Asia/Kathmandu", "2"),
				Arrays.asList(record[18], record[27], record[25], record[21], record[24]));
		// The profile gets RESULT_CANCELED with no data and still shows the new address, so it
		// shows what was stored rather than anything carried by the result.
		shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Nepal", text(profile, R.id.txtCountry));
		assertEquals("Thamel", text(profile, R.id.txtAreaRegion));
		assertTrue(profile.findViewById(R.id.txtAreaRegion).isShown());
		assertEquals("Garden of Dreams", text(profile, R.id.txtLandMark));
	}

	@Test
	public void addressFormRejectsBlankAndNumericFieldsAndBackStepsOutThroughTheLists() throws Exception {
		StandIn.signIn("priya.nair@example.com");
		openProfile();
		// Here the editor is built without an intent and still loads the countries.
		EditCountryName editor = Robolectric.buildActivity(EditCountryName.class).setup().get();
		ListView countries = editor.findViewById(R.id.lvCountry);
		ListView zones = editor.findViewById(R.id.lvTimeZone);
		shadowOf(countries).performItemClick(0);
		assertTrue(zones.isShown());
		shadowOf(zones).performItemClick(0);
		// This account's saved region and landmark fill the form once its country and zone are
		// picked.
		assertEquals("Bandra East", text(editor, R.id.edtAreaRegionName));
		assertEquals("Kalanagar Junction", text(editor, R.id.edtLandMark));

		String blank = editor.getString(R.string.area_region_blank);
		String digits = editor.getString(R.string.please_enter_valid_text);
		((EditText) editor.findViewById(R.id.edtAreaRegionName)).setText("");
		// Save stops at the first error it finds, in this order: blank region, blank landmark,
		// blank postal code, digits-only region, digits-only landmark.
		assertEquals(blank, save(editor, R.id.edtAreaRegionName));
		// Changing the region clears the landmark field, which is why the next save reports the
		// landmark as blank.
		type(editor, R.id.edtAreaRegionName, "123", R.id.prgRegion);
		assertEquals("", text(editor, R.id.edtLandMark));
		assertEquals(editor.getString(R.string.landmark_blank), save(editor, R.id.edtLandMark));
		((EditText) editor.findViewById(R.id.edtLandMark)).setText("45");
		assertEquals(editor.getString(R.string.postal_blank), save(editor, R.id.edtPostalCode));
		((EditText) editor.findViewById(R.id.edtPostalCode)).setText("400051");
		assertEquals(digits, save(editor, R.id.edtAreaRegionName));
		type(editor, R.id.edtAreaRegionName, "Bandra", R.id.prgRegion);
		((EditText) editor.findViewById(R.id.edtLandMark)).setText("45");
		((EditText) editor.findViewById(R.id.edtPostalCode)).setText("400051");
		assertEquals(digits, save(editor, R.id.edtLandMark));
		assertFalse(editor.isFinishing());

		// an account the server does not know: the save is refused and nothing is stored
		new CommonSharedData(editor).saveSharedData("UIDVAR", "0");
		((EditText) editor.findViewById(R.id.edtLandMark)).setText("Kalanagar");
		editor.findViewById(R.id.laySave).performClick();
		// The wait is on the progress layout rather than on finishing, because a refused save
		// never finishes.
		StandIn.waitFor(() -> !editor.findViewById(R.id.layProgressCountry).isShown());
		assertFalse(editor.isFinishing());
		assertTrue(editor.findViewById(R.id.layAddressMode).isShown());
		assertEquals("Bandra East", new CommonSharedData(editor).getSharedValue("POSITIONLOCATION"));

		// picking a time zone again must not add a second set of text watchers
		editor.onBackPressed();
		// The replacement service records each region lookup instead of calling out, so a
		// duplicate watcher would show up as a second entry.
		List<String> lookups = new ArrayList<>();
		editor.updateService = new UpdateProfileService(editor, editor, true) {
			@Override
			public void callAreaRegionService(String value) {
				lookups.add(value);
			}
		};
		shadowOf(zones).performItemClick(0);
		((EditText) editor.findViewById(R.id.edtAreaRegionName)).setText("Kala");
		// One typed value gives exactly one lookup, with the argument shown.
		assertEquals(Arrays.asList("1#1#Kala#Kala#Kala"), lookups);

		// Back steps out one level at a time: form to zones, zones to countries, and only from the
		// country list does the editor finish.
		editor.onBackPressed();
		assertTrue(zones.isShown());
		assertFalse(editor.findViewById(R.id.layAddressMode).isShown());
		editor.onBackPressed();
		assertTrue(countries.isShown());
		assertFalse(zones.isShown());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void anErrorReplyToTheRegionLookupIsReportedAsFailed() {
		List<Boolean> complete = new ArrayList<>();
		// The listener receives reply, ok flag and code, and only the ok flag is kept.
		new UpdateProfileService(RuntimeEnvironment.getApplication(), (reply, ok, code) -> complete.add(ok), true)
				.onWebServiceResultComplete("ERROR 1064 (42000)", Vars.webMethodName.get(4));
		assertEquals(Arrays.asList(false), complete);
	}
}
