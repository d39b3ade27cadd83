/*
 * Shows the signed-in user's stored profile (blood group, time zone, country, area, landmark,
 * mobile) from shared preferences and lets the user change it. Tapping a row opens a blood-group
 * or time-zone dialog, or starts an edit activity. The dialogs call back here, the change goes out
 * through UpdateProfileService, and onUpdateComplete either stores the new value or restores the
 * stored one. Pull-to-refresh calls web method 19 with the stored email, and the "#"-separated
 * reply is checked for a login code, saved to preferences and redrawn. setInitFieldData is the one
 * path from stored values to the views, and row taps are switched off while an update runs.
 */
package com.garvolia.bloodgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.base.BaseActivity;
import com.garvolia.bloodgroup.comman.BloodGroupChangeAlert;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.comman.EditCountryName;
import com.garvolia.bloodgroup.comman.EditMobileNumber;
import com.garvolia.bloodgroup.comman.TimeZoneChangeAlert;
import com.garvolia.bloodgroup.comman.UpdateProfileService;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.design.ProgressBarCircularIndeterminate;
import com.garvolia.bloodgroup.webservice.WebService;

import java.util.ArrayList;

public class MyProfile extends BaseActivity implements View.OnClickListener,UpdateProfileService.UpdateProfileInterface,BloodGroupChangeAlert.BGUpdateInterface,TimeZoneChangeAlert.TimeZoneUpdateInterface,WebService.WebServiceInterface{
	/**
	 * Tappable rows; setOnClick and removeOnClick attach or detach this activity as their
	 * listener.
	 */
	RelativeLayout relMob,relBG,relcountry,relArea,relLandMark,relTimezone;
	/**
	 * txtAreaRegion1 and txtLandMark1 are alternate views for long values; setInitFieldData fills
	 * both of each pair and shows one.
	 */
	TextView txtMob,txtBlood,txtCountry,txtAreaRegion,txtLandMark,txtTimeZone,lblBloodGroup,lblMobileNumber,lblCountry,lblAreaRegion,lblLandmark,lblTimeZone,txtAreaRegion1,txtLandMark1,txtMy,txtInternet;
	/**
	 * layInter is the no-internet banner toggled by checkInternetAccess.
	 */
	LinearLayout layInter,layBack;
	ProgressBarCircularIndeterminate pbbar;
	CommanMethod commanMethod=null;
	CommonSharedData commonSharedData=null;
	UpdateProfileService updateProfileService;
	Context context;
	Typeface robotoregular,roboto;
	SwipeRefreshLayout swipeView=null;
	/**
	 * The typefaces must load before findviewByIds, which applies them, and the views must be
	 * found before setOnClick and setInitFieldData use them. The closing internet check only shows
	 * the banner or toast, since onCreate ends either way.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		robotoregular=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		roboto=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		context=this;
		commanMethod=new CommanMethod();
		commonSharedData=new CommonSharedData(MyProfile.this);
		updateProfileService=new UpdateProfileService(MyProfile.this, MyProfile.this);
		findviewByIds();
		setOnClick();
		setInitFieldData();
		if(!checkInternetAccess()){
			return;
		}
		
	}
	/**
	 * isNetworkAvailableNot returns true when there is no network, so that branch shows the banner
	 * and a toast and returns false; otherwise the banner is hidden and true is returned.
	 */
	private boolean checkInternetAccess(){
		if(new CommanMethod().isNetworkAvailableNot(MyProfile.this))
		{   layInter.setVisibility(View.VISIBLE);
			MyToast.makeText(MyProfile.this, getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		}
		else
		{   layInter.setVisibility(View.GONE);
			return true;
		}
	}
	/**
	 * setInitFieldData fills mrn, Email, Fname, Lname, Dob and gender from preferences on each
	 * redraw.
	 */
	String mrn="";
	String Email="";
	String Fname="";
	String Lname="";
	String Dob="";
	String blood="";
	String gender="";
	String timezone="";
	String country="";
	String region="";
	String landmark="";
	String mobile="";
	
	/**
	 * With no network the refresh spinner is stopped and nothing is sent. Otherwise the spinner
	 * stays on, Vars.wsmServiceProcess is set to RETRIEVEDATA, and web method index 19 is called
	 * with the email; onWebServiceResultComplete receives the reply and stops the spinner.
	 */
	private void callSuperLoginRR(String emailid){
		if(!checkInternetAccess()){
			swipeView.setRefreshing(false);
			return;
		}
		swipeView.setRefreshing(true);
		Vars.wsmServiceProcess=Defs.RETRIEVEDATA;
		CommanMethod commanMethod=new CommanMethod();
		WebService webService=new WebService(MyProfile.this, Vars.webMethodName.get(19));
		commanMethod.callWebService(webService, 19, emailid);
	}
	
	/**
	 * Finds every view and applies the fonts, so robotoregular and roboto must already be loaded.
	 * The back row closes the screen, and a swipe refetches the profile for the stored EMAILID.
	 */
	private void findviewByIds(){
		txtMy=(TextView)findViewById(R.id.txtmypro);
		txtMy.setTypeface(robotoregular);
		layBack=(LinearLayout)findViewById(R.id.layProfileBack);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  finish();	
			}
		});
		swipeView=(SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_green_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				callSuperLoginRR(commonSharedData.getSharedValue("EMAILID"));
			}
		});
		
		relBG=(RelativeLayout)findViewById(R.id.relBLoodGroup);
		relMob=(RelativeLayout)findViewById(R.id.relMobileNumber);
		relcountry=(RelativeLayout)findViewById(R.id.relCountry);
		relArea=(RelativeLayout)findViewById(R.id.relAreaRegion);
		relLandMark=(RelativeLayout)findViewById(R.id.relLandmark);
		relTimezone=(RelativeLayout)findViewById(R.id.relTimeZone);
		pbbar=(ProgressBarCircularIndeterminate)findViewById(R.id.prgMyProfile);
		txtBlood=(TextView)findViewById(R.id.txtBloodGroup);
		txtBlood.setTypeface(roboto);
		txtMob=(TextView)findViewById(R.id.txtMobileNumber);
		txtMob.setTypeface(roboto);
		txtCountry=(TextView)findViewById(R.id.txtCountry);
		txtCountry.setTypeface(roboto);
		txtAreaRegion=(TextView)findViewById(R.id.txtAreaRegion);	
		txtAreaRegion.setTypeface(roboto);
		txtAreaRegion1=(TextView)findViewById(R.id.txtAreaRegion1);
		txtAreaRegion1.setTypeface(roboto);
		txtLandMark=(TextView)findViewById(R.id.txtLandMark);	
		txtLandMark.setTypeface(roboto);
		txtLandMark1=(TextView)findViewById(R.id.txtLandMark1);
		txtLandMark1.setTypeface(roboto);
		txtTimeZone=(TextView)findViewById(R.id.txtTimeZone);
		txtTimeZone.setTypeface(roboto);
		lblBloodGroup=(TextView)findViewById(R.id.mbp);
		lblBloodGroup.setTypeface(roboto);
		lblMobileNumber=(TextView)findViewById(R.id.mmn);	
		lblMobileNumber.setTypeface(roboto);
		lblCountry=(TextView)findViewById(R.id.mcy);
		lblCountry.setTypeface(roboto);
		lblAreaRegion=(TextView)findViewById(R.id.txtma);
		lblAreaRegion.setTypeface(roboto);
		lblLandmark=(TextView)findViewById(R.id.txtml);
		lblLandmark.setTypeface(roboto);
		lblTimeZone=(TextView)findViewById(R.id.mtz);
		lblTimeZone.setTypeface(roboto);
		layInter=(LinearLayout)findViewById(R.id.layNoInternetProf);
		txtInternet=(TextView)findViewById(R.id.txtNoInternetFoundProf);
       	}
	
	/**
	 * Redraws the screen from preferences only; it sends no request. It is rerun after each edit
	 * activity, each refresh reply and each accepted time-zone change.
	 */
	private void setInitFieldData(){
		String photoUrl="";
		mrn=commonSharedData.getSharedValue("CREATIONVAR");
		Email=commonSharedData.getSharedValue("EMAILID");
		Fname=commonSharedData.getSharedValue("FNVAR");
		Lname=commonSharedData.getSharedValue("LNVAR");
		Dob=commonSharedData.getSharedValue("DISPLAYVAR");
		// The stored DISPLAYVAR date is reformatted by setInitDate before being kept in Dob.
		Dob=commanMethod.setInitDate(Dob);
		gender=commonSharedData.getSharedValue("PROFHEADLINEVAR");
		txtBlood.setText(commonSharedData.getSharedValue("WORKINGONVAR"));
		txtTimeZone.setText(commonSharedData.getSharedValue("TIMEZONENAMEVAR"));
		txtCountry.setText(commonSharedData.getSharedValue("AREANAMEVAR"));
		String areaRegion=commonSharedData.getSharedValue("SPECNAMEVAR");
        // "null", "noValue" or "0" in any case means no area name, so only POSITIONLOCATION is
        // shown; otherwise both are joined, for example "North" and "Zone 4" give "North (Zone
        // 4)", 14 characters.
        if(areaRegion.equalsIgnoreCase("null") ||areaRegion.equalsIgnoreCase("noValue") || areaRegion.equalsIgnoreCase("0"))
         {
        	 areaRegion=commonSharedData.getSharedValue("POSITIONLOCATION");
         }else{
        	 areaRegion=areaRegion+" ("+ commonSharedData.getSharedValue("POSITIONLOCATION")+")";
         }
        // Long texts go to the multi-line views
        if(areaRegion.length()>20){
        	txtAreaRegion1.setText(areaRegion);
        	txtAreaRegion.setText(areaRegion);
        	txtAreaRegion.setVisibility(View.GONE);
        	txtAreaRegion1.setVisibility(View.VISIBLE);
        }else{
        	txtAreaRegion.setText(areaRegion);
        	txtAreaRegion1.setText(areaRegion);
        	txtAreaRegion1.setVisibility(View.GONE);
        	txtAreaRegion.setVisibility(View.VISIBLE);
        }
		// The landmark uses 25 characters as its cutoff: a 30-character landmark is shown in
		// txtLandMark1 and txtLandMark is hidden.
		if(commonSharedData.getSharedValue("LANDMARK").length()>25){
			txtLandMark1.setText(commonSharedData.getSharedValue("LANDMARK"));
			txtLandMark.setText(commonSharedData.getSharedValue("LANDMARK"));
			txtLandMark1.setVisibility(View.VISIBLE);
			txtLandMark.setVisibility(View.GONE);
		}else{
			txtLandMark.setText(commonSharedData.getSharedValue("LANDMARK"));
			txtLandMark1.setText(commonSharedData.getSharedValue("LANDMARK"));
			txtLandMark.setVisibility(View.VISIBLE);
			txtLandMark1.setVisibility(View.GONE);
		}
		txtMob.setText(commonSharedData.getSharedValue("MOBILE_CONS"));
		photoUrl=commonSharedData.getSharedValue("MY_PHOTO");
		if(photoUrl.equalsIgnoreCase("noValue")){
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==relBG){
			BloodGroupChangeAlert  bgAlert=new BloodGroupChangeAlert(MyProfile.this, txtBlood.getText().toString().trim(),MyProfile.this);
			bgAlert.show();
		}else if(v==relcountry){
			startActivityForResult(new Intent(context,EditCountryName.class),101);
		}else if(v==relLandMark){
			startActivityForResult(new Intent(context,EditCountryName.class),101);
		}else if(v==relMob){
			startActivityForResult(new Intent(context,EditMobileNumber.class),103);
		}else if(v==relTimezone){ 
			TimeZoneChangeAlert timeZoneChangeAlert=new TimeZoneChangeAlert(context, MyProfile.this);
			timeZoneChangeAlert.show();
		}else if(v==relArea){
			startActivityForResult(new Intent(context,EditCountryName.class),101);
		}
	}

	/**
	 * Removing the row listeners while the bar shows keeps a second edit from starting before
	 * onUpdateComplete calls hideMainProgress.
	 */
	private void showMainProgess(){
		pbbar.setVisibility(View.VISIBLE);
		removeOnClick();
	}
	private void hideMainProgress(){
		pbbar.setVisibility(View.GONE);
		setOnClick();
	}
	private void setOnClick(){
		relMob.setOnClickListener(MyProfile.this);
		relBG.setOnClickListener(MyProfile.this);
		relcountry.setOnClickListener(MyProfile.this);
		relArea.setOnClickListener(MyProfile.this);
		relLandMark.setOnClickListener(MyProfile.this);
		relTimezone.setOnClickListener(MyProfile.this);
	}
	private void removeOnClick(){
		relMob.setOnClickListener(null);
		relBG.setOnClickListener(null);
		relcountry.setOnClickListener(null);
		relArea.setOnClickListener(null);
		relLandMark.setOnClickListener(null);
		relTimezone.setOnClickListener(null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setInitFieldData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Maps fixed reply positions to preference keys; positions 0, 9 and 23 are not stored. Indexes
	 * up to 22 are read without checks, which holds because breakLoginData only calls this for 23
	 * or more entries. Later fields are saved only when present, so a shorter reply keeps the
	 * older stored values.
	 */
	private void savedDataInSharedPrf(ArrayList<String> values){
		commonSharedData.saveSharedData("LANGVAR", values.get(1));
		commonSharedData.saveSharedData("UIDVAR", values.get(2));
		commonSharedData.saveSharedData("ULIDVAR", values.get(3));
		commonSharedData.saveSharedData("MEMTYPEIDVAR", values.get(4));
		commonSharedData.saveSharedData("POSTALLANDVARID", values.get(5));
		commonSharedData.saveSharedData("LANDMARKIDVAR", values.get(6));
		commonSharedData.saveSharedData("PINVAR", values.get(7));
		commonSharedData.saveSharedData("AREACODEVAR", values.get(8));
		commonSharedData.saveSharedData("SYSVAR", values.get(10));
		commonSharedData.saveSharedData("FNVAR", values.get(11));
		commonSharedData.saveSharedData("LNVAR", values.get(12));
		commonSharedData.saveSharedData("DISPLAYVAR", values.get(13));
		commonSharedData.saveSharedData("PROFHEADLINEVAR", values.get(14));
		commonSharedData.saveSharedData("WORKINGONVAR", values.get(15));
		commonSharedData.saveSharedData("SYSNAMEVAR", values.get(16));
		commonSharedData.saveSharedData("SPECNAMEVAR", values.get(17));
		commonSharedData.saveSharedData("AREANAMEVAR", values.get(18));
		commonSharedData.saveSharedData("COUNTRYVAR", values.get(19));
		commonSharedData.saveSharedData("CREATIONVAR", values.get(20));
		commonSharedData.saveSharedData("TIMEZONENAMEVAR", values.get(21));
		commonSharedData.saveSharedData("TIMEZONEOFFSETVAR", values.get(22));
		// A 26-entry reply saves COUNTRYID from index 24 and LANDMARK from 25, but not
		// POSITIONLOCATION or MOBILE_CONS.
		if(values.size()>24){
		commonSharedData.saveSharedData("COUNTRYID", values.get(24));
		}
		if(values.size()>25){
			commonSharedData.saveSharedData("LANDMARK", values.get(25));
		}
		if(values.size()>27){
			commonSharedData.saveSharedData("POSITIONLOCATION", values.get(27));
		}
		if(values.size()>28){
			commonSharedData.saveSharedData("MOBILE_CONS", values.get(28));
		}
	// A list of 27 entries saves POSTALCODELANDMARKID here, then throws on get(27), and the
	// exception is ignored. With 28 or more entries, the POSITIONLOCATION saved above is replaced
	// by a copy where each "&amp;" becomes " & ".
	try{
		commonSharedData.saveSharedData("POSTALCODELANDMARKID", values.get(26));
		String address=values.get(27).replaceAll("&amp;"," & ");
		commonSharedData.saveSharedData("POSITIONLOCATION", address);
		}catch(Exception e){}
	}
	@Override
	public void onUpdateComplete(String Response, boolean isPass, int dataContain) {
		hideMainProgress();
		if(Response==null){
			MyToast.makeText(context,getString(R.string.msg_no_internet_access),Toast.LENGTH_SHORT).show();
		}else{
			// Newlines are removed so a reply such as "1\n" compares equal to "1".
			Response=Response.replaceAll("\n","");
			if(Response.trim().equals("1")){
			}
			if(isPass){
				if(dataContain==1){
					// The view already holds the chosen group, because onBGUpdateInterface set it
					// right after sending the request.
					commonSharedData.saveSharedData("WORKINGONVAR", txtBlood.getText().toString().trim());
				}else if(dataContain==2){
					// Unlike the blood group, the time zone is only stored when the reply is
					// exactly "1"; the redraw that follows shows the stored name, reverting the
					// view when nothing was saved.
					String success=Response.trim().replaceAll("\n", "");
					if(success.equals("1")){
						commonSharedData.saveSharedData("TIMEZONENAMEVAR", txtTimeZone.getText().toString().trim());
					}
					setInitFieldData();
				}
			}else{
				if(dataContain==1){
					txtBlood.setText(commonSharedData.getSharedValue("WORKINGONVAR"));
				}else if(dataContain==2){
					txtTimeZone.setText(commonSharedData.getSharedValue("TIMEZONENAMEVAR"));
				}
			}
		}
	}
	@Override
	public void onBGUpdateInterface(boolean isPass,String bloodgroup) {
		if(isPass){
			if(commanMethod.isNetworkAvailableNot(context))
			{
				return;
			}
			showMainProgess();
			updateProfileService.updateBloodGroup(bloodgroup.trim());
			txtBlood.setText(bloodgroup.trim());
			
		}
	}
	@Override
	public void onTimeZoneUpdateInterface(boolean isPass, String timeZoneId,String timeZoneName) {
		if(commanMethod.isNetworkAvailableNot(context))
		{
			return;
		}
		
		if(isPass){
			if(timeZoneId!=null){
				showMainProgess();
				txtTimeZone.setText(timeZoneName.trim());
				updateProfileService.updateTimeZone(timeZoneId);
			}
		}
	}
	@Override
	public void onWebServiceResultComplete(String result, String methodName) {
		if(result==null){
			if(swipeView!=null)
				swipeView.setRefreshing(false);
			MyToast.makeText(context, getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
			return;
		}
		if(result.equals("null")){
			if(swipeView!=null){
				swipeView.setRefreshing(false);
			}
			return;
		}
		breakLoginData(result.trim(),commonSharedData.getSharedValue("EMAILID"));
		
		if(swipeView!=null){
			swipeView.setRefreshing(false);
		}
	}
	private void breakLoginData(String dataString,String emailId){
		// Fields are split on "#". The screen is redrawn even when the login code fails or the
		// reply is shorter than a login record, so it still shows the stored values.
		ArrayList<String> valuesList=new CommanMethod().splitString(dataString, "#");
		// The size check runs first, so actionOnLoginData reads index 4 and savedDataInSharedPrf
		// reads index 22 only when they exist. A 22-entry reply saves nothing and just redraws.
		boolean proceedStatus=	valuesList.size()>22 && actionOnLoginData(valuesList,emailId);
		if(proceedStatus){
		savedDataInSharedPrf(valuesList);
		}
		setInitFieldData();
	}
	// Field 4 of the response carries the login result code
	private boolean actionOnLoginData(ArrayList<String> valuesList,String emailId){
		// Codes 1 and 2 succeed, and 3 to 5 mark the login as failed. Any other code returns false
		// and leaves LoginStatus as it was. breakLoginData passes only lists of 23 or more entries.
		if(valuesList.get(4).equals("1")){
			// Success also rewrites EMAILID with the email the request was made for.
			commonSharedData.saveSharedData("LoginStatus", "success");
			commonSharedData.saveSharedData("LoginType", "1");
			commonSharedData.saveSharedData("EMAILID", emailId);
			return true;
		}else if(valuesList.get(4).equals("2")){
			commonSharedData.saveSharedData("LoginStatus", "success");
			commonSharedData.saveSharedData("LoginType", "2");
			commonSharedData.saveSharedData("EMAILID", emailId);
			return true;
		}else if(valuesList.get(4).equals("3")){
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}else if(valuesList.get(4).equals("4")){
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}else if(valuesList.get(4).equals("5")){
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}
		return false;
	}
}
