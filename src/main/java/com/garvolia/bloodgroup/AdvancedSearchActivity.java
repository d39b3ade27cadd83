/*
 * Runs a blood-group search screen: the user picks a country, area, blood group and optionally
 * gender, age group and name, and the matching members are listed. On first open the country and
 * option lists are fetched through MultiWebService (method 3), or taken from the cached
 * Vars.country, and then parsed by AddDataInList before the spinners are bound. Typing an area
 * asks method 4 for suggestions. Search sends one '#'-joined query to method 1, which returns
 * UID=ULID pairs; those pairs are sent to method 2 in batches of up to ten, and scrolling to the
 * list end sends the next batch. The paging state (familyUidList, familySendIndex,
 * currentSendUidListFaimly, serviceCalled, clearDataStatus) is shared by the send, parse and
 * scroll paths and must be reset in that order on each new search.
 */
package com.garvolia.bloodgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.adapter.PatientDetailAdapter;
import com.garvolia.bloodgroup.base.BaseActivity;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.ButtonFlat;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.design.ProgressCircle;
import com.garvolia.bloodgroup.model.PatientItem;
import com.garvolia.bloodgroup.webservice.MultiWebService;
import com.garvolia.bloodgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives the single-request callbacks (methods 1, 2 and 4), the multi-request callback (method
 * 3) and its own result list's scroll events, and routes each one by the method name it reports.
 */
