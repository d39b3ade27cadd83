/*
 * Lets the user change their saved location on one screen in four steps: pick a country, pick one
 * of its time zones, type an area or region and a landmark with server suggestions, then save.
 * Each network step goes out through UpdateProfileService and comes back through onUpdateComplete,
 * where the task id (21 time zones, 22 regions, 23 landmarks, 3 save) picks what to fill or store
 * next. Every list holds Country rows whose checked flag marks the current choice, and later steps
 * read those flags back to get the ids they send. Starting values come from CommonSharedData and
 * the service's static country and time-zone maps. A successful save writes the chosen names and
 * ids back to CommonSharedData and closes the screen, while NetworkDetector's static listener
 * points here from create or resume until pause, driving a no-internet banner and the Save button.
 */
package com.garvolia.bloodgroup.comman;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.adapter.CountryListAdapter;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.model.Country;
import com.garvolia.receiver.NetworkDetector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Serves as the callback for both the profile service and the network detector, so this one
 * instance receives every server reply and every connectivity change for the screen.
 */
public class EditCountryName extends Activity implements UpdateProfileService.UpdateProfileInterface, NetworkDetector.NetworkStatus{
	CommanMethod commanMethod = null;
	CommonSharedData commonSharedData = null;

	ListView lvCountryList;
	ListView lvTimeZone = null;
	ListView lvRegion, lvLandMark;

	UpdateProfileService updateService = null;
	/**
	 * Replaced in createCountryList and createTimeZoneList by the service's static maps, which are
	 * keyed by display name with the id as the value.
	 */
	LinkedHashMap<String, String> country = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> timezone = new LinkedHashMap<String, String>();
	/**
	 * The same object as this, set in onCreate and handed to every CountryListAdapter built here.
	 */
	EditCountryName editCountObje = null;

	Typeface roboto, robotoregular;

	TextView txtHead;

	TextView txtCountryName, txtTimeZoneName, txtRegionCancel, txtLandMarkCancel;

	AutoCompleteTextView autoAreaRegion, autoLandMark;

	LinearLayout layProgress;
	LinearLayout  layRegion, layLandMark, layAddresMode;
	LinearLayout layNoInter, laySave;
	LinearLayout layBack;

	Button laySaveBtn = null;

	/**
	 * Rows for the country and time-zone lists; the click handlers keep one row checked in each,
	 * and that checked row is how later steps learn the chosen id.
	 */
	ArrayList<Country> cList = new ArrayList<Country>();
	ArrayList<Country> tList = new ArrayList<Country>();

	/**
	 * -1 means no saved name matched any entry; otherwise it is the checked row, used to uncheck
	 * it when another country is clicked and to scroll to it.
	 */
	int prevCountryIndex = -1;
	int prevTimeZoneIndex = -1;
	
	/**
	 * Shared by both text watchers: areaBefor is the trimmed text just read and areaAfter the last
	 * text acted on, so a repeat callback with unchanged text sends no new request. Because both
	 * watchers write the same pair, text handled in one field is the value the other compares
	 * against.
	 */
	String areaBefor = "";
	String areaAfter = "";
	
	/**
	 * "0" marks nothing picked: areaReginCode stays "0" until a region suggestion is checked,
	 * which makes the landmark step ask for a postal code instead of fetching landmarks; countryID
	 * and landMarkID default to "0" the same way.
	 */
	String areaReginCode = "0";
	String countryID = "0";
	String landMarkID = "0";

	ArrayList<Country> landMarkList = new ArrayList<Country>();

	// Placeholder meaning no entry has been picked from the suggestion list yet
	String reginSelected = "$$$$$$$$$";

	String landMarkSelected = "$$$$$$$$$";

	ArrayList<Country> reginList = new ArrayList<Country>();

	ProgressBar prgRegion, prgLandMark;

	// Kept so that removeTextChangeListner removes the same watchers that were added.
	TextWatcher regionWatcher, landMarkWatcher;
	
	EditText edtPostalCode;
	
