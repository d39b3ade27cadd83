/*
 * Sends profile edits and lookup requests for the current user to remote web methods and reports
 * each outcome through one UpdateProfileInterface listener, tagged with a numeric code. The four
 * update methods build the same sixteen-field, #-separated record from CommonSharedData values,
 * swap in the field being changed, set Vars.wsmServiceProcess and call web method 15. The
 * one-argument-pair constructor also requests the country and time-zone lists, whose parsed
 * name-to-id maps live in static fields shared by every instance and feed getTimeZoneId. Replies
 * arrive in onWebServiceResultComplete or onMultiWebServiceResultComplete, which route them by
 * method name, and update replies carry whatever upadteType the latest update call set.
 */
package com.garvolia.bloodgroup.comman;

import android.content.Context;

import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.webservice.MultiWebService;
import com.garvolia.bloodgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UpdateProfileService implements WebService.WebServiceInterface, MultiWebService.MultiWebServiceInterface {
	Context context = null;
	UpdateProfileInterface updateProfile = null;
	CommonSharedData commonSharedData = null;
	CommanMethod commanMethod = null;
	/**
	 * Code of the last update started: 1 blood group, 2 time zone, 3 location, 4 mobile number.
	 * Replies to method 15, and failures of methods other than 4 and 5, are reported with the
	 * value it holds when they arrive.
	 */
	int upadteType=0;
	/**
	 * Country name to id, rebuilt by breakCountry. It is static, so every instance reads and
	 * replaces the same map.
	 */
	static LinkedHashMap<String, String> countryLHM = new LinkedHashMap<String, String>();
	/**
	 * Time-zone name to id, rebuilt by breakCountryTimezone and read by getTimeZoneId. It is
	 * public and static, so all instances share one copy.
	 */
	public static LinkedHashMap<String, String> timeZoneLHM = new LinkedHashMap<String, String>();
	
	public UpdateProfileService(Context context, UpdateProfileInterface updateProfile) {
		this.context = context;
		commanMethod=new CommanMethod();
		commonSharedData=new CommonSharedData(this.context);
		this.updateProfile=updateProfile;
		// Starts the country and time-zone download at once, so getTimeZoneId can resolve a name
		// once that reply is parsed.
		callCountryAndTimeZone();
	}
	/**
	 * Same setup without the list download, so the static maps keep whatever an earlier instance
	 * loaded, or stay empty.
	 */
	public UpdateProfileService(Context context, UpdateProfileInterface updateProfile, boolean isTest) {
		this.context = context;
		commanMethod=new CommanMethod();
		commonSharedData=new CommonSharedData(this.context);
		this.updateProfile=updateProfile;
	}
	public void updateBloodGroup(String bloodGroup) {
		this.upadteType=1;
		String  zipCode="",value="",postalMain="";
		postalMain=commonSharedData.getSharedValue("POSTALCODELANDMARKID");
		// The stored postal landmark id counts as absent when it is "0" or, ignoring case, "null"
		// or "noValue", and the pin code is sent in its place.
		if (postalMain.equals("0") || postalMain.equalsIgnoreCase("null") || postalMain.equalsIgnoreCase("noValue")){
			zipCode=commonSharedData.getSharedValue("PINVAR");
		}else{
			zipCode=postalMain;
		}
		// Field order is the same in all four update methods: time-zone id, UIDVAR, ULIDVAR,
		// constant 1, country id, position, constant 0, postal code, landmark, POSTALLANDVARID,
		// blood-group id, mobile, first name, last name, display name, gender id. If the stored
		// time-zone name is not in timeZoneLHM, getTimeZoneId returns null and Java writes the
		// text null as the first field.
		value=getTimeZoneId()+"#"+
				commonSharedData.getSharedValue("UIDVAR")+"#"+
				commonSharedData.getSharedValue("ULIDVAR")+"#"+
				1+"#"+   
				commonSharedData.getSharedValue("COUNTRYID")+"#"+
				commonSharedData.getSharedValue("POSITIONLOCATION")+"#"+
				0+"#"+   
				zipCode+"#"+
				commonSharedData.getSharedValue("LANDMARK")+"#"+
				commonSharedData.getSharedValue("POSTALLANDVARID")+"#"+
				commanMethod.getBloodGroupID(bloodGroup)+"#"+
				commonSharedData.getSharedValue("MOBILE_CONS")+"#"+
				commonSharedData.getSharedValue("FNVAR")+"#"+
				commonSharedData.getSharedValue("LNVAR")+"#"+
				commonSharedData.getSharedValue("DISPLAYVAR")+"#"+
				commanMethod.getGenderId(commonSharedData.getSharedValue("PROFHEADLINEVAR"));
		
		// The global process flag is set even when the network check below stops the call.
		Vars.wsmServiceProcess = Defs.ALTERDATA;
		// The request goes out only when isNetworkAvailableNot returns false. Otherwise nothing is
		// sent and the listener never hears about this update.
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(15));
			commanMethod.callWebService(webs, 15, value);
		}
	}
	
	public void updateMobileNumber(String mobileNumber) {
		this.upadteType=4;
		String  zipCode="",value="",postalMain="";
		
		postalMain=commonSharedData.getSharedValue("POSTALCODELANDMARKID");
		if (postalMain.equals("0") || postalMain.equalsIgnoreCase("null") || postalMain.equalsIgnoreCase("noValue")){
			zipCode=commonSharedData.getSharedValue("PINVAR");
		}else{
			zipCode=postalMain;
		}
		
		// The blood group comes from the stored WORKINGONVAR value, and the new number takes the
		// twelfth field in place of MOBILE_CONS.
		value=getTimeZoneId()+"#"+
				commonSharedData.getSharedValue("UIDVAR")+"#"+
				commonSharedData.getSharedValue("ULIDVAR")+"#"+
				1+"#"+   
				commonSharedData.getSharedValue("COUNTRYID")+"#"+
				commonSharedData.getSharedValue("POSITIONLOCATION")+"#"+
				0+"#"+   
				zipCode+"#"+
				commonSharedData.getSharedValue("LANDMARK")+"#"+
				commonSharedData.getSharedValue("POSTALLANDVARID")+"#"+
				commanMethod.getBloodGroupID(commonSharedData.getSharedValue("WORKINGONVAR")) +"#"+ 
				mobileNumber+"#"+
				commonSharedData.getSharedValue("FNVAR")+"#"+
				commonSharedData.getSharedValue("LNVAR")+"#"+
				commonSharedData.getSharedValue("DISPLAYVAR")+"#"+
				commanMethod.getGenderId(commonSharedData.getSharedValue("PROFHEADLINEVAR"));
		
		Vars.wsmServiceProcess = Defs.ALTERDATA;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(15));
			commanMethod.callWebService(webs, 15, value);
		}
	}
	
	
	public void updateLocation(String timeZoneId, String countryId, String postalPosition, String postalCode, String landMark,
			String postalLandmarkId) {
		this.upadteType=3;
		String value="";
		
		// Every location field comes from the caller instead of shared storage, so no postal-code
		// fallback applies, and the time-zone id is sent as given rather than looked up by name.
		value=timeZoneId+"#"+
				commonSharedData.getSharedValue("UIDVAR")+"#"+
				commonSharedData.getSharedValue("ULIDVAR")+"#"+
				1+"#"+   
				countryId+"#"+
				postalPosition+"#"+
				0+"#"+   
				postalCode+"#"+
				landMark+"#"+
				postalLandmarkId+"#"+
				commanMethod.getBloodGroupID(commonSharedData.getSharedValue("WORKINGONVAR")) +"#"+ 
				commonSharedData.getSharedValue("MOBILE_CONS")+"#"+
				commonSharedData.getSharedValue("FNVAR")+"#"+
				commonSharedData.getSharedValue("LNVAR")+"#"+
				commonSharedData.getSharedValue("DISPLAYVAR")+"#"+
				commanMethod.getGenderId(commonSharedData.getSharedValue("PROFHEADLINEVAR"));
		
		Vars.wsmServiceProcess = Defs.ALTERDATA;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(15));
			commanMethod.callWebService(webs, 15, value);
		}
	}
	
	public void updateTimeZone(String timeZoneId) {
		this.upadteType=2;
		String  zipCode="",value="",postalMain="";
		
		postalMain=commonSharedData.getSharedValue("POSTALCODELANDMARKID");
		if (postalMain.equals("0") || postalMain.equalsIgnoreCase("null") || postalMain.equalsIgnoreCase("noValue")){
			zipCode=commonSharedData.getSharedValue("PINVAR");
		}else{
			zipCode=postalMain;
		}
		
		// The caller's id goes straight into the first field, bypassing getTimeZoneId, while the
		// other fields repeat the stored profile.
		value=timeZoneId+"#"+
				commonSharedData.getSharedValue("UIDVAR")+"#"+
				commonSharedData.getSharedValue("ULIDVAR")+"#"+
				1+"#"+   
				commonSharedData.getSharedValue("COUNTRYID")+"#"+
				commonSharedData.getSharedValue("POSITIONLOCATION")+"#"+
				0+"#"+   
				zipCode+"#"+
				commonSharedData.getSharedValue("LANDMARK")+"#"+
				commonSharedData.getSharedValue("POSTALLANDVARID")+"#"+
				commanMethod.getBloodGroupID(commonSharedData.getSharedValue("WORKINGONVAR")) +"#"+ 
				commonSharedData.getSharedValue("MOBILE_CONS")+"#"+
				commonSharedData.getSharedValue("FNVAR")+"#"+
				commonSharedData.getSharedValue("LNVAR")+"#"+
				commonSharedData.getSharedValue("DISPLAYVAR")+"#"+
				commanMethod.getGenderId(commonSharedData.getSharedValue("PROFHEADLINEVAR"));
		
		Vars.wsmServiceProcess = Defs.ALTERDATA;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(15));
			commanMethod.callWebService(webs, 15, value);
		}
	}

	
	private void callCountryAndTimeZone() {
		// Returns silently when offline, so the static maps stay as last loaded or empty.
		if (commanMethod.isNetworkAvailableNot(context))
			return;
		String countryId, value="";
		try {
			countryId = commonSharedData.getSharedValue("COUNTRYID");
			// The request value is the stored country id followed by #1; for example, country 91
			// gives "91#1".
			value = countryId + "#" + "1";
			Vars.wsmServiceProcess = Defs.DROPDOWNSELECT;
			MultiWebService mwebs = new MultiWebService(this, Vars.webMethodName.get(16));
			// The reply comes back through onMultiWebServiceResultComplete, and any exception
			// while sending is only printed.
			new CommanMethod().callMultiWebService(mwebs, 16, 3, 17, "1", "1", value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Fetches time zones using a value the caller builds. The reply is parsed by
	 * breakCountryTimezone and ends in code 21.
	 */
	public void callTimeZoneService(String value) {
		Vars.wsmServiceProcess = Defs.DROPDOWNSELECT;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(17));
			commanMethod.callWebService(webs, 17, value);
		}
	}
	
	/**
	 * The reply is reported with code 22, whether it succeeds or fails.
	 */
	public void callAreaRegionService(String value) {
		Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(4));
			commanMethod.callWebService(webs, 4, value);
		}
	}
	
	/**
	 * The reply is reported with code 23, whether it succeeds or fails.
	 */
	public void callLandMarkService(String value) {
		Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
		if (!commanMethod.isNetworkAvailableNot(context)) {
			WebService webs = new WebService(this, Vars.webMethodName.get(5));
			commanMethod.callWebService(webs, 5, value);
		}
	}
	/**
	 * Sends UIDVAR#enc to method 18 without the network check the other calls make. Success is
	 * reported with code 80, failure with the current upadteType.
	 */
	public void callProfilePhotoChangeService(String enc){
		String value="";
		value = commonSharedData.getSharedValue("UIDVAR") + "#" + enc;
		Vars.wsmServiceProcess = Defs.INSERTDATA;
		CommanMethod commanMethod = new CommanMethod();
		WebService webs = new WebService(this, Vars.webMethodName.get(18));
		commanMethod.callWebService(webs,18, value);
	}

	@Override
	public void onWebServiceResultComplete(String result, String methodName) {
		// A null reply, the text "null", or a reply starting with ERROR is reported with
		// isComplete false. It gets code 23 for method 5, 22 for method 4 and upadteType
		// otherwise, so a failed time-zone or photo request carries the last update code.
		try{
		if (result == null) {
			if (methodName.equals(Vars.webMethodName.get(5))){
				updateProfile.onUpdateComplete(result, false, 23);
			}else if (methodName.equals(Vars.webMethodName.get(4))){
				updateProfile.onUpdateComplete(result, false, 22);
			}else{
			updateProfile.onUpdateComplete(result, false, upadteType);
			}
			return;
		}
		if (result.equals("null")) {
			if (methodName.equals(Vars.webMethodName.get(5))){
				updateProfile.onUpdateComplete(result, false, 23);
			}else if (methodName.equals(Vars.webMethodName.get(4))){
				updateProfile.onUpdateComplete(result, false, 22);
			}else{
			updateProfile.onUpdateComplete(result, false, upadteType);
			}
			
			
			return;
		}
		}catch (Exception e) {
			return;
		}
		if (result.startsWith("ERROR")) { 
			if (methodName.equals(Vars.webMethodName.get(5))){
				updateProfile.onUpdateComplete(result, false, 23);
			}else if (methodName.equals(Vars.webMethodName.get(4))){
				updateProfile.onUpdateComplete(result, false, 22);
			}else{
			updateProfile.onUpdateComplete(result, false, upadteType);
			}
			return;
		}
		// Success routing compares the trimmed configured names, unlike the failure checks above.
		// A method name that matches none of these branches gets no callback.
		if (Vars.webMethodName.get(15).trim().equals(methodName)){
			updateProfile.onUpdateComplete(result, true, upadteType); 
		}else if (Vars.webMethodName.get(17).trim().equals(methodName)){
			// Time-zone replies are parsed and reported with code 21 rather than upadteType.
			breakCountryTimezone(result);
		}else if (Vars.webMethodName.get(4).trim().equals(methodName)){
			updateProfile.onUpdateComplete(result, true, 22);
		}else if (Vars.webMethodName.get(5).trim().equals(methodName)){
			updateProfile.onUpdateComplete(result, true, 23);
		}else if (Vars.webMethodName.get(18).trim().equals(methodName)){
			updateProfile.onUpdateComplete(result, true, 80);
		}
		
	}

	private void postalCode(String result) {
		ArrayList<LinkedHashMap<String, String>> arrayListMain = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> lhmTemp = null;
		ArrayList<String> inputPostalCode = commanMethod.splitString(result, "#");
		for (int i = 0; i < inputPostalCode.size(); i++) {
			String temp = inputPostalCode.get(i);
			if (temp.contains("=")) {
				String[] data = temp.split("=");
				if (temp.length() > 3) {
					lhmTemp = new LinkedHashMap<String, String>();
					lhmTemp.put(data[0].trim(), data[1].trim());
					arrayListMain.add(lhmTemp);
				}
			}
		}
	}

	@Override
	public void onMultiWebServiceResultComplete(String result, String methodName) {
		// Unlike single calls, failures here are dropped without any callback, so a failed initial
		// list download never reaches the listener.
		if (result == null) {
			return;
		}
		try {
			if (result.equals("null")) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		if (result.startsWith("ERROR")) {
			return;
		}
		if (Vars.webMethodName.get(16).equals(methodName)) {
			breakCountryAndTimeZone(result);
		}
	}

	// The second section holds the country options, the third the time zones.
	private void breakCountryAndTimeZone(String result) {
		// Sections are split on the U+00A5 character, escaped for the splitter. The first section
		// is ignored, and a missing section is skipped.
		ArrayList<String> values = commanMethod.splitString(result, "\\"+"\u00a5");
		if (values.size() > 1) {
			breakCountry(values.get(1).trim());
		}
		if (values.size() > 2) {
			breakCountryTimezone(values.get(2).trim());
		}
	}

	private void breakCountry(String result) {
		if (result == null) {
			return;
		}
		if (result.equalsIgnoreCase("null")) {
			return;
		}
		if (result.equalsIgnoreCase("0")) {
			return;
		}
			result = commanMethod.convertSpecialChrLessThen(result);
			if (result == null) {
				return;
			}
			if (result.equalsIgnoreCase("null")) {
				return;
			}
			if (result.equalsIgnoreCase("0")) {
				return;
			}
			// Turns option markup into id|name# tokens; for example, <option
			// value='5'>Spain</option> becomes 5|Spain#, which yields the entry Spain -> 5, so the
			// map is keyed by display name.
			result = result.replaceAll("<option value='", "");
			result = result.replaceAll("'>", "|");
			result = result.replaceAll("</option>", "#");

			ArrayList<String> countryListT = commanMethod.splitString(result, "\\#");
			// The map is cleared only after the reply passes the checks above, so a rejected reply
			// leaves the old list in place.
			if (countryLHM.size() > 0) {
				countryLHM.clear();
			}
			for (String countryList : countryListT) {
				ArrayList<String> country = commanMethod.splitString(countryList, "\\|");
				// Pieces without a | are skipped, and a repeated name keeps the last id.
				if (country.size() > 1) {
					countryLHM.put(country.get(1).trim(), country.get(0).trim());
				}
			}
	}
	
	private void breakCountryTimezone(String result) {
		// A null, "null" or "0" reply reports code 21 with isComplete false and leaves the
		// previous map untouched.
		if (result == null) {
			updateProfile.onUpdateComplete("", false, 21);
			return;
		}
		if (result.equalsIgnoreCase("null")) {
			updateProfile.onUpdateComplete("", false, 21);
			return;
		}
		if (result.equalsIgnoreCase("0")) {
			updateProfile.onUpdateComplete("", false, 21);
			return;
		}
		ArrayList<String> timeZoneListT = commanMethod.splitString(result, "\\#");
		if (timeZoneLHM.size() > 0) {
			timeZoneLHM.clear();
		}
		for (String timeZoneEntry : timeZoneListT) {
			// Each entry is id=name and is stored as name -> id; for example, 7=Zone A gives Zone
			// A -> 7. Entries without = are skipped, and a repeated name keeps the last id.
			ArrayList<String> timeZone = commanMethod.splitString(timeZoneEntry, "\\=");
			if (timeZone.size() > 1) {
				timeZoneLHM.put(timeZone.get(1).trim(), timeZone.get(0).trim());
			}
		}
		// The success callback is sent only when a listener is set.
		if(updateProfile != null)
		updateProfile.onUpdateComplete("", true, 21);
	}
     /**
      * Looks up the stored time-zone name in the shared map and returns its id, or null when the
      * name is missing or the map is not yet loaded.
      */
     public String getTimeZoneId(){
    	 return  timeZoneLHM.get(commonSharedData.getSharedValue("TIMEZONENAMEVAR"));
     }
	/**
	 * One listener receives every result. updateType is 1 to 4 for the matching update, 21 for the
	 * time-zone list, 22 for area regions, 23 for landmarks and 80 for the photo. result is the
	 * raw reply, or empty for code 21.
	 */
	public interface UpdateProfileInterface {
		void onUpdateComplete(String result, boolean isComplete, int updateType);
	}
}
