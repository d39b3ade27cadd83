/*
 * Drives AdvancedSearchActivity under Robolectric against the server that StandIn.server() starts
 * before each test. It checks the search form, the area suggestions, the donor results and their
 * paging, what tapping a donor opens, and the options-menu dialogs. Each test builds the screen
 * through open() or buildActivity, then acts through helpers that click, select and touch as a
 * user would. Replies arrive on background tasks, so StandIn.waitFor polls for them, and the main
 * looper is idled after each action so that posted callbacks and adapter updates have run before a
 * view is read.
 */
package com.garvolia.bloodgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.adapter.PatientDetailAdapter;
import com.garvolia.bloodgroup.config.Vars;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 to 6 of the guide through the real search screen against the stand-in server: the form,
 * area suggestions, the donor search, tapping a donor and the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchActivityTest {
	/**
	 * Set anew by open() or by a test that builds the screen itself; every view helper reads from
	 * it, so it must be set before any of them is called.
	 */
	private AdvancedSearchActivity activity;

	@Before
	public void startServer() throws Exception {
		// Runs before every test, so each test starts with the server up and expects the records
		// that this server returns.
		StandIn.server();
	}

	// ------------------------------------------------------------------ job 2: the form

	@Test
	public void formListsServerCountriesFillsSpinnersAndDefaultsToIndia() throws Exception {
		// the list is kept for the app's run: forget it so that this screen asks the server
		Vars.country.clear();
		open();
		// Comparing the map's string form checks the ids, the names and their order in one
		// assertion.
		assertEquals("{1=India, 2=Nepal, 3=United States}", Vars.country.toString());

		final AutoCompleteTextView country = view(R.id.autoCountry);
		// The field is prefilled with India, so a search with no country typed stays within India,
		// which the later tests rely on.
		assertEquals("India", country.getText().toString());
		// the text "India" filters the suggestions; an empty filter lists every country
		StandIn.waitFor(() -> country.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("India"), items(country.getAdapter()));
		((ArrayAdapter<?>) country.getAdapter()).getFilter().filter(null);
		// Filtering runs off the main thread, so the count is polled rather than read at once.
		StandIn.waitFor(() -> country.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("India", "Nepal", "United States"), items(country.getAdapter()));

		// Each spinner's first item is a prompt that counts as no choice; later tests select it
		// again to clear that criterion.
		assertEquals(Arrays.asList("Blood Group", "A+", "B+", "AB+", "O+", "O-", "AB-", "A-", "B-"),
				items(((Spinner) view(R.id.autoBloodGroup)).getAdapter()));
		assertEquals(Arrays.asList("Gender", "Male", "Female"), items(((Spinner) view(R.id.autoGender)).getAdapter()));
		// After a first 0-5 band, the age groups run in ten-year bands starting at 6; ageGroup()
		// at the bottom builds the same labels.
		assertEquals(Arrays.asList("Age Group", "0-5", "6-15", "16-25", "26-35", "36-45", "46-55", "56-65", "66-75",
				"76-85", "86-95", "96-105"), items(((Spinner) view(R.id.autoAgeGroup)).getAdapter()));
		// The prompt is selected by default, and that is the state in which Search refuses to run.
		assertEquals("Blood Group", ((Spinner) view(R.id.autoBloodGroup)).getSelectedItem());
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layNoInternet).getVisibility());
	}

	@Test
	public void openedOfflineTheFormLoadsItsListsOnSearchOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current network is kept so that it can be restored later in the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the screen starts offline and does not load its lists, so the
		// spinner has no adapter.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
		final Spinner bloodGroup = view(R.id.autoBloodGroup);
		assertNull(bloodGroup.getAdapter());

		// With the network back, the click on Search is expected to be what fills the spinners.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		((Button) view(R.id.btnSearch)).performClick();
		StandIn.waitFor(() -> bloodGroup.getAdapter() != null);
		assertEquals("Blood Group", bloodGroup.getSelectedItem());
		assertEquals(View.GONE, view(R.id.layNoInternet).getVisibility());
		// No blood group is chosen yet, so no search is left running and the progress indicator is
		// hidden.
		assertEquals(View.GONE, view(R.id.prgScanMain).getVisibility());
	}

	// ------------------------------------------------------------------ job 3: area suggestions

	@Test
	public void typingInTheAreaListsTheServersMatchingAreasOfIndia() throws Exception {
		open();
		final AutoCompleteTextView area = view(R.id.edtArea);
		// No suggestion adapter exists until something is typed.
		assertNull(area.getAdapter());

		// The fragment is matched without regard to case: both returned areas contain it, one with
		// a capital N.
		area.setText("nagar");
		StandIn.waitFor(() -> area.getAdapter() != null);

		assertEquals(Arrays.asList("Indiranagar", "Anna Nagar"), items(area.getAdapter()));
		// Fetching suggestions must neither change the country field nor flag it with an error.
		assertEquals("India", ((AutoCompleteTextView) view(R.id.autoCountry)).getText().toString());
		assertNull(((AutoCompleteTextView) view(R.id.autoCountry)).getError());
	}

	// ------------------------------------------------------------------ job 4: the search

	@Test
	public void bloodGroupAloneListsTheMatchingDonors() throws Exception {
		open();
		choose(R.id.autoBloodGroup, "B+");
		search();

		// A finished search swaps the form for the result list.
		assertEquals(View.VISIBLE, view(R.id.layMainLv).getVisibility());
		assertEquals(View.GONE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layNoRecordFound).getVisibility());
		// the country field's India: Farhan, not John of the United States
		assertEquals(1, rowCount());
		View farhan = row(0);
		assertEquals("Farhan Qureshi", text(farhan, R.id.txtPatientName));
		// The blood group label carries a leading space and parentheses because it follows the
		// name.
		assertEquals(" (B+)", text(farhan, R.id.txtpatientBloodGroup));
		// The location reads as two comma-separated parts, followed by a third in parentheses.
		assertEquals("Bengaluru, CMH Road (Karnataka)", text(farhan, R.id.txtpatientLocation));
		assertEquals("Chef", text(farhan, R.id.txtpatientDetail));
		// With no photo the row shows the male placeholder, and the active SMS icon marks a donor
		// who can be messaged.
		assertEquals(R.drawable.a_con_def_male, image(farhan, R.id.imgAppIcon));
		assertEquals(R.drawable.ic_action_sms, image(farhan, R.id.imgMail));
		// back() asserts that the form is shown again; the blood group chosen before stays
		// selected.
		back();

		((AutoCompleteTextView) view(R.id.autoCountry)).setText("United States");
		search();
		assertEquals(1, rowCount());
		View john = row(0);
		assertEquals("John Miller", text(john, R.id.txtPatientName));
		assertEquals("New York, Montague Street (New York)", text(john, R.id.txtpatientLocation));
		assertEquals("Paramedic", text(john, R.id.txtpatientDetail));
	}

	@Test
	public void femaleDonorGetsTheFemalePlaceholderAndIneligibleDonorTheDefaultSmsIcon() throws Exception {
		open();
		choose(R.id.autoBloodGroup, "A+");
		search();
		assertEquals(1, rowCount());
		View meera = row(0);
		assertEquals("Meera Iyer", text(meera, R.id.txtPatientName));
		assertEquals(" (A+)", text(meera, R.id.txtpatientBloodGroup));
		// A female donor gets the female placeholder drawable instead.
		assertEquals(R.drawable.a_con_def_femal, image(meera, R.id.imgAppIcon));
		assertEquals(R.drawable.ic_action_sms, image(meera, R.id.imgMail));

		// searchByName opens the advanced options only when they are hidden, then fills in the
		// name.
		searchByName("O+", "Gopal");
		assertEquals(1, rowCount());
		View gopal = row(0);
		assertEquals("Gopal Rao", text(gopal, R.id.txtPatientName));
		assertEquals(R.drawable.a_con_def_male, image(gopal, R.id.imgAppIcon));
		// This donor's age rules out donating, which the row marks with the default SMS icon
		// instead of the active one.
		assertEquals(R.drawable.ic_action_sms_default, image(gopal, R.id.imgMail));
	}

	@Test
	public void recycledRowLosesTheMailIconOfItsEarlierDonor() {
		// Two rows are built by hand: the first has the flags for the active SMS icon and a
		// gender, the second an empty icon flag and no gender.
		LinkedHashMap<String, String> sms = new LinkedHashMap<>(), none = new LinkedHashMap<>();
		sms.put("PMsgIcon", "1");
		sms.put("PGender", "1");
		none.put("PMsgIcon", "");
		PatientDetailAdapter adapter = new PatientDetailAdapter(RuntimeEnvironment.getApplication(), 1,
				new ArrayList<>(Arrays.asList(sms, none)));
		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, null);
		assertEquals(R.drawable.ic_action_sms, image(row, R.id.imgMail));
		// Passing the first row back as convertView reuses it, and its image must be cleared
		// rather than keep the earlier donor's icon.
		assertNull(((ImageView) adapter.getView(1, row, null).findViewById(R.id.imgMail)).getDrawable());
	}

	@Test
	public void advancedToggleShowsAndHidesNameGenderAndAge() throws Exception {
		open();
		Button toggle = view(R.id.txtAdvanceMore);
		// The screen starts in simple mode, with the name, gender and age rows hidden.
		assertEquals("Advanced search", toggle.getText().toString());
		assertEquals(View.GONE, view(R.id.edtFullName).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_gender).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_age_group).getVisibility());

		// Each click flips the mode, and the label then names the mode that a further click would
		// switch to.
		toggle.performClick();
		assertEquals(activity.getString(R.string.simpleSearch), toggle.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.edtFullName).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rl_gender).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rl_age_group).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.autoGender).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.autoAgeGroup).getVisibility());

		toggle.performClick();
		assertEquals(activity.getString(R.string.advancedSearch), toggle.getText().toString());
		assertEquals(View.GONE, view(R.id.edtFullName).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_gender).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_age_group).getVisibility());
	}

	@Test
	public void advancedOptionsNarrowByNameGenderAndAgeGroup() throws Exception {
		open();
		((Button) view(R.id.txtAdvanceMore)).performClick();

		// gender: the O+ women of India (not Emily of the United States)
		choose(R.id.autoBloodGroup, "O+");
		choose(R.id.autoGender, "Female");
		search();
		// The list keeps the server's order; names() reads every row, scrolling to each one as
		// needed.
		assertEquals(Arrays.asList("Priya Nair", "Sneha Reddy", "Kavita Joshi", "Lakshmi Subramanian", "Neha Gupta",
				"Anita Desai"), names());
		back();

		// name, gender and Priya's age group: Priya alone
		String priyasGroup = ageGroup("1990-07-23");
		((EditText) view(R.id.edtFullName)).setText("Priya Nair");
		// The band is worked out from the birth date against today, so this step keeps passing as
		// the years move the donor into the next band.
		choose(R.id.autoAgeGroup, priyasGroup);
		search();
		assertEquals(Arrays.asList("Priya Nair"), names());
		back();

		// the same name in another age group: nobody
		choose(R.id.autoAgeGroup, priyasGroup.equals("16-25") ? "26-35" : "16-25");
		// Any band other than the donor's own must find nobody: 16-25 is used unless that is the
		// donor's band, in which case 26-35.
		search();
		assertEquals(View.VISIBLE, view(R.id.layNoRecordFound).getVisibility());
		back();

		// the same name as a man: nobody
		choose(R.id.autoAgeGroup, "Age Group");
		choose(R.id.autoGender, "Male");
		// A man of that name does not exist, so the gender criterion alone empties the result.
		search();
		assertEquals(View.VISIBLE, view(R.id.layNoRecordFound).getVisibility());
		back();

		// any gender again, the first name alone: Priya
		choose(R.id.autoGender, "Gender");
		((EditText) view(R.id.edtFullName)).setText("Priya");
		// Only part of the full name is given, and it still matches.
		search();
		assertEquals(Arrays.asList("Priya Nair"), names());
	}

	@Test
	public void noBloodGroupTurnsTheSpinnerRedToastsAndSendsNothing() throws Exception {
		open();
		// Counts every AsyncTask handed to the executor, so the test can show that the refused
		// search started none.
		final AtomicInteger tasks = new AtomicInteger();
		final Executor pool = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// The override still runs each task on the real pool, so counted tasks also complete.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			tasks.incrementAndGet();
			pool.execute(command);
		});
		// Clears the toasts recorded by earlier steps, so only this click's toast is checked.
		ShadowToast.reset();

		((Button) view(R.id.btnSearch)).performClick();
		// Advances the main looper's clock by half a second so that any delayed posts from the
		// click have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Spinner bloodGroup = view(R.id.autoBloodGroup);
		// The spinner's background is identified by the drawable resource it was created from.
		assertEquals(R.drawable.bg_spinner_red, shadowOf(bloodGroup.getBackground()).getCreatedFromResId());
		assertTrue(ShadowToast.showedCustomToast("Please Select the Blood Group", R.id.txttoastmsg));
		// No task was started: the missing blood group stops the search before any request is
		// made.
		assertEquals(0, tasks.get());
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.prgScanMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layMainLv).getVisibility());

		// choosing a blood group clears the red background and the search goes out
		choose(R.id.autoBloodGroup, "B+");
		// Choosing a group resets the background even before any search is made.
		assertEquals(R.drawable.bg_spinner, shadowOf(bloodGroup.getBackground()).getCreatedFromResId());
		search();
		// Tasks are counted now that the search goes out, which shows the executor override was in
		// effect when the count read zero.
		assertTrue(tasks.get() > 0);
		assertEquals(1, rowCount());
	}

	@Test
	public void noMatchShowsTheNoResultPanel() throws Exception {
		open();
		choose(R.id.autoBloodGroup, "AB+");
		search();
		// With no match, the list and the form are both hidden and only the no-result panel shows.
		assertEquals(View.VISIBLE, view(R.id.layNoRecordFound).getVisibility());
		assertEquals(View.GONE, view(R.id.layMainLv).getVisibility());
		assertEquals(View.GONE, view(R.id.prgScanMain).getVisibility());
		assertEquals(View.GONE, view(R.id.laySearchMain).getVisibility());
	}

	@Test
	public void moreThanTenMatchesComeTenAPageAndTheNextOnScrollingToTheEnd() throws Exception {
		open();
		// an area typed and cleared again sets the country id to India's
		final AutoCompleteTextView area = view(R.id.edtArea);
		area.setText("Andheri");
		// The wait makes sure the suggestion request has finished before the text is cleared.
		StandIn.waitFor(() -> area.getAdapter() != null);
		area.setText("");
		choose(R.id.autoBloodGroup, "O+");
		search();

		final ListView list = view(R.id.lvPateintDetailsList);
		// The first page holds ten rows and the last row is off screen, so nothing has asked for
		// the next page yet.
		assertEquals(10, rowCount());
		assertEquals("Ravi Kumar", text(row(0), R.id.txtPatientName));
		assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);

		// Selecting the last row scrolls the list to its end, which asks for the next page; there
		// are 14 matches in all, so the second page holds 14 - 10 = 4.
		list.setSelection(list.getCount() - 1);
		StandIn.waitFor(() -> rowCount() == 14);
		// A further idle lets any repeated page request show up, as a count above 14.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(14, rowCount());
		List<String> names = names();
		assertEquals("Ravi Kumar", names.get(0));
		assertEquals("Karan Malhotra", names.get(12));
		assertEquals("Gopal Rao", names.get(13));
		// The donor of this group from the United States never shows, so the country id stays the
		// same for both pages.
		assertFalse(names.contains("Emily Clark"));
		// No footer remains once the last page is in.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void backFromTheResultsReturnsToTheForm() throws Exception {
		open();
		choose(R.id.autoBloodGroup, "B+");
		search();
		assertEquals(View.VISIBLE, view(R.id.layMainLv).getVisibility());

		// From the result list, Back returns to the form without finishing the screen.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layMainLv).getVisibility());
		assertFalse(activity.isFinishing());

		// from the no-result panel too
		choose(R.id.autoBloodGroup, "AB+");
		search();
		assertEquals(View.VISIBLE, view(R.id.layNoRecordFound).getVisibility());
		// From the no-result panel, Back also returns to the form.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layNoRecordFound).getVisibility());
		assertFalse(activity.isFinishing());

		// from the form Back leaves the screen
		activity.onBackPressed();
		// Back finishes the screen only when it is pressed on the form.
		assertTrue(activity.isFinishing());
	}

	// ------------------------------------------------------------------ job 5: tapping a donor

	@Test
	public void tappingADonorWhoseAgeDoesNotPermitDonationToasts() throws Exception {
		open();
		searchByName("O+", "Gopal");
		// Clears earlier toasts so that only the tap's toast is checked.
		ShadowToast.reset();
		tap(0);
		assertTrue(ShadowToast.showedCustomToast("Gopal Rao's Age doesn't permit blood donation", R.id.txttoastmsg));
		// getNextStartedActivity returns null when nothing was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tappingADonorWithNobodySignedInOpensLoginWithTheDonor() throws Exception {
		open();
		choose(R.id.autoBloodGroup, "B+");
		search();
		tap(0);
		// With nobody signed in, the tap opens Login and passes the donor's id, name and blood
		// group as the extras UID, NAME and BloodGP.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals("1016", next.getStringExtra("UID"));
		assertEquals("Farhan Qureshi", next.getStringExtra("NAME"));
		assertEquals("B+", next.getStringExtra("BloodGP"));
	}

	@Test
	public void tappingADonorWhenSignedInOpensTheMessageScreen() throws Exception {
		// signIn comes before open(), so the screen sees a signed-in user from its first start.
		StandIn.signIn("ravi.kumar@example.com");
		open();
		choose(R.id.autoBloodGroup, "A+");
		search();
		tap(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// When signed in, the same tap goes straight to MsgCompose with the same three extras.
		assertEquals(MsgCompose.class.getName(), next.getComponent().getClassName());
		assertEquals("1015", next.getStringExtra("UID"));
		assertEquals("Meera Iyer", next.getStringExtra("NAME"));
		assertEquals("A+", next.getStringExtra("BloodGP"));
	}

	// ------------------------------------------------------------------ job 6: the menu

	@Test
	public void registerOpensTheLoginDialogWhoseButtonsOpenLoginAndRegistrationOrClose() throws Exception {
		open();

		// menuDialog clicks the item and returns the newest dialog, asserting that it is showing.
		Dialog dialog = menuDialog(R.id.action_register);
		assertTrue(dialog instanceof LoginDialog);
		((Button) dialog.findViewById(R.id.btnloginmain)).performClick();
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		// Each button dismissed the previous dialog, so a fresh one is opened for every check.
		dialog = menuDialog(R.id.action_register);
		((Button) dialog.findViewById(R.id.btnregistermain)).performClick();
		assertEquals(Registration.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		dialog = menuDialog(R.id.action_register);
		((Button) dialog.findViewById(R.id.btnlogincancel)).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog; no screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// the title: a touch on its left keeps the dialog, one on its close drawable closes it
		dialog = menuDialog(R.id.action_register);
		TextView title = (TextView) dialog.findViewById(R.id.dialogTitleLogin);
		// Index 2 of getCompoundDrawables is the right-hand drawable, which the second touch below
		// aims at.
		assertNotNull(title.getCompoundDrawables()[2]);
		// A touch one pixel inside the left edge misses the drawable and leaves the dialog open,
		// while one inside the right edge lands on it and closes the dialog.
		touch(title, title.getLeft() + 1);
		assertTrue(dialog.isShowing());
		touch(title, title.getRight() - 1);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		open();
		Dialog dialog = menuDialog(R.id.action_about);
		assertTrue(dialog instanceof About);
		// The dialog shows the about_message string, and OK dismisses it.
		assertEquals(activity.getString(R.string.about_message),
				((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
		((Button) dialog.findViewById(R.id.btnaboutok)).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchReturnsFromTheResultsToTheForm() throws Exception {
		open();
		// on the form it changes nothing
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search));
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());

		choose(R.id.autoBloodGroup, "B+");
		search();
		assertEquals(View.VISIBLE, view(R.id.layMainLv).getVisibility());
		// From the result list, the same item brings the form back without finishing the screen.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search));
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
		assertEquals(View.GONE, view(R.id.layMainLv).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void signedOutTheMenuShowsRegisterAndNotSettings() throws Exception {
		open();
		Menu menu = menu();
		assertTrue(menu.findItem(R.id.action_register).isVisible());
		// When signed out, Register is offered and Settings is hidden.
		assertFalse(menu.findItem(R.id.action_settings).isVisible());
		assertTrue(menu.findItem(R.id.action_search).isVisible());
		assertTrue(menu.findItem(R.id.action_about).isVisible());
	}

	@Test
	public void signedInTheMenuShowsSettingsWhichOpensMyProfile() throws Exception {
		StandIn.signIn("priya.nair@example.com");
		open();
		Menu menu = menu();
		assertFalse(menu.findItem(R.id.action_register).isVisible());
		assertTrue(menu.findItem(R.id.action_settings).isVisible());

		// Settings opens MyProfile.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		assertEquals(MyProfile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	private void open() throws Exception {
		// setup() takes the screen through create, start and resume to a visible state, after
		// which it asks the server for its lists.
		activity = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
		final AutoCompleteTextView country = view(R.id.autoCountry);
		// The country adapter appears only once the country list has arrived; until then the form
		// is not ready.
		StandIn.waitFor(() -> country.getAdapter() != null);
		// Idling lets the callbacks posted by that reply run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		// The cast is unchecked, so a wrong type for the id fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) activity.findViewById(id);
	}

	private static List<String> items(Adapter adapter) {
		List<String> out = new ArrayList<>();
		// String.valueOf turns a null item into the text null rather than throwing.
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(String.valueOf(adapter.getItem(i)));
		return out;
	}

	/** Selects the item as a user would and lets the spinner tell its listener. */
	private void choose(int spinnerId, String item) {
		Spinner spinner = view(spinnerId);
		// The first equal label wins, and a missing label gives -1, which fails the assertion with
		// the item named.
		int position = items(spinner.getAdapter()).indexOf(item);
		assertTrue(item + " not in the spinner", position >= 0);
		spinner.setSelection(position);
		// Idling delivers the selection to the screen's listener before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, spinner.getSelectedItem());
	}

	/** Taps Search and waits until the results or the no-result panel show. */
	private void search() throws Exception {
		((Button) view(R.id.btnSearch)).performClick();
		// The progress indicator must show at once, which proves the click started a search rather
		// than being refused.
		assertEquals(View.VISIBLE, view(R.id.prgScanMain).getVisibility());
		// The search is done when the progress indicator is hidden and one of the two result
		// panels is up.
		StandIn.waitFor(() -> view(R.id.prgScanMain).getVisibility() == View.GONE
				&& (view(R.id.layMainLv).getVisibility() == View.VISIBLE
						|| view(R.id.layNoRecordFound).getVisibility() == View.VISIBLE));
		// A little fake time lets rows posted after the reply be laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void searchByName(String bloodGroup, String name) throws Exception {
		// The toggle is clicked only when the name field is hidden, since a second click would
		// hide it again.
		if (view(R.id.edtFullName).getVisibility() != View.VISIBLE)
			((Button) view(R.id.txtAdvanceMore)).performClick();
		((EditText) view(R.id.edtFullName)).setText(name);
		choose(R.id.autoBloodGroup, bloodGroup);
		search();
	}

	private void back() {
		activity.onBackPressed();
		assertEquals(View.VISIBLE, view(R.id.laySearchMain).getVisibility());
	}

	private int rowCount() {
		ListView list = view(R.id.lvPateintDetailsList);
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are left out, so only donor rows count; the count is 0 before
		// any adapter is set.
		return adapter == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row on screen at that position (the list is scrolled to it first). */
	private View row(int position) {
		ListView list = view(R.id.lvPateintDetailsList);
		// An off-screen row has no child view, so the list is scrolled to that position first.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Children are indexed from the first visible position: with rows 3 to 9 on screen,
		// position 5 is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " not shown", row);
		return row;
	}

	/** The names of all the rows, read from the rows the list shows. */
	private List<String> names() {
		List<String> out = new ArrayList<>();
		// Each row is scrolled into view in turn, so the names come from laid-out rows rather than
		// from the adapter's data.
		for (int i = 0; i < rowCount(); i++)
			out.add(text(row(i), R.id.txtPatientName));
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
		// A missing drawable fails here rather than as a null pointer inside the shadow.
		assertNotNull(drawable);
		// Robolectric records the resource id a drawable was loaded from, and rows are compared by
		// that id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private void tap(int position) {
		ListView list = view(R.id.lvPateintDetailsList);
		View row = row(position);
		// performItemClick returns true only when an item click listener is set and was called.
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog menuDialog(int itemId) {
		assertTrue(shadowOf(activity).clickMenuItem(itemId));
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog gives the most recently created dialog, so it must be read after the
		// click that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void touch(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart, make a tap; y is the middle of the
		// view's height.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(up);
		// The events are returned to the pool once dispatched.
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The toolbar's menu, prepared as the app prepares it. */
	private Menu menu() {
		// Idling lets the posted menu preparation run, so item visibility reflects the sign-in
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar toolbar = view(R.id.toolbar_actionbar);
		Menu menu = toolbar.getMenu();
		// A missing item would mean the menu has not been inflated yet.
		assertNotNull(menu.findItem(R.id.action_register));
		return menu;
	}

	/** The age group label the app offers for a donor born on that day. */
	private static String ageGroup(String birth) {
		// Counts whole years between the birth date and today.
		int age = Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
		// Bands after 0-5 start at 6 and step by 10: age 34 gives 6 + (28 / 10) * 10 = 26, so the
		// label is 26-35; age 6 gives 6-15.
		int low = age <= 5 ? 0 : 6 + (age - 6) / 10 * 10;
		// Ages 0 to 5 give 0-5 whatever low holds.
		return age <= 5 ? "0-5" : low + "-" + (low + 9);
	}
}