	TextView tv_postal_code;
	View v_postal_code;
	/**
	 * Order matters here: views must be found before the Save button is inflated into laySave, and
	 * both lists must be built before their adapters, which scroll to the prevCountryIndex and
	 * prevTimeZoneIndex set while building.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_cons_update_country);

		findViewsIds();

		robotoregular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		roboto = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

		commanMethod = new CommanMethod();

		commonSharedData = new CommonSharedData(this);

		// The activity is passed in both arguments, and replies to this service's requests arrive
		// in onUpdateComplete.
		updateService = new UpdateProfileService(this, this, false);
		editCountObje = this;

		findViewsIds();

		// Registers for connectivity callbacks at once; onPause clears this and onResume sets it
		// again.
		NetworkDetector.netWorkStatus = this;

		addSaveCancelButton();

		showCountryList();

		createCountryList();

		createTimeZoneList();

		setCountryAdapter();

		setTimeAdapter();

		setOnClickOnlist();
		
		setOnclick();
		
		if (!checkInternetAccess()) {
			return;
		}
	}

	/**
	 * Inflates the Save button into the laySave container and leaves it disabled until
	 * showAddresMode or internetAvailable enables it. A click while offline does nothing.
	 */
	private void addSaveCancelButton() {
		View arrowLayout = getLayoutInflater().inflate(R.layout.a_cons_status_save, laySave, false);

		laySave.addView( arrowLayout);

		laySaveBtn = (Button)arrowLayout.findViewById(R.id.laySave);

		laySaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(commanMethod.isNetworkAvailableNot(EditCountryName.this))
					return;

				callAddressChange();
			}
		});
		disableMenuSave();
	}

	private boolean checkInternetAccess() {
		if(new CommanMethod().isNetworkAvailableNot(this)){
			MyToast.makeText(this,getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void setOnclick() {
		layBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns true when the system back press should close the screen. From the country list it
	 * closes, but first re-requests time zones for the saved country if the service holds no
	 * time-zone id. From the time-zone list it steps back to countries and from the address form
	 * back to time zones, consuming the press.
	 */
	private boolean onBackButton() {
		if(lvCountryList.isShown()) {
			if(updateService.getTimeZoneId() == null) {
				String id = commonSharedData.getSharedValue("COUNTRYID") + "#1";
				updateService.callTimeZoneService(id);
			}
				return true;
		}
		if(lvTimeZone.isShown()) {
			showCountryList();
			return false;
		}
		if(layAddresMode.isShown()) {
			showTimeZone();
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if(onBackButton())
			super.onBackPressed();
	}
	
	/**
	 * Removing the watchers here stops them piling up, because setAddressChangeMode adds a fresh
	 * pair each time the address form is entered from this list.
	 */
	private void showTimeZone() {

		lvTimeZone.setVisibility(View.VISIBLE);
		lvCountryList.setVisibility(View.GONE);
		layProgress.setVisibility(View.GONE);
		layAddresMode.setVisibility(View.GONE);
		removeTextChangeListner();
		disableMenuSave();

	}


	/**
	 * Hides only the time-zone list and the spinner; it is reached from the time-zone list, where
	 * the address form is already hidden.
	 */
	private void showCountryList() {

		lvTimeZone.setVisibility(View.GONE);
		lvCountryList.setVisibility(View.VISIBLE);
		layProgress.setVisibility(View.GONE);
		disableMenuSave();
}

	/**
	 * Also used after a failed save to bring the filled form back.
	 */
	private void showAddresMode() {

		lvTimeZone.setVisibility(View.GONE);
		lvCountryList.setVisibility(View.GONE);
		layProgress.setVisibility(View.GONE);
		layAddresMode.setVisibility(View.VISIBLE);
		enableMenuSave();
	}

	private void setOnClickOnlist() {
		lvCountryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// A new row requests that country's time zones using its id with "#1" appended (id
				// 44 becomes "44#1") and shows progress until task 21 answers; nothing changes
				// when offline. Clicking the already checked row re-requests if the service has no
				// time-zone id yet, and otherwise goes straight to the loaded time zones.
				if(prevCountryIndex != position) {
					Country cont = cList.get(position);

					String countryKey = cont.getId() + "#1";

					if(commanMethod.isNetworkAvailableNot(EditCountryName.this))
						return;

					updateService.callTimeZoneService(countryKey);
					showProgress();
					
					lvCountryList.deferNotifyDataSetChanged();

					// Moves the check mark from the previous row to the clicked one and redraws
					// the visible rows, so one country stays checked.
					cont.setChecked(true);
					cList.set(position, cont);

					if(prevCountryIndex != -1) {

						cont = cList.get(prevCountryIndex);
						cont.setChecked(false);
						cList.set(prevCountryIndex, cont);
					}					

					prevCountryIndex = position;
					lvCountryList.invalidateViews();
				} else if(updateService.getTimeZoneId() == null) {
					String countryKey = commonSharedData.getSharedValue("COUNTRYID") + "#1";
					updateService.callTimeZoneService(countryKey);
				} else {
					showTimeZone();
				}
			}
		});

		lvTimeZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				lvTimeZone.deferNotifyDataSetChanged();

				// Unchecks every row, then checks the clicked one, so setTimeZoneName later finds
				// this row.
				int inc = -1;
				for(Country c: tList) {
					inc++;
					c.setChecked(false);
					tList.set(inc, c);
				}

				Country cont = tList.get(position);
				cont.setChecked(true);
				tList.set(position, cont);
				lvTimeZone.invalidateViews();
				
				// Each time-zone pick re-enters the address form, which resets the suggestions and
				// reattaches the watchers.
				setAddressChangeMode();
			}
		});
	}

	private void setCountryAdapter() {

		CountryListAdapter adapter = new CountryListAdapter(this, R.layout.a_cons_update_country_list, cList, editCountObje);

		lvCountryList.setAdapter(adapter);

		// Scrolls so the saved country is not pinned to the top: index 10 puts row 8 first and
		// leaves the choice two rows down, while indexes up to 3 are already near the top and need
		// no scroll.
		if(prevCountryIndex != -1) {
			if(prevCountryIndex > 3)
				lvCountryList.setSelection(prevCountryIndex - 2);
		}
	}

	private void setTimeAdapter() {
		CountryListAdapter adapter = new CountryListAdapter(this, R.layout.a_cons_update_country_list, tList, editCountObje);
		lvTimeZone.setAdapter(adapter);
		if(prevTimeZoneIndex != -1) {
			lvTimeZone.setSelection(prevTimeZoneIndex);
		}

	}

	/**
	 * Rebuilds cList in the map's key order, checking the entry whose trimmed name equals the
	 * saved AREANAMEVAR ignoring case and recording that row in prevCountryIndex.
	 */
	private void createCountryList() {
		country = UpdateProfileService.countryLHM;
		String name = commonSharedData.getSharedValue("AREANAMEVAR");

		if(cList.size() > 0) cList.clear();

		for (String key : country.keySet()) {

			Country cont = new Country();
			if(key.trim().equalsIgnoreCase(name)) {
				cont.setChecked(true);
			} else {
				cont.setChecked(false);
			}

			cont.setName(key);
			cont.setId(country.get(key));
			cList.add(cont);
			if(cont.isChecked()) {
				prevCountryIndex = cList.indexOf(cont);
			}
		}
	}

	/**
	 * Works like createCountryList for time zones against TIMEZONENAMEVAR; it runs again when task
	 * 21 answers, so the static map is read afresh each time.
	 */
	private void createTimeZoneList() {
		timezone = UpdateProfileService.timeZoneLHM;

		String name = commonSharedData.getSharedValue("TIMEZONENAMEVAR");

		if(tList.size() > 0) tList.clear();

		for (String key : timezone.keySet()) {
			Country cont = new Country();

			if(name.trim().equalsIgnoreCase(key)) {
				cont.setChecked(true);
			} else {
				cont.setChecked(false);
			}

			cont.setName(key);
			cont.setId(timezone.get(key));
			tList.add(cont);

			if(cont.isChecked()) {
				prevTimeZoneIndex = tList.indexOf(cont);
			}
		}
	}

	/**
	 * Hides all three steps while a request is out; hideProgress hides only the spinner, so the
	 * reply handler decides which step to show next.
	 */
	private void showProgress() {
		layProgress.setVisibility(View.VISIBLE);
		lvCountryList.setVisibility(View.GONE);
		lvTimeZone.setVisibility(View.GONE);
		layAddresMode.setVisibility(View.GONE);
	}

	private void hideProgress() {
		layProgress.setVisibility(View.GONE);
	}

	private void removeTextChangeListner() {
		autoAreaRegion.removeTextChangedListener(regionWatcher);
		autoLandMark.removeTextChangedListener(landMarkWatcher);
	}

	/**
	 * Called each time the address form opens, after the saved region and landmark are put into
	 * the fields, so that prefilled text sends no lookups.
	 */
	private void addTextChangeListner() {

		autoAreaRegion.addTextChangedListener(regionWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Returns early for an empty field, for text equal to the last handled value, and
				// for text equal to the picked suggestion, since picking a row sets the field text
				// and would otherwise request suggestions for it again.
				areaBefor = autoAreaRegion.getText().toString().trim();
				
				if(autoAreaRegion.getText().toString().trim().equals(""))
					return;

				if(autoAreaRegion.getError() != null) {
					autoAreaRegion.setError(null);
				}
				
				if(areaAfter.equals(areaBefor))
					return;
				
				if(reginSelected.trim().equals(autoAreaRegion.getText().toString().trim()))
					return;

				areaAfter = areaBefor;
				
				// A new region makes the old postal code and landmark stale, so both are cleared
				// before asking for matching regions.
				edtPostalCode.setText("");
				autoLandMark.setText("");
				
				
				if(commanMethod.isNetworkAvailableNot(EditCountryName.this))
					return;
				
				updateService.callAreaRegionService(creatAutoCompteCountryCode());

				// The region list stays unclickable until task 22 answers and makes it clickable
				// again.
				lvRegion.setClickable(false);
				showPrgRegion();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		autoLandMark.addTextChangedListener(landMarkWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Unlike the region watcher, this one records areaAfter before the empty check, so
				// clearing the field also counts as handled text.
				areaBefor = autoLandMark.getText().toString().trim();
				
				if(areaAfter.equals(areaBefor))
					return;
				
				areaAfter = areaBefor;
				
				if(autoLandMark.getText().toString().trim().equals(""))
					return;

				if(autoLandMark.getError() != null) {
					autoLandMark.setError(null);
				}

				// Landmarks are looked up within a region, so an empty region field gets an error
				// and no request is sent.
				if(autoAreaRegion.getText().toString().trim().equals("")) {
					autoAreaRegion.setError(getString(R.string.area_region_blank));
					return;
				}
				
				
				if(landMarkSelected.trim().equals(autoLandMark.getText().toString().trim()))
					return;


				// findRegionCode sets areaReginCode from the checked region suggestion. With none
				// checked it is "0", so the postal code field is shown for manual entry; otherwise
				// the postal code is cleared and hidden, and landmarks for that region are
				// requested as task 23.
				findRegionCode();



				if(areaReginCode.equals("0")) {
					edtPostalCode.setVisibility(View.VISIBLE);
					
				} else {
					
					edtPostalCode.setText("");
					edtPostalCode.setVisibility(View.GONE);
					if(commanMethod.isNetworkAvailableNot(EditCountryName.this))
						return;
					
					updateService.callLandMarkService(creatAutoCompteLandMark());

					lvLandMark.setClickable(false);
					showPrgLandMark();

				}



			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	
	}

	/**
	 * Stores and returns the id of the first checked region, or "0" when the region was typed
	 * without picking a suggestion.
	 */
	private String findRegionCode() {
		
		for(Country cont: reginList) {
			if(cont.isChecked()) {
				areaReginCode = cont.getId();
				return cont.getId();
			}
		}

		areaReginCode = "0";
		return "0";
	}


	/**
	 * Builds regionId#text#text#text, so region 12 and the text "Gate" give "12#Gate#Gate#Gate".
	 */
	private String creatAutoCompteLandMark() {

		String landMark = autoLandMark.getText().toString().trim();

		String name = landMark + "#" + landMark + "#" + landMark;

		return areaReginCode + "#" + name;

	}

	/**
	 * Builds countryId#1#text#text#text, so country 5 and the text "Park" give
	 * "5#1#Park#Park#Park".
	 */
	private String creatAutoCompteCountryCode() {
		
		String area = autoAreaRegion.getText().toString().trim();
		
		String name = area + "#" + area + "#" + area;
		
		return countryID + "#" + "1" + "#" + name;
	}
	
	
	/**
	 * Leaves countryID unchanged when no country is checked.
	 */
	private void findCountrCode() {
		for(Country cont: cList) {
			if(cont.isChecked()) {
				countryID = cont.getId();
				return;
			}
		}
	}

	/**
	 * Looks up every view the screen uses and sets their fonts; onCreate runs it twice, and the
	 * fonts take effect on the second pass, once roboto and robotoregular are loaded.
	 */
	private void findViewsIds() {
		
		v_postal_code=findViewById(R.id.v_postal_code);
		tv_postal_code=(TextView)findViewById(R.id.tv_postal_code);
		layNoInter = (LinearLayout) findViewById(R.id.layNoInternetPass);
		txtNoIntera = (TextView) findViewById(R.id.txtNoInternet);
		prgNoIntera = (ProgressBar) findViewById(R.id.prgNoInternet);
		lblNoIntera = (TextView) findViewById(R.id.lblNoInternet);
		laySave = (LinearLayout) findViewById(R.id.laySaveOp);

		lvTimeZone = (ListView)findViewById(R.id.lvTimeZone);
		lvCountryList = (ListView)findViewById(R.id.lvCountry);
		layProgress = (LinearLayout)findViewById(R.id.layProgressCountry);

		txtCountryName = (TextView)findViewById(R.id.txtCountryName);
		txtCountryName.setTypeface(roboto);

		txtTimeZoneName = (TextView)findViewById(R.id.txtTimeZone);
		txtTimeZoneName.setTypeface(roboto);

		autoAreaRegion = (AutoCompleteTextView)findViewById(R.id.edtAreaRegionName);
		autoAreaRegion.setTypeface(roboto);
		
		autoLandMark = (AutoCompleteTextView)findViewById(R.id.edtLandMark);
		autoLandMark.setTypeface(roboto);

		edtPostalCode=(EditText)findViewById(R.id.edtPostalCode);
		edtPostalCode.setTypeface(roboto);
		
		layAddresMode = (LinearLayout)findViewById(R.id.layAddressMode);
		layRegion = (LinearLayout)findViewById(R.id.layRegion);
		
		lvRegion = (ListView)findViewById(R.id.lvRegionName);
		txtRegionCancel = (TextView)findViewById(R.id.txtRegionCancel);
		txtRegionCancel.setTypeface(roboto);
		
		prgRegion = (ProgressBar)findViewById(R.id.prgRegion);
		
		layLandMark = (LinearLayout)findViewById(R.id.layLandMark);
		lvLandMark = (ListView)findViewById(R.id.lvLandMarkName);
		txtLandMarkCancel = (TextView)findViewById(R.id.txtLandMarkCancel);
		txtLandMarkCancel.setTypeface(roboto);
		prgLandMark = (ProgressBar)findViewById(R.id.prgLandMark);
		layBack = (LinearLayout)findViewById(R.id.layEditLocationBack);
		
		txtHead=(TextView)findViewById(R.id.txteditLoc);
		txtHead.setTypeface(robotoregular);
	}

	/**
	 * The null check lets these run before the button has been inflated.
	 */
	private void enableMenuSave() {
		if(laySaveBtn != null) {
			laySaveBtn.setEnabled(true);
			laySaveBtn.setBackgroundResource(R.drawable.round_button);
		}
	}

	private void disableMenuSave() {
		if(laySaveBtn != null) {
			laySaveBtn.setEnabled(false);
			laySaveBtn.setBackgroundResource(R.drawable.round_button_disable);
		}
	}
	
	/**
	 * Order matters: setCountryName must fill txtCountryName before findCountryChange compares it
	 * with the saved country, and the fields are filled before addTextChangeListner so prefilled
	 * text triggers no lookups. The selection placeholders and both suggestion lists are reset so
	 * picks from an earlier visit are not reused.
	 */
	private void setAddressChangeMode() {

		enableMenuSave();
		showAddresMode();
		setCountryName();
		findCountryChange();
		
		setTimeZoneName();
		findCountrCode();

		reginSelected = "$$$$$$$$$";
		landMarkSelected = "$$$$$$$$$";

		if(reginList.size() > 0) reginList.clear();
		if(landMarkList.size() > 0) landMarkList.clear();

		addTextChangeListner();
		
		layRegion.setVisibility(View.GONE);
		layLandMark.setVisibility(View.GONE);
	}
	
	
	/**
	 * A country other than the saved one (ignoring case) empties the region, landmark and postal
	 * code fields; the same country restores the saved POSITIONLOCATION and LANDMARK. Returns
	 * whether the country changed.
	 */
	private boolean findCountryChange() {
		String newCountry = txtCountryName.getText().toString().trim();
		
		String oldCountry = commonSharedData.getSharedValue("AREANAMEVAR");
		if(!newCountry.equalsIgnoreCase(oldCountry)) {
			edtPostalCode.setText("");
			autoAreaRegion.setText("");
			autoLandMark.setText("");
			return true;
		} else {
			autoAreaRegion.setText(commonSharedData.getSharedValue("POSITIONLOCATION"));
			autoLandMark.setText(commonSharedData.getSharedValue("LANDMARK"));
			return false;
		}
	}
	
	/**
	 * Shows the checked country's name and returns its id, or "0" when none is checked;
	 * callAddressChange sends this return value as the country id.
	 */
	private String setCountryName() {
		for(Country cont: cList) {
			if(cont.isChecked()) {
				txtCountryName.setText(cont.getName().trim());
				return cont.getId();
			}
		}
		return "0";
	}

	/**
	 * Same as setCountryName for the time zone, whose returned id is sent first in the save.
	 */
	private String setTimeZoneName() {
		for(Country cont: tList) {
			if(cont.isChecked()) {
				txtTimeZoneName.setText(cont.getName().trim());
				return cont.getId();
			}
		}
		return "0";
	}
	
	/**
	 * Checks run in order and stop at the first failure, flagging that field: region empty,
	 * landmark empty, postal code empty while it is shown, then region or landmark rejected by
	 * commanMethod.isInteger.
	 */
	private void callAddressChange() {
		if(!commanMethod.isNetworkAvailableNot(this)){
			
			String areaName = autoAreaRegion.getText().toString().trim();

			if(areaName.equals("")) {
				autoAreaRegion.setError(getString(R.string.area_region_blank));
				return;
			}
			
			String landMark = autoLandMark.getText().toString().trim();

			if(landMark.equals("")) {
				autoLandMark.setError(getString(R.string.landmark_blank));
				return;
			}
			
			if(edtPostalCode.isShown()){
				String postal = edtPostalCode.getText().toString().trim();

				if(postal.equals("")) {
					edtPostalCode.setError(getString(R.string.postal_blank));
					return;
				}
			}

			if(commanMethod.isInteger(areaName)) {
				autoAreaRegion.setError(getString(R.string.please_enter_valid_text));
				return;
			}

			if(commanMethod.isInteger(landMark)) {
				autoLandMark.setError(getString(R.string.please_enter_valid_text));
				return;
			}
			
			// landMarkID becomes the first checked landmark suggestion's id, or "0" when the
			// landmark was typed freely; a null id or the text "null" also becomes "0".
			landMarkID = "0";

			for(Country cont: landMarkList) {
				if(cont.isChecked()) {
					landMarkID = cont.getId();	
					break;
				} else {
					landMarkID = "0";
				}
			}

			if(commanMethod.isNetworkAvailableNot(this))
				return;

			if(landMarkID == null)
				landMarkID = "0";
			else if(landMarkID.trim().equalsIgnoreCase("null")) {
				landMarkID = "0";
			}
			showProgress();
			// Sends the time-zone id, country id, region text, region id, landmark text and
			// landmark id; the reply arrives as task 3.
			updateService.updateLocation(setTimeZoneName(), setCountryName(), areaName, areaReginCode, landMark, landMarkID);
		}
	}
	
	/**
	 * hideProgress runs first for every reply. A null response shows a network-problem toast and
	 * nothing else; otherwise newlines are removed before the task id picks the handler.
	 */
	@Override
	public void onUpdateComplete(String response,boolean result,int taskId) {
		hideProgress();
		if (response == null) {
			MyToast.makeText(EditCountryName.this,getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
			return;
		}

		response = response.replaceAll("\n", "");


		// Only an exact "1" from the location save stores the location and closes the screen; any
		// other reply brings the address form back.
		if(taskId == 3 && !response.trim().equals("1")) {
			showAddresMode();
			MyToast.makeText(EditCountryName.this,getString(R.string.location_change_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Stores the new location under the keys this screen reads when it is next built, plus
		// COUNTRYID, which onBackButton uses, and the region and landmark ids, then closes.
		if(taskId == 3) {
			commonSharedData.saveSharedData("TIMEZONENAMEVAR", txtTimeZoneName.getText().toString().trim());
			commonSharedData.saveSharedData("COUNTRYID", countryID);
			
			commonSharedData.saveSharedData("AREANAMEVAR", txtCountryName.getText().toString().trim());
			commonSharedData.saveSharedData("POSITIONLOCATION", autoAreaRegion.getText().toString().trim());
			commonSharedData.saveSharedData("POSTALCODELANDMARKID", areaReginCode);
			commonSharedData.saveSharedData("LANDMARK", autoLandMark.getText().toString().trim());
			commonSharedData.saveSharedData("POSTALLANDVARID", landMarkID);
			
			commonSharedData.saveSharedData("SPECNAMEVAR", "noValue");
			
			finish();
		} else if(taskId == 21) {
			createTimeZoneList();
			setTimeAdapter();
			showTimeZone();
		} else if(taskId == 22) {
			hidePrgRegion();
			lvRegion.setClickable(true);
			if(result) {
				postalCode(response);
				setRegionAdapter();
			}
			
		} else if(taskId == 23) {
			hidePrgLandMark();
			lvLandMark.setClickable(true);
			if(result) {
				landMarkCode(response);
				setLandMarkAdapter();
			}
		}
	}

	/**
	 * Rebinds the landmark list after each reply. Picking a row stores its name in
	 * landMarkSelected before setting the field, so the landmark watcher ignores that text, and
	 * checks the row so callAddressChange sends its id.
	 */
	private void setLandMarkAdapter() {

	    CountryListAdapter adapter = new CountryListAdapter(this, R.layout.a_cons_update_country_list, landMarkList, editCountObje);

		lvLandMark.setAdapter(adapter);
		
		txtLandMarkCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layLandMark.setVisibility(View.GONE);
			}
		});
		
		lvLandMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				Country cont = landMarkList.get(position);

				landMarkSelected = cont.getName();		    	
		    	
		    	autoLandMark.setText(cont.getName());
		    
		    	
		    	layLandMark.setVisibility(View.GONE);
		    	
		    	cont.setChecked(true);
				landMarkList.set(position, cont);
			}
		});

	}

	/**
	 * Parses id=name pieces from the reply split on "#": "7=North#8=South" gives ids 7 and 8 named
	 * North and South. Pieces without "=" or of three characters or fewer, such as "1=A", are
	 * skipped, and the new rows replace the old ones in landMarkList.
	 */
	private void landMarkCode(String response) {

		ArrayList<Country> landMarkTemp = new ArrayList<Country>();

		ArrayList<String> res = commanMethod.splitString(response, "#");

		String[] areaDetail;

		for(int i = 0; i < res.size(); i++) {
			String detail = res.get(i);

			if(detail.contains("=")) {
				areaDetail = detail.split("=");

				if(detail.length() > 3) {
					Country landMark = new Country();

					landMark.setId(areaDetail[0].trim());
					landMark.setName(areaDetail[1].trim());

					landMarkTemp.add(landMark);
				}
			}

		}

		if(landMarkList.size() > 0) landMarkList.clear();

		landMarkList.addAll(landMarkTemp);
	}

	/**
	 * Opens the suggestion panel with its spinner while the request runs; hidePrgRegion swaps the
	 * spinner for the list.
	 */
	private void showPrgRegion() {
		
		if(!layRegion.isShown())
			layRegion.setVisibility(View.VISIBLE);
		
		if(!prgRegion.isShown())
			prgRegion.setVisibility(View.VISIBLE);
	}

	private void hidePrgRegion() {
		prgRegion.setVisibility(View.GONE);
		lvRegion.setVisibility(View.VISIBLE);
	}

	private void showPrgLandMark() {
		if(!layLandMark.isShown())
			layLandMark.setVisibility(View.VISIBLE);
		
		if(!prgLandMark.isShown())
			prgLandMark.setVisibility(View.VISIBLE);

	}

	private void hidePrgLandMark() {
		prgLandMark.setVisibility(View.GONE);
		lvLandMark.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebinds the region suggestions after each reply; the cancel label closes the panel without
	 * picking anything.
	 */
	private void setRegionAdapter() {

	    CountryListAdapter adapter = new CountryListAdapter(this, R.layout.a_cons_update_country_list, reginList, editCountObje);

		lvRegion.setAdapter(adapter);

		txtRegionCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layRegion.setVisibility(View.GONE);
			}
		});
		
		lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				Country cont = reginList.get(position);
		    	
		    	// Recording the name before setText makes the region watcher skip the change that
		    	// setText causes.
		    	reginSelected = cont.getName();
		    	
		    	autoAreaRegion.setText(cont.getName());
		    	layRegion.setVisibility(View.GONE);
				
		        // The picked id is kept for the save, which skips the postal code hidden below. The
		        // checked flag is what findRegionCode reads again when a landmark is typed.
		        cont.setChecked(true);
		        areaReginCode = cont.getId();
		        
				reginList.set(position, cont);
				
				edtPostalCode.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Same parsing as landMarkCode, but it fills reginList with region suggestions.
	 */
	private void postalCode(String response) {

		ArrayList<Country> regionTemp = new ArrayList<Country>();
		
		ArrayList<String> res = commanMethod.splitString(response, "#");

		String[] areaDetail;

		for(int i = 0; i < res.size(); i++) {
			String detail = res.get(i);
			
			if(detail.contains("=")) {
				areaDetail = detail.split("=");

				if(detail.length() > 3) {
					Country region = new Country();

					region.setId(areaDetail[0].trim());
					region.setName(areaDetail[1].trim());

					regionTemp.add(region);
				}
			}

		}

		if(reginList.size() > 0) reginList.clear();

		reginList.addAll(regionTemp);
	}

	/**
	 * Codes 0, 1 and 2 map to the offline, connecting and online states; other codes are ignored.
	 */
	@Override
	public void onNetworkStatusChanged(int statusCode) {
		if (statusCode == 0) {
			noInternetStatus();

		} else if (statusCode == 1) {
			connectingInternet();
		} else if (statusCode == 2) {
			internetAvailable();
		}
	}

	/**
	 * Re-registers and redraws the banner from the current state, since changes that happened
	 * while paused were not delivered.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NetworkDetector.netWorkStatus = this;
		checkInternetOption();
	}

	private void checkInternetOption() {
		if (commanMethod.isNetworkAvailableNot(EditCountryName.this)) {
			noInternetStatus();

		} else {
			internetAvailable();
		}
	}

	/**
	 * Clears the static listener so a paused screen gets no connectivity callbacks.
	 */
	@Override
	public void onPause() {
		super.onPause();
		NetworkDetector.netWorkStatus = null;
	}
	
	TextView txtNoIntera;
	ProgressBar prgNoIntera;
	TextView lblNoIntera;
	
	/**
	 * The null guard skips banner updates when the banner views were not found. Offline and
	 * connecting both disable Save, and internetAvailable enables it again.
	 */
	private void noInternetStatus() {
		if (txtNoIntera == null)
			return;
		
		layNoInter.setVisibility(View.VISIBLE);
		lblNoIntera.setVisibility(View.VISIBLE);
		prgNoIntera.setVisibility(View.GONE);
		txtNoIntera.setText(getString(R.string.msg_no_internet_access));
		
		disableMenuSave();
	}

	private void connectingInternet() {
		if (txtNoIntera == null)
			return;

		layNoInter.setVisibility(View.VISIBLE);
		lblNoIntera.setVisibility(View.GONE);
		prgNoIntera.setVisibility(View.VISIBLE);
		txtNoIntera.setText(getString(R.string.msg_connecting_to_internet));
		
		disableMenuSave();
	}

	private void internetAvailable() {
		if (txtNoIntera == null)
			return;

		layNoInter.setVisibility(View.GONE);
		
		enableMenuSave();
	}
}
