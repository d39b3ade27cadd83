/*
 * Tests Registration against the server from StandIn.server(): validation errors, the stored login
 * record, the welcome mail, the result alerts and sign-up from social data. open waits for the
 * country adapter to fill, because the screen loads countries in the background. suggest types
 * into an autocomplete field, waits for the server's suggestions and picks the first one. fill and
 * fillPlace complete every field a valid form needs, and unique gives each test that registers a
 * fresh email. Records are read back by splitting the server's login record on '#' and joining
 * chosen fields.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.CommonAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void setUp() throws Exception {
		StandIn.server();
	}

	private static Registration open(Intent intent) throws Exception {
		Registration reg = Robolectric.buildActivity(Registration.class, intent).setup().get();
		AutoCompleteTextView country = reg.findViewById(R.id.autoCountry);
		// The screen fills the country list in the background, so its adapter can be null or empty
		// straight after setup.
		StandIn.waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() > 0);
		return reg;
	}

	private static String unique() {
		// System.nanoTime makes each address differ from earlier ones, so a new account never
		// collides with a record already on the server.
		return "new" + System.nanoTime() + "@example.com";
	}

	private static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i).toString());
		return items;
	}

	private static void text(Registration reg, int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	private static String error(Registration reg, int id) {
		CharSequence error = ((TextView) reg.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	private static List<String> suggest(Registration reg, int id, String typed) throws Exception {
		AutoCompleteTextView view = reg.findViewById(id);
		view.setText(typed);
		// Waits for the server's suggestions; selecting row 0 and calling performCompletion puts
		// the first suggestion into the field as a tap would.
		StandIn.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
		List<String> items = items(view.getAdapter());
		view.setListSelection(0);
		view.performCompletion();
		return items;
	}

	private static void fill(Registration reg, String email, String password, String confirm) throws Exception {
		text(reg, R.id.edtFName, "Asha");
		text(reg, R.id.edtLName, "Verma");
		text(reg, R.id.edtEmailRegi, email);
		text(reg, R.id.edtPassword, password);
		text(reg, R.id.edtConfirmPass, confirm);
		// The typed prefix yields exactly one area suggestion from the server.
		assertEquals(List.of("Andheri West"), suggest(reg, R.id.edtArea, "Andheri"));
		fillPlace(reg);
	}

	private static void fillPlace(Registration reg) throws Exception {
		assertEquals(List.of("Infinity Mall"), suggest(reg, R.id.edtLandmark, "Infinity"));
		text(reg, R.id.edtProfessinal, "+919800000042");
		// AB-, a group that the search tests leave alone
		((Spinner) reg.findViewById(R.id.autoSpecialization)).setSelection(6);
		((Spinner) reg.findViewById(R.id.autoSystemOfMedicin)).setSelection(2);
		// Idling lets the spinners' selection listeners run before the form is submitted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<CommonAlert> alerts() {
		List<CommonAlert> alerts = new ArrayList<>();
		// getShownDialogs also returns dialogs that were later dismissed, so only those still
		// showing are counted.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CommonAlert && d.isShowing())
				alerts.add((CommonAlert) d);
		return alerts;
	}

	private static String label(Dialog alert) {
		return ((TextView) alert.findViewById(R.id.txtLblCommon)).getText().toString();
	}

	@Test
	public void newAccountIsStoredWelcomedAndTheAlertClosesTheScreen() throws Exception {
		Registration reg = open(null);
		AutoCompleteTextView country = reg.findViewById(R.id.autoCountry);
		assertEquals("India", country.getText().toString());
		((ArrayAdapter<?>) country.getAdapter()).getFilter().filter(null);
		// filter(null) above drops the prefilled country as a prefix, so the adapter lists every
		// country, three in all.
		StandIn.waitFor(() -> country.getAdapter().getCount() == 3);
		assertEquals(List.of("India", "Nepal", "United States"), items(country.getAdapter()));
		reg.findViewById(R.id.txtDateOFRegist).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May, which gives the 15 May 1990 shown
		// below.
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15 May 1990", ((TextView) reg.findViewById(R.id.txtDateOFRegist)).getText().toString());
		String email = unique();
		fill(reg, email, "Secret123", "Secret123");
		// Counted first because the server's mail list may already hold mails from other tests.
		int before = StandIn.server().mails().size();
		reg.findViewById(R.id.txtRegister).performClick();
		StandIn.waitFor(() -> alerts().size() == 1);

		String[] record = StandIn.server().loginRecord(email).split("#");
		// The date is stored as 1990-05-15 although the screen shows 15 May 1990.
		assertEquals("Asha Verma 1990-05-15 Female AB- India", String.join(" ", record[11], record[12], record[13], record[14], record[15], record[18]));
		assertEquals("501 101 Infinity Mall Andheri West +919800000042", String.join(" ", record[5], record[8], record[25], record[27], record[28]));
		List<String[]> mails = StandIn.server().mails();
		String[] mail = mails.get(mails.size() - 1);
		assertEquals(before + 1, mails.size());
		// Each mail is sender, recipient, subject and an HTML body, with both addresses wrapped in
		// double quotes.
		assertEquals("\"SampleApp <noreply@sampleapp.example>\"", mail[0]);
		assertEquals("\"Asha<" + email + ">\"", mail[1]);
		assertEquals("Welcome to the blood donor network", mail[2]);
		assertTrue(mail[3], mail[3].startsWith("<html><body><p>Dear Asha Verma,</p>") && mail[3].endsWith("</html>"));
		assertTrue(mail[3], mail[3].contains("https://www.sampleapp.example/consumer/index.html?ID="));

		CommonAlert alert = alerts().get(0);
		assertEquals(reg.getString(R.string.successfull_registration), label(alert));
		assertTrue(((TextView) alert.findViewById(R.id.txtComman)).getText().toString().contains(email));
		// Closing the success alert also finishes the registration screen.
		alert.findViewById(R.id.txtOkCommon).performClick();
		assertFalse(alert.isShowing());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void emailAndBlankFieldsAreCheckedBeforeAnythingIsStored() throws Exception {
		Registration reg = open(null);
		// Rows run in order: blank, no at sign, and an address already registered; the last one
		// needs a server call, hence the wait for the error.
		String[][] cases = {{"", reg.getString(R.string.email_blanck)},
				{"asha.example.com", reg.getString(R.string.invalid_email_address)},
				{"ravi.kumar@example.com", reg.getString(R.string.email_address_already)}};
		for (String[] c : cases) {
			text(reg, R.id.edtEmailRegi, c[0]);
			reg.findViewById(R.id.txtRegister).performClick();
			StandIn.waitFor(() -> error(reg, R.id.edtEmailRegi) != null);
			assertEquals(c[1], error(reg, R.id.edtEmailRegi));
		}

		String email = unique();
		text(reg, R.id.edtEmailRegi, email);
		reg.findViewById(R.id.txtRegister).performClick();
		// With a valid new email, every other blank field gets its error in one pass, and the two
		// spinners left unselected turn red instead.
		StandIn.waitFor(() -> error(reg, R.id.edtFName) != null);
		assertEquals(reg.getString(R.string.fname_blank), error(reg, R.id.edtFName));
		assertEquals(reg.getString(R.string.lname_blank), error(reg, R.id.edtLName));
		assertEquals(reg.getString(R.string.pass_blanck), error(reg, R.id.edtPassword));
		assertEquals(reg.getString(R.string.confirm_pass_blank), error(reg, R.id.edtConfirmPass));
		assertEquals(reg.getString(R.string.area_region_blank), error(reg, R.id.edtArea));
		assertEquals(reg.getString(R.string.landmark_blank), error(reg, R.id.edtLandmark));
		assertEquals(reg.getString(R.string.mobile_n_blank), error(reg, R.id.edtProfessinal));
		int red = reg.getColor(R.color.red);
		assertEquals(red, ((ColorDrawable) reg.findViewById(R.id.autoSpecialization).getBackground()).getColor());
		assertEquals(red, ((ColorDrawable) reg.findViewById(R.id.autoSystemOfMedicin).getBackground()).getColor());
		// No record was stored for the valid email, because the other fields failed.
		assertNull(StandIn.server().loginRecord(email));
	}

	@Test
	public void passwordsMustBeSixToFifteenCharactersAndMatch() throws Exception {
		Registration reg = open(null);
		String email = unique();
		// The other fields are valid, so only the password rules below can fail.
		fill(reg, email, "", "");
		String invalid = reg.getString(R.string.invalid_password);
		// Each row is password, confirm, the field that should carry the error, and the message: 5
		// and 16 characters fall outside 6 to 15, and a mismatch of valid lengths lands on the
		// confirm field.
		Object[][] cases = {{"abc12", "abc12", R.id.edtConfirmPass, invalid},
				{"abcdefghij123456", "abcdefghij123456", R.id.edtConfirmPass, invalid},
				{"abc12", "abc123", R.id.edtPassword, invalid},
				{"Secret123", "Secret124", R.id.edtConfirmPass, reg.getString(R.string.password_not_match)}};
		for (Object[] c : cases) {
			EditText field = reg.findViewById((Integer) c[2]);
			text(reg, R.id.edtPassword, (String) c[0]);
			text(reg, R.id.edtConfirmPass, (String) c[1]);
			// Cleared so that the wait below sees the error from this click and not one left from
			// the previous row.
			field.setError(null);
			reg.findViewById(R.id.txtRegister).performClick();
			StandIn.waitFor(() -> field.getError() != null);
			assertEquals(c[3], field.getError().toString());
		}
		for (String password : new String[] {"abc12", "abc123", "abcdefghij12345", "abcdefghij123456"}) {
			text(reg, R.id.edtPassword, password);
			text(reg, R.id.edtConfirmPass, password);
			// Only lengths 5 and 16 are out of range; for example abcdefghij12345 has 15
			// characters and must get no error.
			String expected = password.length() == 5 || password.length() == 16 ? invalid : null;
			// The Next action checks each field on its own, without pressing Register.
			for (int id : new int[] {R.id.edtPassword, R.id.edtConfirmPass}) {
				((TextView) reg.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
				assertEquals(expected, error(reg, id));
			}
		}
		assertNull(StandIn.server().loginRecord(email));
	}

	@Test
	public void emailTakenBeforeTheInsertGivesAlreadyRegisteredAndOtherFailuresFailed() throws Exception {
		String email = unique();
		Registration first = open(null);
		fill(first, email, "Secret123", "Secret123");
		Registration second = open(null);
		fill(second, email, "Secret123", "Secret123");
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both screens' background work must be idle first, so the completed-task count is a clean
		// baseline.
		StandIn.waitFor(() -> pool.getActiveCount() == 0);
		long done = pool.getCompletedTaskCount();
		first.findViewById(R.id.txtRegister).performClick();
		second.findViewById(R.id.txtRegister).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for two more tasks to complete before looking for the alerts.
		while (pool.getCompletedTaskCount() < done + 2 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		StandIn.waitFor(() -> alerts().size() == 2);

		List<String> labels = new ArrayList<>();
		for (CommonAlert alert : alerts())
			labels.add(label(alert));
		assertTrue(labels.toString(), labels.contains(first.getString(R.string.successfull_registration)));
		// Two sign-ups with the same email race; one gets the success alert, and the other an
		// alert labelled with the registration string.
		assertTrue(labels.toString(), labels.contains(first.getString(R.string.registration)));

		Registration third = open(null);
		// Feeds the screen an error reply directly, as if for webMethodName.get(8), to reach the
		// failure alert without the server.
		third.onWebServiceResultComplete("ERROR java.lang.ArrayIndexOutOfBoundsException: Index 14 out of bounds for length 14",
				Vars.webMethodName.get(8));
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(third.getString(R.string.failed_registration), label(failed));
		failed.findViewById(R.id.txtOkCommon).performClick();
		assertFalse(failed.isShowing());
		// Unlike the success alert, closing the failure alert leaves the screen open.
		assertFalse(third.isFinishing());
	}

	@Test
	public void socialDataRegistersWithoutPasswordAndSignsIn() throws Exception {
		String email = unique();
		// Social extras make the screen hide both password fields and lock the email field.
		Registration reg = open(new Intent(RuntimeEnvironment.getApplication(), Registration.class)
				.putExtra("first_name", "Tara").putExtra("last_name", "Social").putExtra("email", email)
				.putExtra("city_d", "Andheri West").putExtra("country_d", "India"));
		assertEquals(View.GONE, reg.findViewById(R.id.edtPassword).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.edtConfirmPass).getVisibility());
		assertFalse(reg.findViewById(R.id.edtEmailRegi).isEnabled());
		AutoCompleteTextView area = reg.findViewById(R.id.edtArea);
		// The area field is prefilled from the city_d extra once its adapter is set.
		StandIn.waitFor(() -> area.getAdapter() != null);
		assertEquals("Andheri West", area.getText().toString());
		fillPlace(reg);
		reg.findViewById(R.id.txtRegister).performClick();
		StandIn.waitFor(reg::isFinishing);

		String[] record = StandIn.server().loginRecord(email).split("#");
		assertEquals("Tara Social Andheri West", String.join(" ", record[11], record[12], record[27]));
		Intent next = shadowOf(reg).getNextStartedActivity();
		// After registering, the screen starts Login with the new email; building Login from that
		// intent signs in and opens MsgCompose.
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals(email, next.getStringExtra("email"));
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertEquals(MsgCompose.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences prefs = login.getSharedPreferences(Vars.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		// Field 2 of the login record is the id that the sign-in stores.
		assertEquals(record[2], prefs.getString("UIDVAR", null));
		assertEquals("Tara", prefs.getString("FNVAR", null));
		assertEquals("success", prefs.getString("LoginStatus", null));
	}
}
