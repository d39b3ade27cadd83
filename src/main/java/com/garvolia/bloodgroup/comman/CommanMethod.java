/*
 * Gathers helpers used across the app: fixed lookups that turn blood group, age group, gender and
 * month labels into the codes or numbers sent to the server, date reformatting between
 * "yyyy-MM-dd" and "d Mon yyyy", input checks, hashing and Base64, keyboard and network helpers,
 * and building SOAP envelopes for the web service. Constructing an instance fills the shared
 * static Vars.webMethodName table, and createSopRequest and createSopRequestMultiWSM look method
 * names up there by integer request code. callWebService and callMultiWebService pack a request
 * code and its data into one "code%%%data" string, joining several requests with "###", and hand
 * it to an AsyncTask on the thread pool.
 */
package com.garvolia.bloodgroup.comman;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class CommanMethod {
	Pattern pattern;
	Matcher matcher;
	
	/**
	 * Filling Vars.webMethodName here means the request builders of any instance can resolve
	 * request codes; each construction puts the same twenty entries into the shared static table
	 * again.
	 */
	public CommanMethod() {
		addWebServiceMethod();
	}
	
	/************************************************************************
	 * <DD>
	 * Static values
	 * 
	 **********************************************************************/
	
	//getting blood group id
	public String getBloodGroupID(String bloodGroupName){
		// Null maps to "0"; known names are trimmed before comparing, and an unknown name comes
		// back unchanged and untrimmed, so callers may receive a label instead of a numeric ID.
		if(bloodGroupName == null){
			return "0";
		}else if(bloodGroupName.trim().equals("A+")){
			return "1";
		}else if(bloodGroupName.trim().equals("B+")){
			return "2";
		}else if(bloodGroupName.trim().equals("AB+")){
			return "3";
		}else if(bloodGroupName.trim().equals("O+")){
			return "4";
		}else if(bloodGroupName.trim().equals("O-")){
			return "5";
		}else if(bloodGroupName.trim().equals("AB-")){
			return "6";
		}else if(bloodGroupName.trim().equals("A-")){
			return "7";
		}else if(bloodGroupName.trim().equals("B-")){
			return "8";
		}else{
			return bloodGroupName;
		}
	}
	
	//setting blood group 
	public ArrayList<String> bloodGroupList() {
		// Order matches getBloodGroupID: the entry at position i has ID i + 1, e.g. "O-" at
		// position 4 maps to "5".
		ArrayList<String> bloodgrpList = new ArrayList<String>();
		
		bloodgrpList.add("A+");
		bloodgrpList.add("B+");
		bloodgrpList.add("AB+");
		bloodgrpList.add("O+");
		bloodgrpList.add("O-");
		bloodgrpList.add("AB-");
		bloodgrpList.add("A-");
		bloodgrpList.add("B-");
		
		return bloodgrpList;
	}
	
	//close softkeyboard
	public void closeSoftKeyBoard(Context context, AutoCompleteTextView search) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from the window that holds the given field, found through its
		// window token.
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}
	
	//getting age group id
	public String getAgeGroupID(String ageGroupName){
		// Null gives "" here, unlike the "0" from getBloodGroupID; matching is on the trimmed
		// label and unknown labels pass through unchanged.
		if(ageGroupName == null){
			return "";
		}else if(ageGroupName.trim().equals("0-5")){
			return "201";
		}else if(ageGroupName.trim().equals("6-15")){
			return "200";
		}else if(ageGroupName.trim().equals("16-25")){
			return "199";
		}else if(ageGroupName.trim().equals("26-35")){
			return "198";
		}else if(ageGroupName.trim().equals("36-45")){
			return "197";
		}else if(ageGroupName.trim().equals("46-55")){
			return "196";
		}else if(ageGroupName.trim().equals("56-65")){
			return "195";
		}else if(ageGroupName.trim().equals("66-75")){
			return "194";
		}else if(ageGroupName.trim().equals("76-85")){
			return "193";
		}else if(ageGroupName.trim().equals("86-95")){
			return "192";
		}else if(ageGroupName.trim().equals("96-105")){
			return "191";
		}else{
			return ageGroupName;
		}
	}
	
	//Age group
	public ArrayList<String> ageGroupList() {
		// IDs count down from 201: the entry at position i maps to 201 - i in getAgeGroupID, so
		// "36-45" at position 4 gives "197".
		ArrayList<String> ageList = new ArrayList<String>();
		
		ageList.add("0-5");
		ageList.add("6-15");
		ageList.add("16-25");
		ageList.add("26-35");
		ageList.add("36-45");
		ageList.add("46-55");
		ageList.add("56-65");
		ageList.add("66-75");
		ageList.add("76-85");
		ageList.add("86-95");
		ageList.add("96-105");
		
		return ageList;
	}
	
	//Gender
	public ArrayList<String> getGenderList(){
		ArrayList<String> genderList = new ArrayList<String>();
		genderList.add("Male");
		genderList.add("Female");
		return genderList;
	}
	
	//gender id
	public String getGenderId(String gender){
		
		// There is no null check or trim here: a null gender throws NullPointerException, and "
		// Male" with a leading space is returned as is rather than as "1".
		if(gender.equals("Male")){
			return "1";
		}else if(gender.equals("Female")){
			return "2";
		}else{
			return gender;
		}
	}

	//Rendom generater number 100000-9999998
	public String randomPasswordGenrate() {
		Random rand = new SecureRandom();
		// nextInt(9899999) yields 0 to 9899998, so the result spans 100000 to 9999998, six or
		// seven digits.
		int randomNumber = rand.nextInt(9899999) + 100000;
		return randomNumber + "";
	}
	
	//Getting Date from field
			public String getDateFromFieldWithoutMonthZero(String dateFormat) {
				try {
					// Expects "day Mon year" separated by single spaces, e.g. "5 Mar 2024" becomes
					// "2024-3-5" with no zero padding; a non-numeric day or year, fewer than three
					// parts, or null input all end in the catch and return null.
					ArrayList<String> dobParts = splitString(dateFormat, " ");
					int day = Integer.parseInt(dobParts.get(0));
					String month = dobParts.get(1);
					int year = Integer.parseInt(dobParts.get(2));
					// An unknown month word is not an error here: changeWordInMonth gives 0, so "5
					// Xyz 2024" becomes "2024-0-5".
					int mon = changeWordInMonth(month.trim());
					return year + "-" + mon + "-" + day;
				} catch (Exception ex) {
					return null;
				}
			}
			
			/**
			 * Matches case-sensitive three-letter English abbreviations, the inverse of
			 * changeMonthInWord; anything else, such as "jan" or "January", gives 0, and null
			 * throws.
			 */
			public int changeWordInMonth(String sMonth) {
				if (sMonth.equals("Jan")) {
					return 1;
				} else if (sMonth.equals("Feb")) {
					return 2;
				} else if (sMonth.equals("Mar")) {
					return 3;
				} else if (sMonth.equals("Apr")) {
					return 4;
				} else if (sMonth.equals("May")) {
					return 5;
				} else if (sMonth.equals("Jun")) {
					return 6;
				} else if (sMonth.equals("Jul")) {
					return 7;
				} else if (sMonth.equals("Aug")) {
					return 8;
				} else if (sMonth.equals("Sep")) {
					return 9;
				} else if (sMonth.equals("Oct")) {
					return 10;
				} else if (sMonth.equals("Nov")) {
					return 11;
				} else if (sMonth.equals("Dec")) {
					return 12;
				}
				return 0;
			}			
			
	

	/*
	 * convert html special character < >
	 */
	public String convertSpecialChrLessThen(String str){
		// Only these three entities are decoded, and &amp; and numeric references stay as they
		// are; the patterns hold no regex metacharacters, so replaceAll acts as a literal replace.
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&quot;", "\"");
		return str;	
	}
	
	public String convertOptionTag(String str) {
		// Flattens an HTML option list into "value|label#" records, e.g. "<option
		// value='3'>O+</option>" becomes " 3|O+#", with a leading space before each value.
		str = str.replaceAll("<option value='", " ");
		str = str.replaceAll("'>", "|");
		str = str.replaceAll("</option>", "#");
		return str;
	}
	
	/*
	 * check pattern if required 
	 */
	
	public boolean isAlphaNumaric(String code ){
		// find() succeeds on the first single ASCII letter or digit anywhere, so "a-" is true
		// while "-+" and "" are false; the whole string is not required to be alphanumeric.
		Pattern p = Pattern.compile("[a-zA-Z0-9]");
		Matcher m = p.matcher(code);
		return m.find();
	}
	
	/*
	 * conver in base64
	 */
	public String encodeBase64Text(String txt){
		// getBytes uses the platform default charset, and this encodeBase64 overload returns a
		// single unwrapped line.
		byte[] encodedBytes = Base64.encodeBase64(txt.getBytes());
		return new String(encodedBytes);
	}
	
	
	public boolean isInteger(String str) {
		try {
			// Any text that Double.parseDouble accepts counts as a number here, including "1.5", "
			// 7 " and "1e3".
			double d = Double.parseDouble(str);
		} catch (Exception nfe) {
			if (isAlphaNumaric(str)) {
				return false;
			}else{
				return true;
			}
		}
		return true;
	}

	/*
	 * email validate 
	 */
	public boolean emailValidator(final String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+"
				+ "(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]"
				+ "+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/*
	 * generate md5 hex string
	 */
	
	public String md5(String text) {
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the default charset, so the hash of non-ASCII text depends on it; null
			// text throws.
			md.update(text.getBytes());

			byte byteData[] = md.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
						.substring(1));
			}

			// Convert the byte to hex format
			StringBuffer hexString = new StringBuffer();
			// Each digest byte is masked to 0-255 and written as two lowercase hex digits with a
			// zero pad, e.g. byte 0x0a becomes "0a", so the 16-byte digest gives 32 characters.
			for (int i = 0; i < byteData.length; i++) {
				String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			md5 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	


	/*
	 * closing keyboard on request 
	 */
	public void closeSoftKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The isAcceptingText check skips the toggle when no field is taking input;
		// HIDE_IMPLICIT_ONLY hides only a keyboard that was shown implicitly.
		if (imm != null && imm.isAcceptingText()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	
	
 
	//internet check, check network enable or not
		public boolean isNetworkAvailableNot(Context context) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// Returns true when there is no active network and false when one exists; connection
			// state is not checked, so any active network counts.
			if (networkInfo != null) {
					return false;
				}else {
					return true;
				}
		}
		
		/**
		 * note:- for parallel process(backgroud process) of webService
		 * @param asyncTaskObject
		 * @param reqCode
		 * @param reqCode1 (negative for two requests only)
		 * @param reqCode2
		 * @param dataXml1
		 * @param dataXml2
		 * @param dataXml3
		 */
		@SuppressLint("NewApi")
		public void callMultiWebService(AsyncTask<String, ?, ?> asyncTaskObject, int reqCode,int reqCode1,int reqCode2,
				 String dataXml1,String dataXml2,String dataXml3) {
			// Three requests become "code%%%data###code1%%%data1###code2%%%data2".
			String request = reqCode+"%%%"+dataXml1 + "###" +reqCode1+"%%%"+ dataXml2 + "###" +reqCode2 + "%%%" + dataXml3;
			// A negative reqCode1 drops the third segment but keeps reqCode1 itself, e.g. 6, -1,
			// "a", "b" gives "6%%%a###-1%%%b".
			if (reqCode1 < 0) {
				request = reqCode+"%%%"+dataXml1 + "###" +reqCode1+"%%%"+ dataXml2;
			}

			// THREAD_POOL_EXECUTOR lets tasks run side by side instead of queuing on the serial
			// executor of AsyncTask; the packed string is the single task parameter, and each
			// AsyncTask instance can be executed only once.
			asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
			request);
		}
		@SuppressLint("NewApi")
		public void callWebService(AsyncTask<String, ?, ?> asyncTaskObject,int requestCode, String dataXml) {
			// A single request is packed as "code%%%data", e.g. 6 and "<x/>" give "6%%%<x/>".
			String request = requestCode + "%%%" + dataXml;
			asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
			request);
		}
		
		/**
		 * note:- for creating SOP XML format to send on the server
		 * @param dataXml (pass soap data)
		 * @param methodType (index in Vars.webMethodName)
		 */
		public String createSopRequest(String dataXml, int methodType) {
			// methodType is a key put by addWebServiceMethod, e.g. 6 resolves to "LOGINRR".
			String methodName = Vars.webMethodName.get(methodType);

			// For the insert, alter and delete processes, the fixed "#MOVEACTIONFORDRRR" suffix is
			// appended to the method name.
			if (Vars.wsmServiceProcess.equals(Defs.INSERTDATA) || Vars.wsmServiceProcess.equals(Defs.ALTERDATA)
					|| Vars.wsmServiceProcess.equals(Defs.DELETEDATA)) {

				methodName = methodName + "#MOVEACTIONFORDRRR";
			}

			// The trailer is the method name, the separator, then five fixed values joined by "#".
			String returnString = methodName + Vars.parameterSeparater + "" + "2" + "#"
					+ "1" + "#" + "1.0" + "#" + "APP_KEY_PLACEHOLDER" + "#" + "APP_SECRET_PLACEHOLDER";
			// The payload inside paramoperation is process, separator, data, separator, trailer;
			// dataXml is inserted without escaping, so it must already fit inside the envelope.
			String XMLDATA = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body> <mobileoperations xmlns=\"http://keeper.gate/\"><paramoperation xmlns=\"\">"
					+ Vars.wsmServiceProcess
					+ Vars.parameterSeparater
					+ dataXml
					+ Vars.parameterSeparater
					+ returnString
					+ "</paramoperation> </mobileoperations></soap:Body></soap:Envelope>";
			return XMLDATA;

		}
		
		public String findReturnTagData(String data) {
			// The 8 skips the length of "<return>"; only the first pair is read, and if either tag
			// is missing, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
			return data.substring(data.indexOf("<return>") + 8,
					data.indexOf("</return>"));
		}
		
		/*
		 * convert yyyy-MM-dd date into "d Mon yyyy"
		 */
		public String setInitDate(String date) {
			String initDate = date;
			// A null date falls back to today's date from getCurrentDate.
			if (initDate == null) {
				initDate = getCurrentDate();
			}
			initDate = initDate.trim();
			ArrayList<String> dateParts = splitString(initDate, "-");
			try {
				int year = Integer.parseInt(dateParts.get(0).trim());
				int month = Integer.parseInt(dateParts.get(1).trim());
				int day = Integer.parseInt(dateParts.get(2).trim());

				String mon = changeMonthInWord(month);
				// E.g. "2024-03-05" becomes "5 Mar 2024", since parsing drops leading zeros; a
				// month outside 1-12 yields an empty word and a double space.
				initDate = day + " " + mon + " " + year;

			} catch (Exception ex) {
				// Any parse failure or missing part returns the original, unformatted value passed
				// in.
				return date;
			}
			return initDate;
		}
		
		/*
		 * split string
		 */
		public ArrayList<String> splitString(String dataStr, String breaker) {
			try {
				ArrayList<String> strList = new ArrayList<String>();
				// split treats breaker as a regular expression, so "." or "|" would need escaping;
				// split drops trailing empty parts, and each kept part is trimmed; a null dataStr
				// ends in the catch and returns null.
				String[] str = dataStr.split(breaker);
				for (int i = 0; i < str.length; i++) {
					strList.add(str[i].trim());
				}
				return strList;
			} catch (Exception ex) {
				return null;
			}
		}
		
		/*
		 * get current date
		 */
		@SuppressLint("SimpleDateFormat")
		public String getCurrentDate() {
			Calendar c = Calendar.getInstance();
			// The date is formatted in the default time zone, and only the part before the space,
			// "yyyy-MM-dd", is kept.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = df.format(c.getTime());
			String temp[] = formattedDate.split(" ");
			return temp[0];
		}
		
		/*
		 * adding all method of web service in hash map
		 */
		public void addWebServiceMethod(){
			//adding methods  in hash map
			Vars.webMethodName.put(0, "GETFAMILYANDBONDRR");
			// Keys are the request codes that createSopRequest and createSopRequestMultiWSM
			// resolve, so changing a key changes which server method every caller using that code
			// reaches.
			Vars.webMethodName.put(1, "ADVSEACONSUMERAUX");
			Vars.webMethodName.put(2, "GETCONSUMERFORAUTOSUGGESTRR");
			Vars.webMethodName.put(3, "COUNTRYEE");
			Vars.webMethodName.put(4, "COUNTRYPOSTALCODEAUX");
			Vars.webMethodName.put(5, "POSTALLANDMARKAUX");
			Vars.webMethodName.put(6, "LOGINRR");
			Vars.webMethodName.put(7, "SENDMAIL");
			Vars.webMethodName.put(8, "PROVCONSUMERRR");
			Vars.webMethodName.put(9, "wcwonsumer");
			Vars.webMethodName.put(10, "CONSUMERBOARDINRR");
			Vars.webMethodName.put(11, "GETCONSUMERMOBILERR");
			Vars.webMethodName.put(12, "medicosms");
			Vars.webMethodName.put(13, "EMAILAVAILABILITYRR");
			Vars.webMethodName.put(14, "forgotpasswordmail");
			Vars.webMethodName.put(15, "SETALLCONSUMERLOCRR");
			Vars.webMethodName.put(16, "BLOODGROUP");
			Vars.webMethodName.put(17, "COUNTRYTIMEZONEE");
			Vars.webMethodName.put(18, "SAVEUIDIMAGERR");
			Vars.webMethodName.put(19, "SUPERLOGINRR");
			
		}
		
		
		/**
		 * note:- for convert image of string into bitmap  
		 * @param imageString(image in string)
		 */
		public Bitmap imageString_imageBs64Convert(String imageString) {

			try {
				
				// Text up to and including the first comma is dropped, e.g. a
				// "data:image/png;base64," prefix; with no comma, indexOf gives -1 and the whole
				// string is decoded.
				if (imageString.length() != 0) {
					
					int i = imageString.indexOf(",");
					String str = imageString.substring(i + 1);

					byte[] b = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
					ByteArrayInputStream imageStream = new ByteArrayInputStream(b);
					InputStream is = new BufferedInputStream(imageStream);

					// decodeStream returns null when the bytes are not an image, and null or
					// malformed Base64 input ends in the catch and also returns null.
					return BitmapFactory.decodeStream(is);
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		}
		
		/**
		 * note:- for creating multiple Web Service request on parallel
		 * make sure Vars.webMethodName already made
		 * @param dataXml1
		 * @param dataXml2
		 * @param dataXml3
		 * @param reqCode
		 * @param reqCode1
		 * @param reqCode2 (negative for two requests only)
		 */
		public String createSopRequestMultiWSM(String dataXml1, String dataXml2, String dataXml3, int reqCode ,
				int reqCode1,int reqCode2) {
			// web service data
			String returnString = "" + "2" + "#"
					+ "1" + "#" + "1.0" + "#" + "APP_KEY_PLACEHOLDER" + "#" + "APP_SECRET_PLACEHOLDER";
			// Each of the three fields holds parallel values joined by "¥" (processes, data,
			// method names), so position n in each belongs to the same request; the trailer omits
			// the method name because the names have their own field.
			String XMLDATA = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body> <mobileoperations xmlns=\"http://keeper.gate/\"><paramoperation xmlns=\"\">"
					+ Vars.wsmServiceProcess+ "¥"+Vars.wsmServiceProcess+ "¥"+Vars.wsmServiceProcess
					+ Vars.parameterSeparater
					+ dataXml1+ "¥"+ dataXml2+ "¥"+ dataXml3 + Vars.parameterSeparater 
					+ Vars.webMethodName.get(reqCode) + "¥"
					+ Vars.webMethodName.get(reqCode1) + "¥"
					+ Vars.webMethodName.get(reqCode2)
					+ Vars.parameterSeparater + returnString
					+ "</paramoperation> </mobileoperations></soap:Body></soap:Envelope>";
			// A negative reqCode2 switches to the two-request envelope, which leaves out dataXml3
			// and reqCode2.
			if (reqCode2 < 0) {
				String XMLDATA_TEMP = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body> <mobileoperations xmlns=\"http://keeper.gate/\"><paramoperation xmlns=\"\">"
						+ Vars.wsmServiceProcess+ "¥"+Vars.wsmServiceProcess
						+ Vars.parameterSeparater
						+ dataXml1+ "¥"+ dataXml2+ Vars.parameterSeparater 
						+ Vars.webMethodName.get(reqCode) + "¥"
						+ Vars.webMethodName.get(reqCode1)
						+ Vars.parameterSeparater + returnString
						+ "</paramoperation> </mobileoperations></soap:Body></soap:Envelope>";
				return XMLDATA_TEMP;
			} else {
				return XMLDATA;
			}
		}
		
		/*
		 * getting year between two date
		 */
		@SuppressLint("SimpleDateFormat")
		public int yearBetweenTwoDate(String dateOne, String dateTwo) {
			long totalyear;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = format.parse(dateOne);
				Date d2 = format.parse(dateTwo);
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c1.setTime(d1);
				c2.setTime(d2);
				// Whole calendar years, one less while d2 comes before d1's day in d2's year, so
				// leap days count.
				totalyear = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
				c1.set(Calendar.YEAR, c2.get(Calendar.YEAR));
				if (c1.after(c2))
					totalyear--;
				// E.g. from 2000-03-10 to 2020-03-09 the year difference is 20, and then
				// 2020-03-10 is after 2020-03-09, giving 19; a dateTwo in the same year or earlier
				// gives zero or a negative count.
				return (int)totalyear;
			} catch (Exception e) {
				// Unparsable input prints the stack trace and falls through to return 0.
				e.printStackTrace();
			}
			return 0;
		}
		
		/*
		 * create code to encrpt for sending on server
		 */
		public String do_ecryption(String plainString) {
			CryptoClass obj = new CryptoClass();
			// The key runs from 1 to 9; generatorkey turns it into a two-character token whose
			// first character goes before the Base64 text and second after, e.g. key 3 gives "s8"
			// and a result of the form "s...8", and reversegeneratorkey maps the pair back to the
			// key.
			int key = obj.rand_num();
			String rkey = obj.generatorkey(key);
			String code = obj.encode(plainString, key);
			String start = rkey.substring(0, 1);
			String end = rkey.substring(1, 2);
			byte[] txtByte = org.apache.commons.codec.binary.Base64.encodeBase64(code.getBytes());
			code = new String(txtByte);
			String masterCode = start + code + end;
			return masterCode;
		} 

		/**
		 * Months outside 1-12 give the empty string.
		 */
		public String changeMonthInWord(int monNum) {
			String monthInString = "";
			if (monNum == 1) {
				monthInString = "Jan";
			} else if (monNum == 2) {
				monthInString = "Feb";
			} else if (monNum == 3) {
				monthInString = "Mar";
			} else if (monNum == 4) {
				monthInString = "Apr";
			} else if (monNum == 5) {
				monthInString = "May";
			} else if (monNum == 6) {
				monthInString = "Jun";
			} else if (monNum == 7) {
				monthInString = "Jul";
			} else if (monNum == 8) {
				monthInString = "Aug";
			} else if (monNum == 9) {
				monthInString = "Sep";
			} else if (monNum == 10) {
				monthInString = "Oct";
			} else if (monNum == 11) {
				monthInString = "Nov";
			} else if (monNum == 12) {
				monthInString = "Dec";
			}
			return monthInString;
		}
	
		
}
