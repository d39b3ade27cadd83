/*
 * Dialog that lets the user pick a time zone. The constructor fetches the zones through
 * UpdateProfileService, using the stored country id, and keeps a progress layout visible
 * meanwhile. When the reply arrives with request code 21, onUpdateComplete builds the rows from
 * UpdateProfileService.timeZoneLHM, ticks the zone stored under TIMEZONENAMEVAR and sets the
 * adapter; it then shows the list. Tapping a row whose name is a map key dismisses the dialog and
 * passes the zone's id and name to the callback.
 */
package com.garvolia.bloodgroup.comman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.adapter.CountryListAdapter;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.model.Country;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TimeZoneChangeAlert extends Dialog implements UpdateProfileService.UpdateProfileInterface {
	Context context = null;
	Activity activity = null;
	LinearLayout layProgresss = null;
	ListView lvTimeZone = null;
	TextView tv_timezone;

	TimeZoneUpdateInterface  timeZoneUpdateInterface = null;
	UpdateProfileService updateService = null;
	CommonSharedData commonSharedData = null;
	CommanMethod commanMethod = null;

	/**
	 * -1 means no row matched the stored time zone name; otherwise it is that row's position in
	 * tList.
	 */
	int prevTimeZoneIndex = -1;
	/**
	 * Insertion order is kept, so the rows follow key order and row positions line up with tList
	 * indexes.
	 */
	LinkedHashMap<String, String> timezone = new LinkedHashMap<String, String>();
	ArrayList<Country> tList = new ArrayList<>();

	public TimeZoneChangeAlert(Context context,TimeZoneUpdateInterface timeZoneUpdateInterface) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_cons_update_time_zone);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setCancelable(true);
		this.activity = (Activity) context;
		this.timeZoneUpdateInterface = timeZoneUpdateInterface;
		commonSharedData = new CommonSharedData(context);
		commanMethod = new CommanMethod();
		updateService = new UpdateProfileService(context, this, false);
		findView();
		// The request starts during construction, before show() is called.
		callTimeZone();
	}

	private boolean checkInternetAccess() {
		if (new CommanMethod().isNetworkAvailableNot(context)) {
			MyToast.makeText(context, context.getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private void callTimeZone() {
		// When offline this only shows a toast; no request is sent and visibility stays as the
		// layout sets it.
		if (!checkInternetAccess()) {
			return;
		}
		hideTimezone();
		// Appends the literal suffix "#1" to the stored country id before sending it.
		String countryId = commonSharedData.getSharedValue("COUNTRYID")+ "#1";
		updateService.callTimeZoneService(countryId);

	}
	@Override
	public void show() {
		super.show();
		setOnClick();
	}
	@SuppressLint("ClickableViewAccessibility")
	private void setOnClick() {
		lvTimeZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Country country = tList.get(position);
				// Only names present in the map act; other taps are ignored.
				if(timezone.containsKey(country.getName())){
					country.setChecked(true);
					tList.set(position, country);
					// Moves the checked flag from the previously stored row to the tapped one.
					if(prevTimeZoneIndex != -1){
						Country prevCountry = tList.get(prevTimeZoneIndex);
						prevCountry.setChecked(false);
						tList.set(prevTimeZoneIndex, prevCountry);
					}
					String timeZoneId = timezone.get(country.getName());
					// Dismisses before notifying, passing the id looked up by the row name.
					dismiss();
					timeZoneUpdateInterface.onTimeZoneUpdateInterface(true, timeZoneId,country.getName());
				}
			}
		});
		tv_timezone.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a touch on the right-hand drawable closes the dialog
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Index 2 is the right drawable. With a 300px header and a 40px icon, a touch
					// at x >= 260 dismisses.
					if (event.getX() >= tv_timezone.getWidth() - tv_timezone.getCompoundDrawables()[2].getBounds().width())
					{
						dismiss();
						return true;
					}
				}
				return false;
			}
		});
	}

	private void findView() {
		lvTimeZone = (ListView) findViewById(R.id.lvTimeZone);
		layProgresss = (LinearLayout) findViewById(R.id.layProgressTimeZone);
		tv_timezone = (TextView) findViewById(R.id.tv_timezone);
	}

	private void showTimeZone() {
		lvTimeZone.setVisibility(View.VISIBLE);
		layProgresss.setVisibility(View.GONE);
	}

	private void hideTimezone() {
		lvTimeZone.setVisibility(View.GONE);
		layProgresss.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateComplete(String data, boolean value, int requestCode) {
		// Rows are rebuilt only for request code 21, but the list is shown for any reply.
		if (requestCode == 21) {
			createTimeZoneList();
			setTimeAdapter();
		}
		showTimeZone();
	}
	private void setTimeAdapter() {
		CountryListAdapter adapter = new CountryListAdapter(context,R.layout.a_cons_update_country_list, tList,null);
		lvTimeZone.setAdapter(adapter);
		// Scrolls to the row of the stored zone when there is one.
		if(prevTimeZoneIndex!= -1){
			lvTimeZone.setSelection(prevTimeZoneIndex);
		}
	}

	private void createTimeZoneList() {
		if(timezone.size() > 0){
			timezone.clear();
		}
		// From here on the field refers to the service's static map, not to a copy.
		timezone = UpdateProfileService.timeZoneLHM;
		String timeZoneName = commonSharedData.getSharedValue("TIMEZONENAMEVAR");
		if(tList.size() > 0){
			tList.clear();
		}
		for(String curTimeZoneName : timezone.keySet()){
			Country country = new Country();
			// The stored name is trimmed and compared ignoring case, e.g. "asia/kolkata " matches
			// "Asia/Kolkata".
			if(timeZoneName.trim().equalsIgnoreCase(curTimeZoneName)){
				country.setChecked(true);
			}else{
				country.setChecked(false);
			}
			country.setName(curTimeZoneName);
			country.setId(timezone.get(curTimeZoneName));
			tList.add(country);
			if(country.isChecked()){
				// Records the matching row's position, e.g. the third key gives 2.
				prevTimeZoneIndex = tList.indexOf(country);
			}
		}
	}

	public interface TimeZoneUpdateInterface{
		public void onTimeZoneUpdateInterface(boolean result,String timezoneId,String timeZoneName);
	}
}