@SuppressWarnings("deprecation")
public class AdvancedSearchActivity extends BaseActivity implements
		WebService.WebServiceInterface, MultiWebService.MultiWebServiceInterface,
		AbsListView.OnScrollListener {
	Context context = null;
	ListView lvPatient = null;
	CommanMethod commanMethod = null;
	ArrayAdapter<String> dataAdapter = null;

	AutoCompleteTextView autoCompCountry, autoCompArea;
	EditText edtName;
	Typeface robotoregular, roboto;
	Button btnSearch;
	RelativeLayout layNoResult,rl_age_group,rl_gender;
	LinearLayout ll_main, layNoInternet;

	TextView txtLoad, txtNoResult;

	RelativeLayout layProgress;
	LinearLayout layMain;
	LinearLayout layadvance;
	/**
	 * Country names in the order they reach the country autocomplete adapter. It is filled either
	 * by breakString or from the cached Vars.country values.
	 */
	List<String> countryName = new ArrayList<String>();
	List<String> areaCodeList = new ArrayList<String>();
	/**
	 * Each of these three lists gets its hint string at index 0 in onCreate, before addBgList
	 * appends the real values. Position 0 in a spinner therefore means nothing was chosen.
	 */
	List<String> bloodGroupList = new ArrayList<String>();
	List<String> genderList = new ArrayList<String>();
	List<String> ageList = new ArrayList<String>();
	Spinner spBloodGroup, spGender, spAgegroup;
	String tempCountry;

	/**
	 * Maps each key to its area name from the latest suggestion response. The area text watcher
	 * uses it to skip a new request when the typed text already matches a suggestion.
	 */
	LinkedHashMap<String, String> postalCode = new LinkedHashMap<String, String>();
	/**
	 * Set by findCountrCode only when the name matches a cached country. Callers reset it to 0
	 * first, so 0 afterwards means the country name is unknown.
	 */
	int countryID = 0;
	/**
	 * Area text as of the latest keystroke. It is compared with areaAfter to tell a picked
	 * suggestion from new typing.
	 */
	String areaBefor = "";
	/**
	 * Area text at the moment a suggestion was picked from the dropdown.
	 */
	String areaAfter = "";
	CommonSharedData sharedData = null;
	TextView txtNointernet;
	ProgressCircle progresCircle = null;

	/**
	 * True while the form is hidden and the results, progress or no-result panel is showing;
	 * onSearchMenu flips it.
	 */
	private boolean isSearchclick = false;
	/**
	 * True while the gender, age and name fields are shown.
	 */
	private boolean isAdvanceclick = false;

	ButtonFlat txtAdvanceOptions;
	/**
	 * Blood group id sent in the search query; it stays 0 when the id lookup fails.
	 */
	Integer keyBloodGroup = 0;

	/**
	 * "*" is the wildcard sent when position 0 (the hint) is selected; the age key follows the
	 * same rule.
	 */
	String keyGender = "*";
	String keyAge = "*";
	String FullName = "";
	/**
	 * Name parts sent in the query, each wrapped in "*" or just "*" when not given.
	 */
	String FName = "*";
	String LName = "*";
	/**
	 * One instance reused for every tapped row; its fields are overwritten before each use.
	 */
	PatientItem pd = new PatientItem();
	String msgcant = "";
	/**
	 * Progress row shown under the list while a batch is loading. It is removed when any
	 * single-request result arrives and re-added when the next batch is sent.
	 */
	View lvFooter;
	String autoArea = "";

	/**
	 * The UID/ULID pairs sent in the latest method 2 request, in send order. The response is read
	 * back against this list, one list row per entry.
	 */
	ArrayList<LinkedHashMap<String, String>> currentSendUidListFaimly = new ArrayList<LinkedHashMap<String, String>>();
	/**
	 * How many entries of familyUidList have been sent so far. When it equals the list size, no
	 * further batch is built.
	 */
	int familySendIndex = 0;
	/**
	 * Every UID/ULID pair returned by the latest method 1 search.
	 */
	ArrayList<LinkedHashMap<String, String>> familyUidList = new ArrayList<LinkedHashMap<String, String>>();
	String famliyUid = "";

	/**
	 * Rows backing the list adapter: a new search replaces them, while a scroll batch appends to
	 * them.
	 */
	ArrayList<LinkedHashMap<String, String>> medicoSearchResult = new ArrayList<LinkedHashMap<String, String>>();
	PatientDetailAdapter adapter = null;
	/**
	 * True for a new search (old rows are cleared) and false for a scroll batch (rows are
	 * appended).
	 */
	boolean clearDataStatus = true;
	/**
	 * True while a method 2 request is in flight, so repeated onScroll calls do not send a second
	 * batch.
	 */
	boolean serviceCalled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_advanced);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// These hints must go in before addBgList runs so that they sit at index 0.
		bloodGroupList.add(getString(R.string.blood_group));
		genderList.add(getString(R.string.gender));
		ageList.add(getString(R.string.age_group));

		// initialize must run before findViews, because findViews applies the typefaces it
		// creates. The listener setters need the views findViews looks up, and
		// createCustomBarTitle uses the regular typeface.
		initialize();
		findViews();
		setOnClick();
		setOnEditorListner();
		setOnItemClickListener();
		setClickOnListView();
		addBgList();
		createCustomBarTitle();
		// When offline the country list is not requested here. The no-internet panel stays visible
		// until a later check succeeds, and Search then loads the lists.
		if (!checkInternetAccess())
			return;

		// Offline, the method returns before this point, so the spinners have no adapter; the
		// Search button checks for that and loads the lists then.
		callCountrySpSyWsm();
	}

	/**
	 * Creates the two typefaces, the helper objects and the progress dialog that the later setup
	 * steps and callbacks use.
	 */
	private void initialize() {
		robotoregular = Typeface
				.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		roboto = Typeface
				.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		context = this;
		commanMethod = new CommanMethod();
		progresCircle = new ProgressCircle(this);
		sharedData = new CommonSharedData(this);
	}

	/**
	 * Appends the real values after the hint entries added in onCreate.
	 */
	private void addBgList() {
		bloodGroupList.addAll(commanMethod.bloodGroupList());
		genderList.addAll(commanMethod.getGenderList());
		ageList.addAll(commanMethod.ageGroupList());
	}

	/**
	 * Inflates the custom title layout into the toolbar and applies the regular typeface to its
	 * title text.
	 */
	private void createCustomBarTitle() {
		final Toolbar actionBarToolbar = getActionBarToolbar();
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.custom_action_bar, actionBarToolbar,
				false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		actionBarToolbar.addView(v, layout);
		TextView txtTitle = (TextView) v.findViewById(R.id.titlefragment1);
		txtTitle.setTypeface(robotoregular);
	}

	/**
	 * Switches between the search form and the result area. Going back to the form also hides the
	 * progress and no-result panels, so only the form stays visible.
	 */
	private void onSearchMenu() {
		if (isSearchclick) {
			layadvance.setVisibility(View.VISIBLE);
			layMain.setVisibility(View.GONE);
			layProgress.setVisibility(View.GONE);
			layNoResult.setVisibility(View.GONE);
			isSearchclick = false;

		} else {
			layadvance.setVisibility(View.GONE);
			layMain.setVisibility(View.VISIBLE);
			isSearchclick = true;
		}
	}

	/**
	 * Shows or hides the gender, age and name fields and swaps the button label between advanced
	 * and simple search.
	 */
	private void onMoreOptions() {
		if (isAdvanceclick) {
			spGender.setVisibility(View.GONE);
			spAgegroup.setVisibility(View.GONE);
			edtName.setVisibility(View.GONE);
			rl_gender.setVisibility(View.GONE);
			rl_age_group.setVisibility(View.GONE);
			txtAdvanceOptions.setText(getString(R.string.advancedSearch));
			isAdvanceclick = false;

		} else {
			spGender.setVisibility(View.VISIBLE);
			spAgegroup.setVisibility(View.VISIBLE);
			edtName.setVisibility(View.VISIBLE);
			rl_gender.setVisibility(View.VISIBLE);
			rl_age_group.setVisibility(View.VISIBLE);
			txtAdvanceOptions.setText(getString(R.string.simpleSearch));
			isAdvanceclick = true;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Each branch returns true so that the selection is treated as handled.
		if (id == R.id.action_register) {
			new LoginDialog(AdvancedSearchActivity.this).show();
			return true;
		}
		// The menu search item only switches back to the form while a result, progress or
		// no-result panel is showing; otherwise it does nothing.
		if (id == R.id.action_search) {
			if (layMain.isShown() || layProgress.isShown()
					|| layNoResult.isShown()) {
				onSearchMenu();

			}
			return true;
		}
		if (id == R.id.action_about) {
			new About(AdvancedSearchActivity.this).show();
			return true;
		}
		if (id == R.id.action_settings) {
			startActivity(new Intent(AdvancedSearchActivity.this,
					MyProfile.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem register = menu.findItem(R.id.action_register);
		MenuItem setting = menu.findItem(R.id.action_settings);
		// A stored UIDVAR of "noValue" is the same test checkForLogin uses to route the user to
		// Login. In that case register is offered and settings is hidden.
		if (sharedData.getSharedValue("UIDVAR").trim()
				.equalsIgnoreCase("noValue")) {
			register.setVisible(true);
			setting.setVisible(false);
		} else {
			register.setVisible(false);
			setting.setVisible(true);
		}

		return true;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, so the country field is reset each time: to tempCountry (and
		// locked) when that is non-empty, and to "India" otherwise.
		setCountryFromList();

	}

	/**
	 * Shows the no-internet panel and a toast when offline and hides the panel otherwise; the
	 * result tells callers whether to go on.
	 */
	private boolean checkInternetAccess() {
		CommanMethod commanMethod = new CommanMethod();
		if (commanMethod.isNetworkAvailableNot(this)) {
			layNoInternet.setVisibility(View.VISIBLE);
			MyToast.makeText(this,
					getString(R.string.msg_no_internet_access),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			layNoInternet.setVisibility(View.GONE);
		}

		return true;
	}

	/**
	 * Builds the area suggestion request as the country id, then "1", then the area text three
	 * times. For example, country id 7 and area "abc" give "7#1#abc#abc#abc". It also sets
	 * countryID as a side effect.
	 */
	private String creatAutoCompteCountryCode() {

		findCountrCode(autoCompCountry.getText().toString().trim());

		String areaStr = autoCompArea.getText().toString().trim();
		return countryID + "#1#" + areaStr + "#" + areaStr + "#"
				+ areaStr;

	}

	/**
	 * Scans every key, so if several keys share the name, the last match in the map's iteration
	 * order wins. An unknown name leaves countryID unchanged.
	 */
	private void findCountrCode(String countryStr) {

		// if the name is present, take its matching key as the country id
		if (Vars.country.containsValue(countryStr)) {
			for (Integer key : Vars.country.keySet()) {
				if (Vars.country.get(key).equals(countryStr)) {
					countryID = key;
				}
			}
		}

	}

	private void setOnItemClickListener() {

		// Picking a country re-resolves its id and clears the area, so area suggestions from the
		// earlier country are not kept.
		autoCompCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				findCountrCode(autoCompCountry.getText().toString().trim());
				autoCompArea.setText("");

			}

		});

		// Records the picked area so that the text change this pick causes does not request
		// suggestions again.
		autoCompArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				areaAfter = autoCompArea.getText().toString().trim();
			}

		});

		// Requests area suggestions as the user types, with several early exits.
		autoCompArea.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				areaBefor = autoCompArea.getText().toString().trim();

				if (autoCompArea.getText().toString().trim().equals(""))
					return;

				if (autoCompArea.getError() != null)
					autoCompArea.setError(null);

				// The text is the suggestion just picked, so no new request is needed.
				if (areaAfter.equals(areaBefor))
					return;

				// The text already equals a suggestion from the latest response.
				if (postalCode.containsValue(areaBefor))
					return;

				// The reset means an unknown country name leaves 0 after
				// creatAutoCompteCountryCode, which clears the country field and flags it. The
				// request below is still sent, with 0 as the country id.
				countryID = 0;
				String sendData = creatAutoCompteCountryCode();
				if (countryID == 0) {
					autoCompCountry.setText("");
					autoCompCountry
							.setError("Please Select Country From List");
				} else {
					autoCompCountry.setError(null);
				}

				// Before each request, its process type is recorded in the shared
				// Vars.wsmServiceProcess, as every request in this class does.
				Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
				CommanMethod comman = new CommanMethod();
				comman.callWebService(
						new WebService(AdvancedSearchActivity.this,
								Vars.webMethodName.get(4)), 4, sendData);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Clears the area error as soon as the text is non-empty, independent of the suggestion
		// logic above.
		autoCompArea.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!autoCompArea.getText().toString().trim().equals(""))
					if (autoCompArea.getError() != null)
						autoCompArea.setError(null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}


	/**
	 * Handles replies from method 1 (search), method 2 (member details) and method 4 (area
	 * suggestions). Every reply first marks that no batch is in flight and removes the footer row.
	 */
	@Override
	public void onWebServiceResultComplete(String webResult, String webMethod) {
		serviceCalled = false;
		// Removing the footer can throw when it is not attached, so the exception is only logged.
		try {
			if (lvFooter != null)
				lvPatient.removeFooterView(lvFooter);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (webResult == null) {
			MyToast.makeText(AdvancedSearchActivity.this,
					getString(R.string.msg_network_problem),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A literal "null" reply to a search means no matches; for the other methods it is dropped
		// without a message.
		if (webResult.trim().equalsIgnoreCase("null")) {
			serviceCalled = false;
			if (webMethod.equals(Vars.webMethodName.get(1)))
				showSearchEnd(2);
			return;
		}

		if (webResult.trim().equals("null")
				|| webResult.trim().startsWith("ERROR")) {
			MyToast.makeText(AdvancedSearchActivity.this,
					getString(R.string.msg_network_problem),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Builds a fresh adapter from the parsed suggestions and opens the dropdown at once. A
		// threshold of 0 allows the dropdown to show before any characters are typed.
		if (webMethod.equals(Vars.webMethodName.get(4))) {
			if (webResult.trim().startsWith("ERROR")) {
				return;
			}
			postalCode(webResult);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AdvancedSearchActivity.this, R.layout.spinner_item,
					areaCodeList);

			autoCompArea.setThreshold(0);
			autoCompArea.setAdapter(adapter);
			autoCompArea.showDropDown();

			// When the only suggestion equals what is already typed, the dropdown is closed again.
			if (areaCodeList.size() == 1)
				if (areaCodeList.get(0).trim()
						.equals(autoCompArea.getText().toString().trim()))
					autoCompArea.dismissDropDown();

			return;
		}

		// A search reply replaces the stored UID list and at once requests the first batch of
		// details. A details reply becomes list rows.
		if (webMethod.equals(Vars.webMethodName.get(1))) {

			breakFamilySearchTextUid(webResult);
			callFamilySearchMain();

		} else if (webMethod.equals(Vars.webMethodName.get(2))) {

			breakSearchFamilyMainData(webResult);
		}

	}

	/**
	 * Rebuilds both suggestion stores from "key=name" pieces. For example, "12=North" gives
	 * postalCode {12: North} and areaCodeList [North]. Pieces without "=" or of 3 characters or
	 * fewer are skipped.
	 */
	private void postalCode(String webResult) {
		if (areaCodeList.size() > 0)
			areaCodeList.clear();

		if (postalCode.size() > 0)
			postalCode.clear();

		CommanMethod commanMethod = new CommanMethod();
		String str[];
		ArrayList<String> modelArr = commanMethod.splitString(webResult, "#");

		for (int i = 0; i < modelArr.size(); i++) {
			String model = modelArr.get(i);
			if (model.contains("=")) {
				str = model.split("=");
				// A piece such as "1=a" (length 3) is dropped even though it contains a pair.
				if (model.length() > 3) {
					postalCode.put(str[0].trim(), str[1].trim());
					areaCodeList.add(str[1].trim());
				}
			}
		}

	}

	/**
	 * Loads the countries and option lists, either over the network or from the cache, and
	 * finishes in onCourtyListComplete.
	 */
	private void callCountrySpSyWsm() {

		if (!checkInternetAccess())
			return;

		// A cache of fewer than two countries counts as not loaded, so the lists are requested.
		// The progress dialog stays up until onMultiWebServiceResultComplete cancels it.
		if (Vars.country.size() < 2) { // for check if already service is
			// called or not

			Vars.wsmServiceProcess = Defs.DROPDOWNSELECT;
			progresCircle.showProgress();

			CommanMethod comman = new CommanMethod();
			comman.callMultiWebService(
					new MultiWebService(AdvancedSearchActivity.this,
							Vars.webMethodName.get(3)), 3, 9, 10, "1", "1", "1");
		} else {
			// Uses the cached names without a request. Each call appends to countryName, so a
			// repeated call adds duplicate entries.
			for (String value : Vars.country.values()) {
				countryName.add(value.trim());
			}

			onCourtyListComplete();
		}

	}

	/**
	 * Closes the progress dialog and hands the raw reply to a background task for parsing. A null
	 * reply leaves the spinners without adapters, so a later Search tap retries the load.
	 */
	@Override
	public void onMultiWebServiceResultComplete(String webResult,
			String webMethod) {
		if (progresCircle != null)
			progresCircle.cancelProgress();

		if (webResult == null)
			return;

		AddDataInList addDataInList = new AddDataInList();
		addDataInList.execute(webResult);

	}

	/**
	 * Binds the three option lists and the country names to their views. From this point
	 * spBloodGroup has an adapter, which is what the Search button checks to know that loading is
	 * done.
	 */
	@SuppressWarnings("unchecked")
	private void onCourtyListComplete() {

		dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				bloodGroupList);
		spBloodGroup.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				ageList);
		spAgegroup.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				genderList);
		spGender.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				countryName);
		autoCompCountry.setAdapter(dataAdapter);
		setCountryFromList();
	}

	/**
	 * tempCountry non-empty: shows it and disables the field so it cannot be changed. Null or
	 * empty: defaults to "India" and leaves the field editable.
	 */
	private void setCountryFromList() {
		if (tempCountry != null) {
			if (!tempCountry.equals("")) {
				autoCompCountry.setText(tempCountry);
				autoCompCountry.setEnabled(false);
			} else {
				autoCompCountry.setText("India");	
			}
		} else {
			autoCompCountry.setText("India");
		}

	}

	/**
	 * Parses "id|name" pieces separated by "#" into Vars.country and countryName. For example,
	 * "7|abc" stores 7 → "abc". Only segment 0 of the reply feeds these lists.
	 */
	private void breakString(String webResult, int listNo) {
		String[] str = webResult.split("#");
		String countryIDStr;
		String countryNameStr;

		for (int i = 0; i < str.length; i++) {
			webResult = str[i];
			int len = webResult.length();
			// A piece shorter than 3 characters is skipped. A longer piece with no "|" or with a
			// non-numeric id throws, and the exception reaches doInBackground, which then returns
			// false.
			if (len >= 3) {
				countryIDStr = webResult.substring(0, webResult.indexOf("|"))
						.trim();
				countryNameStr = webResult.substring(
						webResult.indexOf("|") + 1, webResult.length()).trim();

				if (listNo == 0) {
					Vars.country.put(Integer.parseInt(countryIDStr.trim()),
							countryNameStr);
					countryName.add(countryNameStr);
				}

			}
		}
	}

	/**
	 * Sets up the area editor action and the three spinner listeners, which keep the search keys
	 * in step with the selections.
	 */
	private void setOnEditorListner() {

		autoCompArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Next on an empty area shows a blank-area error but does not block
				// anything.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					if (autoCompArea.getText().toString().trim().equals(""))
						autoCompArea
								.setError(getString(R.string.area_region_blank));
					else
						autoCompArea.setError(null);
				}
				// Returning false lets the keyboard action still run its default handling.
				return false;
			}
		});

		spBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String selectedData = spBloodGroup.getSelectedItem().toString()
						.trim();
				// When the hint item is selected, its text is drawn in the hint color.
				if (selectedData.equals("Blood Group")) {
					((TextView) spBloodGroup.getSelectedView())
							.setTextColor(getResources().getColor(
									R.color.textcolorHint));

				}
				spBloodGroup.setBackgroundResource(R.drawable.bg_spinner);

				// The selected label is looked up as an id; if the lookup or the parse fails, the
				// key stays 0.
				try {
					keyBloodGroup = Integer.parseInt(commanMethod
							.getBloodGroupID(selectedData));
				} catch (Exception e) {
					keyBloodGroup = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spBloodGroup.setBackgroundResource(R.drawable.bg_spinner_red);

			}
		});

		spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String selectedData = spGender.getSelectedItem().toString()
						.trim();
				if (selectedData.equals("Gender")) {
					((TextView) spGender.getSelectedView())
							.setTextColor(getResources().getColor(
									R.color.textcolorHint));

				}

				spGender.setBackgroundResource(R.drawable.bg_spinner);
				// Position 0 is the hint, so it sends the "*" wildcard. A failed lookup sends an
				// empty key instead.
				if (spGender.getSelectedItemPosition() == 0) {
					keyGender = "*";
				} else {
					try {
						keyGender = commanMethod.getGenderId(selectedData);
					} catch (Exception e) {
						keyGender = "";
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spGender.setBackgroundResource(R.drawable.bg_spinner_red);

			}
		});

		spAgegroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String selectedData = spAgegroup.getSelectedItem().toString()
						.trim();
				if (selectedData.equals("Age Group")) {
					((TextView) spAgegroup.getSelectedView())
							.setTextColor(getResources().getColor(
									R.color.textcolorHint));
				}

				spAgegroup.setBackgroundResource(R.drawable.bg_spinner);
				// Position 0 sends "*". Otherwise the id is wrapped in "*", so an id of 3 becomes
				// "*3*"; a failed lookup sends "".
				if (spAgegroup.getSelectedItemPosition() == 0) {
					keyAge = "*";
				} else {
					try {
						keyAge = "*" + commanMethod.getAgeGroupID(selectedData)
								+ "*";
					} catch (Exception e) {
						keyAge = "";
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				spAgegroup.setBackgroundResource(R.drawable.bg_spinner_red);

			}
		});
	}

	/**
	 * Wires the country dropdown, the Search button and the advanced options toggle.
	 */
	private void setOnClick() {

		autoCompCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the country field opens the full list without typing.
				autoCompCountry.showDropDown();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkInternetAccess())
					return;
				// Opened offline, the form has no lists yet: they are loaded now, before any search.
				if (spBloodGroup.getAdapter() == null) {
					callCountrySpSyWsm();
					return;
				}

				// Marks this as a new search, so the first batch replaces the old rows instead of
				// being appended.
				clearDataStatus = true;

				// A failure to hide the keyboard is ignored so that the search still runs.
				try {
					commanMethod.closeSoftKeyBoard(
							AdvancedSearchActivity.this, autoCompArea);
				} catch (Exception e) {
				}

				callSocialAdvancedSearch();
			}

		});

		txtAdvanceOptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMoreOptions();

			}
		});
	};

	/**
	 * A tapped row is looked up by its position in medicoSearchResult.
	 */
	private void setClickOnListView() {
		lvPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// A tap on the footer row, whose position lies past the end of the list,
					// throws inside this try and is ignored.
					LinkedHashMap<String, String> patientDetails = medicoSearchResult
							.get(position);

					pd.setConUid(patientDetails.get("PUid"));
					pd.setConName(patientDetails.get("PDisplayName"));
					pd.setConBG(patientDetails.get("PBloodGroup"));
					msgcant = pd.getConName()
							+ "'s Age doesn't permit blood donation";

					// A PMsgIcon of "0" is set when the member falls outside the donation age
					// rule, so only a toast is shown. Any other value goes on to messaging.
					if (patientDetails.get("PMsgIcon").equals("0")) {
						MyToast.makeText(AdvancedSearchActivity.this, msgcant,
								Toast.LENGTH_SHORT).show();
					} else {
						checkForLogin(pd);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * Without a stored user the member's UID, name and blood group go to Login; otherwise they go
	 * straight to the compose screen with the same extras.
	 */
	private void checkForLogin(PatientItem pd) {

		if (sharedData.getSharedValue("UIDVAR").trim()
				.equalsIgnoreCase("noValue")) {
			Intent intent = new Intent(AdvancedSearchActivity.this, Login.class);
			intent.putExtra("UID", pd.getConUid());
			intent.putExtra("NAME", pd.getConName());
			intent.putExtra("BloodGP", pd.getConBG());
			startActivity(intent);
		} else {

			startComposeMsg(pd);
		}
	}

	public void startComposeMsg(PatientItem pd) {
		Intent intent = new Intent(context, MsgCompose.class);

		intent.putExtra("UID", pd.getConUid());
		intent.putExtra("NAME", pd.getConName());
		intent.putExtra("BloodGP", pd.getConBG());

		startActivity(intent);

	}

	/**
	 * Looks up every view and applies the light typeface, so it needs initialize to have run
	 * first.
	 */
	private void findViews() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		autoCompArea = (AutoCompleteTextView) findViewById(R.id.edtArea);
		autoCompArea.setTypeface(roboto);
		autoCompArea.requestFocus();

		autoCompCountry = (AutoCompleteTextView) findViewById(R.id.autoCountry);
		autoCompCountry.setTypeface(roboto);

		spBloodGroup = (Spinner) findViewById(R.id.autoBloodGroup);

		txtNoResult = (TextView) findViewById(R.id.txtNoResultFound);
		txtNoResult.setTypeface(roboto);

		layNoResult = (RelativeLayout) findViewById(R.id.layNoRecordFound);

		layProgress = (RelativeLayout) findViewById(R.id.prgScanMain);
		txtLoad = (TextView) findViewById(R.id.txtprgrs1);
		txtLoad.setTypeface(roboto);

		layMain = (LinearLayout) findViewById(R.id.layMainLv);
		layadvance = (LinearLayout) findViewById(R.id.laySearchMain);
		lvPatient = (ListView) findViewById(R.id.lvPateintDetailsList);
		lvPatient.setOnScrollListener(this);

		btnSearch = (Button) findViewById(R.id.btnSearch);

		// The footer is attached once here, before any adapter is set. Later it is removed on each
		// reply and re-added for each scroll batch.
		lvFooter = LayoutInflater.from(this).inflate(
				R.layout.bottomprogessbar, null);
		lvPatient.addFooterView(lvFooter);
		lvFooter.setVisibility(View.VISIBLE);

		txtAdvanceOptions = (ButtonFlat) findViewById(R.id.txtAdvanceMore);

		rl_age_group = (RelativeLayout) findViewById(R.id.rl_age_group);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		edtName = (EditText) findViewById(R.id.edtFullName);
		edtName.setTypeface(roboto);

		spGender = (Spinner) findViewById(R.id.autoGender);
		spAgegroup = (Spinner) findViewById(R.id.autoAgeGroup);
		txtNointernet = (TextView) findViewById(R.id.txtNoInternetFound);
		txtNointernet.setTypeface(roboto);
		layNoInternet = (LinearLayout) findViewById(R.id.layNoInternet);

	}

	/**
	 * Shows only the progress panel. Setting isSearchclick means the next Back press or
	 * search-menu tap returns to the form.
	 */
	private void showSearchStart() {

		if (!layProgress.isShown())
			layProgress.setVisibility(View.VISIBLE);

		if (layNoResult.isShown())
			layNoResult.setVisibility(View.GONE);

		if (layMain.isShown())
			layMain.setVisibility(View.GONE);

		if (layadvance.isShown())
			layadvance.setVisibility(View.GONE);
		// The form is hidden now, so Back and the search menu bring it back.
		isSearchclick = true;

	}

	/**
	 * Types 0 and 1 both show the list and hide the no-result panel. Type 2 does the opposite. The
	 * progress panel is hidden in every case.
	 */
	private void showSearchEnd(int resultType) {
		if (layProgress.isShown())
			layProgress.setVisibility(View.GONE);

		if (resultType == 0) {// show previous result data
			if (!layMain.isShown())
				layMain.setVisibility(View.VISIBLE);
			if (layNoResult.isShown())
				layNoResult.setVisibility(View.GONE);
		}

		if (resultType == 1) {// show new result data
			if (!layMain.isShown())
				layMain.setVisibility(View.VISIBLE);
			if (layNoResult.isShown())
				layNoResult.setVisibility(View.GONE);
		}

		if (resultType == 2) {// no result
			if (layMain.isShown())
				layMain.setVisibility(View.GONE);
			if (!layNoResult.isShown())
				layNoResult.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds and sends the search query; it returns without a message when offline or when no
	 * blood group is chosen.
	 */
	private void callSocialAdvancedSearch() {
		if (commanMethod.isNetworkAvailableNot(context))
			return;

		if (!checkNullField())
			return;

		// countryID#keyGender#keyAge#bloodGroupkey#area#firstName#lastName

		if (autoCompArea.getText().toString().trim().equals(""))
			autoArea = "*";
		else
			autoArea = autoCompArea.getText().toString().trim();

		// The name is split on single spaces: only the first two words are used and each is
		// wrapped in "*". For example, "ab cd ef" gives FName "*ab*" and LName "*cd*". A double
		// space gives an empty second word, so LName becomes "**".
		ArrayList<String> nameWords = new ArrayList<String>();

		if (edtName.getText().toString().trim().equals("")) {
			FName = "*";
			LName = "*";
		} else {
			FullName = edtName.getText().toString().trim();
			String[] str = FullName.split(" ");

			for (int i = 0; i < str.length; i++) {
				nameWords.add(str[i].trim());
			}

			if (nameWords.size() == 0) {
				FName = "*";
				LName = "*";
			} else if (nameWords.size() == 1) {
				FName = "*" + nameWords.get(0) + "*";
				LName = "*";
			} else {
				FName = "*" + nameWords.get(0) + "*";
				LName = "*" + nameWords.get(1) + "*";
			}

		}

		// The country is read from its field, as for the area suggestions; an unknown name gives 0.
		countryID = 0;
		findCountrCode(autoCompCountry.getText().toString().trim());
		// The field order is country#gender#age#bloodGroup#area#first#last. For example, country
		// 7, blood group 3 and no other input give "7#*#*#3#*#*#*".
		String dataSend = countryID + "#" + keyGender + "#" + keyAge + "#"
				+ keyBloodGroup + "#" + autoArea + "#" + FName + "#" + LName;

		if (dataSend == null) {
			return;
		}
		// for show progressbar
		showSearchStart();

		Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
		CommanMethod commanMethod = new CommanMethod();
		commanMethod.callWebService(new WebService(AdvancedSearchActivity.this,
			Vars.webMethodName.get(1)), 1, dataSend);

	}

	/**
	 * Sends the next batch of UID/ULID pairs to method 2. Returns true only when a request went
	 * out, which is what callSearchMoreResultOnScroll uses to decide whether to show the footer.
	 */
	private boolean callFamilySearchMain() {
		if (commanMethod.isNetworkAvailableNot(context))
			return false;

		String familySearchUid = createFamilySearhUid();

		if (familySearchUid == null)
			return false;

		// A one-character batch such as "#" carries no ids, so it is not sent.
		if (familySearchUid.length() == 1)
			return false;

		// Set before sending so that scroll events arriving while the request is pending send
		// nothing more.
		serviceCalled = true;
		Vars.wsmServiceProcess = Defs.RETRIEVEDATA;
		CommanMethod commanMethod = new CommanMethod();
		commanMethod.callWebService(new WebService(AdvancedSearchActivity.this,
				Vars.webMethodName.get(2)), 2, familySearchUid);
		return true;
	}

	/**
	 * Returns "uid1,uid2,...#ulid1,ulid2,..." for the next batch, records the same pairs in
	 * currentSendUidListFaimly and advances familySendIndex. It returns null once every pair has
	 * been sent.
	 */
	@SuppressWarnings("unchecked")
	private String createFamilySearhUid() {

		String groupUidList = "";
		String groupUlidList = "";

		// The batch is built from a copy of the list.
		ArrayList<LinkedHashMap<String, String>> localList = (ArrayList<LinkedHashMap<String, String>>) familyUidList
				.clone();
		if (familySendIndex == localList.size())
			return null;

		if (currentSendUidListFaimly.size() > 0)
			currentSendUidListFaimly.clear();

		// With fewer than 10 pairs in total, all of them are sent in a single batch, which moves
		// the index straight to the list size.
		if (localList.size() < 10) {
			for (LinkedHashMap<String, String> linkedHashMap : localList) {
				LinkedHashMap<String, String> sendMap = new LinkedHashMap<String, String>();
				familySendIndex++;
				if (groupUidList.length() == 0)
					groupUidList = linkedHashMap.get("UID");
				else
					groupUidList = groupUidList + "," + linkedHashMap.get("UID");

				if (groupUlidList.length() == 0)
					groupUlidList = linkedHashMap.get("ULID");
				else
					groupUlidList = groupUlidList + "," + linkedHashMap.get("ULID");

				sendMap.put("UID", linkedHashMap.get("UID"));
				sendMap.put("ULID", linkedHashMap.get("ULID"));
				currentSendUidListFaimly.add(sendMap);
			}
		} else {

			// Otherwise at most 10 pairs are taken from the current index. With 23 pairs, the
			// batches cover 0–9, 10–19 and 20–22; a fourth call finds the index at 23 and returns
			// null.
			int maxLoop = localList.size() - familySendIndex > 10 ? familySendIndex + 10
					: localList.size();

			for (int i = familySendIndex; i < maxLoop; i++) {
				LinkedHashMap<String, String> sendMap = new LinkedHashMap<String, String>();
				LinkedHashMap<String, String> map = localList.get(i);
				familySendIndex++;
				if (groupUidList.length() == 0)
					groupUidList = map.get("UID");
				else
					groupUidList = groupUidList + "," + map.get("UID");

				if (groupUlidList.length() == 0)
					groupUlidList = map.get("ULID");
				else
					groupUlidList = groupUlidList + "," + map.get("ULID");

				sendMap.put("UID", map.get("UID"));
				sendMap.put("ULID", map.get("ULID"));
				currentSendUidListFaimly.add(sendMap);

			}
		}
		return groupUidList + "#" + groupUlidList;
	}

	/**
	 * Turns a search reply such as "11=21#12=22" into an ordered list of UID/ULID maps. Replies of
	 * "null" or "0" show the no-result panel instead.
	 */
	private void breakFamilySearchTextUid(String uidResult) {

		if (uidResult.trim().equalsIgnoreCase("null")) {
			showSearchEnd(2);
			return;
		}
		// incase server responding with code:0
		if (uidResult.trim().equals("0")) {
			showSearchEnd(2);
			return;
		}
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> map;
		// Resetting the index here makes paging start again from the first pair of the new result.
		familySendIndex = 0;

		ArrayList<String> keyPairs = commanMethod.splitString(uidResult,
				"\\#");
		for (String keyPair : keyPairs) {
			ArrayList<String> keyPairValue = commanMethod.splitString(keyPair,
					"\\=");

			map = new LinkedHashMap<String, String>();
			map.put("UID", keyPairValue.get(0).trim());
			map.put("ULID", keyPairValue.get(1).trim());

			list.add(map);
		}
		// The stored list is replaced only after the whole reply has been parsed.
		if (familyUidList.size() > 0)
			familyUidList.clear();

		familyUidList.addAll(list);

	}

	/**
	 * Builds one row per pair in currentSendUidListFaimly by searching the reply's sections for
	 * that member's id. The reply must hold at least seven "#" sections, each with "|"-separated
	 * entries whose first field is an id.
	 */
	private void breakSearchFamilyMainData(String familyResult) {

		// Builds per member: PUid PUlid PPhoto PEmail PDisplayName PAddress
		// PProfessionalHeadline PGender PBlood PBloodGroup PMsgIcon MRN

		ArrayList<LinkedHashMap<String, String>> masterFamilyList = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> tempMap;

		String mainArray[] = familyResult.split("\\#");
		int givenuidLen = famliyUid.split("\\#").length;

		for (int memberIndex = 0; memberIndex < currentSendUidListFaimly.size(); memberIndex++) {

			tempMap = new LinkedHashMap<String, String>();
			String followMob = "";

			String tempData[];
			LinkedHashMap<String, String> sendedUidMap = currentSendUidListFaimly
					.get(memberIndex);
			String uid_u = sendedUidMap.get("UID").trim();
			String uid_ul = sendedUidMap.get("ULID").trim();

			// Sections 0 to 6 are photos, visibility, emails, names, profile details, mobile
			// numbers and follow data.
			String profilePhoto[] = mainArray[0].split("\\|");
			String profileVisibility[] = mainArray[1].split("\\|");
			String emailId[] = mainArray[2].split("\\|");
			String fullName[] = mainArray[3].split("\\|");
			String professionDetails[] = mainArray[4].split("\\|");
			String mobileNumber[] = mainArray[5].split("\\|");
			String followNumber[] = mainArray[6].split("\\|");

			String profilePath = null;
			// Photos and emails are matched on the member's UID; names, profile details and mobile
			// numbers are matched on the ULID.
			if (profilePhoto.length != 0) {
				for (int i = 0; i < profilePhoto.length; i++) {
					tempData = profilePhoto[i].split("\\@");
					if (tempData.length > 0)
						if (uid_u.equals(tempData[0].trim())) {
							profilePath = tempData[1].trim();
							break;
						}
				}
			}

			tempMap.put("PUid", uid_u);
			tempMap.put("PUlid", uid_ul);
			// PPhoto stays null when no photo entry matches.
			tempMap.put("PPhoto", profilePath);

			String accessCompany = "";
			String accessProfile = "";
			String accessMobile = "";
			if (profileVisibility.length != 0) {
				for (int i = 0; i < profileVisibility.length; i++) {
					tempData = profileVisibility[i].split("\\@");
					if (tempData.length > 2)
						if (uid_u.equals(tempData[0].trim())) {
							if (tempData[1].equals("3")
									|| tempData[1].equals("5"))
								accessCompany = tempData[2].trim();
							if (tempData[1].equals("4"))
								accessProfile = tempData[2].trim();
							if (tempData[1].equals("6"))
								accessMobile = tempData[2].trim();
						}
				}
			}

			String email = "";
			if (emailId.length != 0) {
				for (int i = 0; i < emailId.length; i++) {
					// Email entries use ":" rather than "@" to separate the id from the value.
					tempData = emailId[i].split("\\:");
					if (tempData.length > 0)
						if (uid_u.equals(tempData[0].trim())) {
							email = tempData[1].trim();
							break;
						}
				}
			}
			tempMap.put("PEmail", email);

			String displayNm = "";
			String UID = "";

			if (fullName.length != 0) {
				for (int i = 0; i < fullName.length; i++) {
					tempData = fullName[i].split("\\@");
					if (tempData.length > 0)
						if (uid_ul.equals(tempData[0].trim())) {
							displayNm = tempData[1].trim();
							UID = UID + "#" + displayNm;
							break;
						}
				}
			}
			tempMap.put("PDisplayName", displayNm);

			String birtDate = "";
			String address = "";
			String profHeadlne = "";
			String bloodGrouPH = "";
			String city = "";
			String state = "";
			String gender = "0";

			if (professionDetails.length != 0) {
				for (int i = 0; i < professionDetails.length; i++) {
					tempData = professionDetails[i].split("\\@");
					// A matching details entry is read as
					// ulid@birthDate@headline@gender@bloodGroup@city@address@state, so it must
					// have eight fields.
					if (tempData.length > 0)
						if (uid_ul.equals(tempData[0].trim())) {
							birtDate = tempData[1].trim();
							profHeadlne = tempData[2].trim();
							gender = tempData[3].trim();
							bloodGrouPH = tempData[4].trim();
							city = tempData[5].trim();
							address = tempData[6].trim();
							state = tempData[7].trim();
							UID = UID + "#" + profHeadlne + "#" + bloodGrouPH;
							break;
						}
				}
			}

			// The address is put together as "city, address (state)", leaving out the empty parts.
			// For example, only city "x" and state "z" gives "x (z)".
			if (address.length() != 0) {
				if (city.length() != 0)
					address = city + ", " + address;
			} else {
				if (city.length() != 0)
					address = city;
				else
					address = "";
			}
			if (state.length() != 0)
				address = address + " (" + state + ")";
			tempMap.put("PAddress", address);
			tempMap.put("PProfessionalHeadline", profHeadlne);
			tempMap.put("PGender", gender);

			// PBlood holds the display form " (group)", while PBloodGroup keeps the plain value
			// for the compose screen.
			tempMap.put("PBlood", " (" + bloodGrouPH + ")");
			tempMap.put("PBloodGroup", bloodGrouPH);
			// donation is allowed only within a gender specific age range
			int age = commanMethod.yearBetweenTwoDate(birtDate, commanMethod.getCurrentDate());
			// The bounds are exclusive. Gender "1" qualifies at ages 19 to 64 and gets icon "1";
			// gender "2" qualifies at ages 21 to 59 and gets icon "2". Everyone else, including a
			// member with no details entry (gender stays "0"), gets "0".
			if (age > 18 && age < 65 && gender.trim().equals("1")) {
				tempMap.put("PMsgIcon", "1");
			} else if (age > 20 && age< 60 && gender.trim().equals("2")) {
				tempMap.put("PMsgIcon", "2");
			} else {
				tempMap.put("PMsgIcon", "0");
			}

			String contactNumber = "";
			if (mobileNumber.length != 0) {
				for (int i = 0; i < mobileNumber.length; i++) {
					tempData = mobileNumber[i].split("\\@");
					if (tempData.length > 0)
						if (uid_ul.equals(tempData[0].trim())) {

							contactNumber = tempData[1].trim();
							break;
						}
				}
			}

			// MRN stays empty when no mobile entry matches the ULID.
			tempMap.put("MRN", contactNumber);

			try {
				if (!followNumber.equals("0")) {
					for (int i = 0; i < followNumber.length; i++) {
						tempData = followNumber[i].split("\\@");

						for (int j = 0; j < tempData.length; j++) {
							String followFields[] = tempData[j].split("\\:");

							if (uid_u.equals(followFields[0])) {
								if (followFields[1].equals("4")) {
									if (followFields[2].trim().equals(
											uid_ul.trim())) {
										followMob = uid_ul.trim();
									}
								} else if (followFields[1].equals("3")) {
									if (followFields[2].trim().equals(
											uid_ul.trim())) {
										followMob = uid_ul.trim();
									}
								} else if (followFields[1].equals("5")) {
									if (followFields[2].trim().equals(
											uid_ul.trim())) {
										followMob = uid_ul.trim();
									}
								} else if (followFields[1].equals("6")) {
									if (followFields[2].trim().equals(
											uid_ul.trim())) {
										followMob = uid_ul.trim();
									}
								}

							}
						}
						tempData = null;
					}
				}
			} catch (Exception e) {

			}
			// Rows keep the order in which their pairs were sent.
			masterFamilyList.add(tempMap);
		}
		setFamilyAdapter(masterFamilyList);
	}

	/**
	 * Clears the old rows for a new search or appends for a scroll batch, then binds a new adapter
	 * over the full list.
	 */
	@SuppressLint("NewApi")
	private void setFamilyAdapter(
			ArrayList<LinkedHashMap<String, String>> masterFamilyList) {
		if (clearDataStatus)
			clearSearchData();

		lvPatient.deferNotifyDataSetChanged();

		// The panel choice is based only on this batch: an empty batch shows the no-result panel
		// even if earlier rows exist.
		if (masterFamilyList.size() == 0)
			showSearchEnd(2);
		else
			showSearchEnd(1);

		// Read before setAdapter, because a new adapter returns the list to the top.
		final int lastVisible = lvPatient.getLastVisiblePosition();
		medicoSearchResult.addAll(masterFamilyList);

		adapter = new PatientDetailAdapter(this,1,medicoSearchResult);
		lvPatient.setAdapter(adapter);

		// With more than 10 rows (so after a scroll batch), the list is moved back to one row
		// before the old last visible position once it has been laid out.
		if (medicoSearchResult.size() > 10) {
			serviceCalled = true;
			lvPatient.post(new Runnable() {
				public void run() {
					if (lastVisible < medicoSearchResult.size())
						lvPatient.setSelection(lastVisible - 1);
				}
			});
		}
		serviceCalled = false;
	}

	/**
	 * Clears the previous search results.
	 */
	@SuppressLint("NewApi")
	private void clearSearchData() {

		// Empties the shared result list and tells the current adapter, so no old rows remain on
		// screen before the new batch is added.
		if (medicoSearchResult.size() > 0)
			medicoSearchResult.clear();

		if (lvPatient != null)
			lvPatient.deferNotifyDataSetChanged();

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Fires on every scroll and layout change, so serviceCalled and the null batch from
	 * createFamilySearhUid are what stop repeated requests.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The last visible position equals totalItemCount - 1 when the final row, which is the
		// footer when attached, comes into view.
		if (view.getLastVisiblePosition() == totalItemCount - 1) {
			callSearchMoreResultOnScroll();
		}

		if (lvPatient.getChildAt(0) == null)
			return;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Requests the next batch unless one is already pending. On success it switches to append mode
	 * and shows the footer until the reply arrives.
	 */
	private void callSearchMoreResultOnScroll() {
		if (serviceCalled)
			return;

		if (callFamilySearchMain()) {

			clearDataStatus = false;
			lvPatient.addFooterView(lvFooter);
			lvFooter.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only the blood group is required: position 0 is the hint, so it turns the spinner red and
	 * shows a toast.
	 */
	private boolean checkNullField() {
		if (spBloodGroup.getSelectedItemPosition() == 0) {
			spBloodGroup.setBackgroundResource(R.drawable.bg_spinner_red);
			MyToast.makeText(this, "Please Select the Blood Group",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			spBloodGroup.setBackgroundResource(R.drawable.bg_spinner);
		}

		return true;

	}

	/**
	 * While results, progress or no-result are showing, Back returns to the form instead of
	 * closing the screen.
	 */
	@Override
	public void onBackPressed() {

		if (layMain.isShown() || layProgress.isShown()
				|| layNoResult.isShown()) {

			onSearchMenu();

		} else {
			super.onBackPressed();
		}

	}

	// --------------------Break Data inside AsyncTask----------------------//
	class AddDataInList extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			String webResult = params[0];
			try {
				CommanMethod commanMethod = new CommanMethod();
				webResult = commanMethod.convertSpecialChrLessThen(webResult);
				ArrayList<String> modelArr = commanMethod.splitString(webResult,
						"\u00a5");

				for (int i = 0; i < modelArr.size(); i++) {
					String model = modelArr.get(i);
					breakString(commanMethod.convertOptionTag(model), i);

				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Binds the adapters on the UI thread only after a successful parse; on failure the
		 * spinners stay unbound and Search will request the lists again.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				onCourtyListComplete();
			}
		}
	}

}
