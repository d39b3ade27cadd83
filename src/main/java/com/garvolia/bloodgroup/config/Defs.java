/*
 * Shared constants for the web service: endpoint and namespace strings, the action names a request
 * can carry, default mail addresses and links, and a password rule. Most are compile-time
 * constants; WEB_SERVICE_URL and URL_SMS are read from system properties once, when the class
 * loads.
 */
package com.garvolia.bloodgroup.config;

public class Defs {

	/* WEB SERVICE DEFINE */
	public static final String URL_MAIN = " https://www.portal.example";
	/**
	 * The system properties anyblood.webservice.url and anyblood.sms.url point these at another
	 * server, such as the stand-in server on this machine.
	 */
	public static final String WEB_SERVICE_URL = System.getProperty("anyblood.webservice.url", "https://www.portal.example/GateKeeper/GatekeeperWS");
	public static final String URL_SMS = System.getProperty("anyblood.sms.url", "https://www.portal.example/SMSService/rs/sms");
	public static final String NAMESPACE = "http://keeper.gate/";
	public static final String METHOD_NAME = "mobileoperations";
	public static final String URL = "https://www.portal.example/GateKeeper/GatekeeperWS?op=nonserviceoperation";
	public static final String profilePhotoUrl = "https://www.portal.example/BLGenImageCompres/rs/ImageCompress/80/80/multipleFiles";

	/* WEB SERVICE METHOD ACTION */
	public static final String RETRIEVEDATA = "RETRIEVEDATA";
	public static final String ALTERDATA = "ALTERDATA";
	public static final String DELETEDATA = "DELETEDATA";
	/**
	 * CommonAlert stores this in Vars.wsmServiceProcess just before it sends its web-service
	 * request.
	 */
	public static final String INSERTDATA = "INSERTDATA";
	public static final String FORMFORMATION = "FORMFORMATION";
	public static final String DROPDOWNSELECT = "DROPDOWNSELECT";
	public static final String AUTOSUGGESTX = "AUTOSUGGESTX";
	public static final String AUTOSUGGEST = "AUTOSUGGEST";
	public static final String RETRIEVEDICOM = "RETRIEVEDICOM";
	public static final String SENDMAIL = "SENDMAIL";

	/* DEFAULT EMAIL LIST */
	public static final String EAMIL_TO_INOF = "\"Portal <info@vendor.example>\"";
	public static final String EAMIL_FROM = "\"Portal <noreply@portal.example>\"";

	public static final String EMAIL_URL_REGISTER = "https://www.portal.example/consumer/index.html?ID=" ;
	public static final String EMAIL_URL_REST_PASS = " https://www.portal.example/resetpassword.html?id=" ;
	public static final String EMAIL_INVITE_JOIN = " https://www.portal.example/invitejoinmdyantraprovider.html?A=" ;

	/**
	 * Holds only a path and query with no scheme or host, unlike the full links above it.
	 */
	public static final String EAMIL_CONSUMER_SEND_INVIT = "/inviteproviderinfo.html?ID=";

	/**
	 * When matched against a whole string, it needs at least one digit, one lowercase and one
	 * uppercase letter, and 6 to 12 characters of any kind. For example, "Abc123" matches, and
	 * "abc123" fails because it has no uppercase letter.
	 */
	public static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,12})"; 
}
