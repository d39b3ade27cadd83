/*
 * Signs a user in with an email address and a password. The login button or the GO key validates
 * both fields and then calls web method 6 with the trimmed address, Vars.dataSeparaterHash and an
 * MD5 of the password. The "#"-separated reply, or one passed in through the LoginData extra, is
 * split, and the field at index 4 decides the outcome: "2" opens MsgCompose and stores the session
 * in CommonSharedData, while "3" to "5" show a message and record a failed login. onCreate builds
 * the helpers and fonts before the views, and an earlier type-"2" success skips straight to
 * MsgCompose.
 */
package com.garvolia.bloodgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.ProgressBarBlack;
import com.garvolia.bloodgroup.webservice.WebService;

import java.util.ArrayList;

public class Login extends Activity implements WebService.WebServiceInterface {
	Button btnlogin;
	TextView txtHead, txtForgotPassword,txtLoginMsg,txtJoinUs,tv_already_account;
	EditText edtEmail,edtPassword;
	ProgressBarBlack prgBlack = null;
	String TAG="Login";
	Bundle extras =null;
	CommanMethod commanMethod ;
	Typeface robotoregular;
	Typeface robotolight;
	Typeface robotoMedium;
	
	CommonSharedData commonSharedData = null;
	/**
	 * These default to empty strings and are filled from the UID, NAME and BloodGP extras in
	 * getBundleData; on a type-"2" login they are forwarded to MsgCompose.
	 */
	String PatUId="",PatName="",PatBG="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_anyblood);

		// createReference must run first: findViews applies its typefaces and checkUserLoginStatus
		// reads its CommonSharedData.
		createReference();
	 	findViews();
	 	extras = getIntent().getExtras();
	 	// finish() inside this check does not end onCreate, so the remaining setup still runs.
	 	checkUserLoginStatus();
	 	getSocialData();
		setOnClick();
		getBundleData();
		// Other code can reach this activity through the static field.
		Vars.loginActivity = this;
	}

	

	private void findViews() {
		
		txtHead = (TextView)findViewById(R.id.txtHeadLogin);
		txtHead.setTypeface(robotoregular);

		edtEmail = (EditText)findViewById(R.id.edtEmail);
		edtEmail.setTypeface(robotolight);
		
		edtPassword = (EditText)findViewById(R.id.edtPassword);
		edtPassword.setTypeface(robotolight);

		txtForgotPassword = (TextView)findViewById(R.id.txtForgotPassword);
		txtForgotPassword.setTypeface(robotolight);

		
		txtLoginMsg = (TextView)findViewById(R.id.txtLoginMsg);
		txtLoginMsg.setTypeface(robotoregular);

		btnlogin = (Button)findViewById(R.id.txtLoginButton);
		
		txtJoinUs=(TextView)findViewById(R.id.txtJoinUs);
		txtJoinUs.setTypeface(robotolight);

		tv_already_account=(TextView)findViewById(R.id.tv_already_account);
		tv_already_account.setTypeface(robotolight);
		
	}

	 private void getSocialData() {
		 // A login passed in by another screen is processed only when both the LoginData and email
		 // extras are present.
		 if (extras != null){
			 String loginData=extras.getString("LoginData");
			   if(loginData != null)
			   {
				   String email=extras.getString("email");
				   if(email != null){
				   breakLoginData(loginData.trim(),email);
				   }
			   }
		   }	 
	}

	private boolean checkInternetAccess() {
		// isNetworkAvailableNot returns true when offline, and in that case a toast is shown and
		// false is returned.
		boolean isOffline = (new CommanMethod().isNetworkAvailableNot(this));
		if (isOffline) {
			Toast.makeText(this,
					getString(R.string.msg_no_internet_access),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	 public void onResume() {
	 super.onResume();
	}
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		// Each extra is read and trimmed only when present, so missing ones keep their
		// empty-string defaults.
		if (bundle != null) {
			if (bundle.get("UID") != null)
				this.PatUId = bundle.getString("UID").trim();
			if (bundle.get("NAME") != null)
				this.PatName = bundle.getString("NAME").trim();
			if (bundle.get("BloodGP") != null)
				this.PatBG = bundle.getString("BloodGP").trim();

		}

	}
	
	@Override
	public void onWebServiceResultComplete(String wsResponceResult, String webMethName) {
		// The progress popup closes before any branch, so even ignored or failed replies never
		// leave it showing.
		if(prgBlack != null)
		prgBlack.closeProgressPopup();
		if (wsResponceResult == null) {
			Toast.makeText( this,
					getString(R.string.msg_no_internet_access),
					Toast.LENGTH_SHORT).show();
			return;
		}else if (wsResponceResult.trim().equals("null")) {

			// A literal "null" text reply is dropped with no message to the user.
			return;
		} else if (wsResponceResult.equals("0")) {
			// If email id or password wrong
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.invalid_email_password));
			return;
		}
		// Only method 6 replies are parsed; the text typed in the email field is stored as the
		// account address.
		if (webMethName.equals(Vars.webMethodName.get(6))) {
			breakLoginData(wsResponceResult.trim(),edtEmail.getText().toString().trim());
		}
	}
	
	
   private void breakLoginData(String wsResponceResult,String email) {
	   ArrayList<String> loginData;
	   // For example, "x#en#17#3#2#..." splits into a list whose index 4 is "2", which
	   // actionOnLoginData treats as a successful login.
	   loginData = new CommanMethod().splitString(
		wsResponceResult, "#");
		 if(actionOnLoginData(loginData,email))
		 savedDataInSharedPrf(loginData);
	}
  
  
   private boolean actionOnLoginData(
	ArrayList<String> loginData,String email) {
	   // Index 4 is the member type, which savedDataInSharedPrf also stores as MEMTYPEIDVAR.
	   if (loginData.get(4).equals("2")) {
		    	finish();
				Intent msgCompose = new Intent(this, MsgCompose.class);
				msgCompose.putExtra("UID", PatUId);
				msgCompose.putExtra("NAME", PatName);
				msgCompose.putExtra("BloodGP", PatBG);
				startActivity(msgCompose);
				// checkUserLoginStatus reads these flags on a later launch; OldPassword stores the
				// MD5 of the trimmed password field.
				commonSharedData.saveSharedData("LoginStatus", "success");
				commonSharedData.saveSharedData("LoginType", "2");
				commonSharedData.saveSharedData("EMAILID",email);
				commonSharedData.saveSharedData("OldPassword",new CommanMethod().md5(edtPassword.getText().toString().trim()));
			
				return true;
		}else if (loginData.get(4).equals("3")) {
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.msg_login_provide_ass));
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}else if (loginData.get(4).equals("4")) {
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.msg_login_employee));
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}else if (loginData.get(4).equals("5")) {
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.msg_login_location_user));
			commonSharedData.saveSharedData("LoginStatus", "failed");
			return false;
		}else {
			// Any other member type shows nothing and saves nothing, so the LoginStatus from an
			// earlier run is left unchanged.
			return false;
		}
	}
	   
	/**
	 * Indexes 0, 9 and 23 are never stored. Indexes 1 to 8 and 10 to 22 are read without a size
	 * check, while the later ones are guarded.
	 */
	private void savedDataInSharedPrf(ArrayList<String> loginData) {
	commonSharedData.saveSharedData("LANGVAR", loginData.get(1));
	commonSharedData.saveSharedData("UIDVAR", loginData.get(2));
	commonSharedData.saveSharedData("ULIDVAR",loginData.get(3));
	commonSharedData.saveSharedData("MEMTYPEIDVAR", loginData.get(4));
	commonSharedData.saveSharedData("POSTALLANDVARID", loginData.get(5));
	commonSharedData.saveSharedData("LANDMARKIDVAR", loginData.get(6));
	commonSharedData.saveSharedData("PINVAR", loginData.get(7));
	commonSharedData.saveSharedData("AREACODEVAR", loginData.get(8));
	commonSharedData.saveSharedData("SYSVAR", loginData.get(10));
	commonSharedData.saveSharedData("FNVAR", loginData.get(11));
	commonSharedData.saveSharedData("LNVAR", loginData.get(12));
	commonSharedData.saveSharedData("DISPLAYVAR", loginData.get(13));
	commonSharedData.saveSharedData("PROFHEADLINEVAR", loginData.get(14));
	commonSharedData.saveSharedData("WORKINGONVAR", loginData.get(15));
	commonSharedData.saveSharedData("SYSNAMEVAR", loginData.get(16));
    commonSharedData.saveSharedData("SPECNAMEVAR", loginData.get(17));
	commonSharedData.saveSharedData("AREANAMEVAR", loginData.get(18));
	commonSharedData.saveSharedData("COUNTRYVAR", loginData.get(19));
	commonSharedData.saveSharedData("CREATIONVAR", loginData.get(20));
	commonSharedData.saveSharedData("TIMEZONENAMEVAR", loginData.get(21));
	commonSharedData.saveSharedData("TIMEZONEOFFSETVAR", loginData.get(22));
	// A size greater than n means index n exists; for example, a 25-field reply stores COUNTRYID
	// but not LANDMARK.
	if (loginData.size() > 24) {
		commonSharedData.saveSharedData("COUNTRYID", loginData.get(24));
	}
	if (loginData.size() > 25) {
		commonSharedData.saveSharedData("LANDMARK", loginData.get(25));
	}
	if (loginData.size() > 27) {
		commonSharedData.saveSharedData("POSITIONLOCATION", loginData.get(27));
	}
	if (loginData.size() > 28) {
		commonSharedData.saveSharedData("MOBILE_CONS", loginData.get(28));
	}
	// Index 26 is read only inside this try, so a shorter reply skips both saves silently.
	// POSITIONLOCATION is then overwritten with "&amp;" turned into " & ", so "A &amp; B" becomes
	// "A  &  B".
	try
	{
		commonSharedData.saveSharedData("POSTALCODELANDMARKID", loginData.get(26));
		commonSharedData.saveSharedData("POSITIONLOCATION", loginData.get(27).replaceAll("&amp;", " & "));
	}catch(Exception e)
	{
	}
	}
	

	private void setOnClick() {
			
		btnlogin.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) { 
			// Checks run in order — network, then email, then password — and the first failure
			// stops the request with its own message.
			if (!checkInternetAccess()) {
					return;
				}
			if (!checkEmailAddress()) {
					return;
				}
			if (!checkPassword()) {
					return;
				}

				// The popup is closed in onWebServiceResultComplete, and the process flag is set
				// before the call as in the other requests.
				prgBlack.progressPopup(Login.this,null);
				Vars.wsmServiceProcess=Defs.RETRIEVEDATA;
				new CommanMethod().callWebService(new WebService(Login.this,
				Vars.webMethodName.get(6)), 6, createWsmSendData());  
				
			}
		}); 
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ForgotPassword(Login.this).show();
				
			}
		});
		txtJoinUs.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, Registration.class));
				
			}
		});

		edtPassword
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						// The GO key repeats the button's checks and also hides the soft keyboard;
						// returning false lets default editor handling continue.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							checkPassword();
							if (checkInternetAccess()) {
						
							if (!checkEmailAddress()) {
								return false;
							}
						
							if (!checkPassword()) {
								return false;
							}
							prgBlack.progressPopup(Login.this,null);
							new CommanMethod().closeSoftKeyBoard(Login.this);
							Vars.wsmServiceProcess=Defs.RETRIEVEDATA;
							new CommanMethod().callWebService(
									new WebService(
											Login.this,
											Vars.webMethodName.get(6)), 6,
									createWsmSendData());
							}
						}
						return false;
					}
				});

		edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						// NEXT only validates the address, after the network check, and never
						// sends anything; returning false lets focus move on as usual.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (!checkInternetAccess()) {
								return false;
							}
							checkEmailAddress();
							
						}
						return false;
					}
				});

		// Typing in either field hides the shared message label left from a failed attempt.
		edtPassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (txtLoginMsg.isShown()) {
					txtLoginMsg.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		edtEmail.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (txtLoginMsg.isShown()) {
					txtLoginMsg.setVisibility(View.GONE);
				}
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});

		
	}
	
	private void registrationAsPatient() {
		// Unlike the Join Us link, this path opens Registration only when a network is available.
		if (!checkInternetAccess()) {
			return;
		}
		startActivity(new Intent(Login.this, Registration.class));
	}


	private String createWsmSendData() {
		String email = edtEmail.getText().toString().trim()+ Vars.dataSeparaterHash;
		String pass = new CommanMethod().md5(edtPassword.getText().toString().trim());
		return email + pass;
	}

	private boolean checkPassword() {
		// Errors appear in the shared txtLoginMsg label rather than as a field error, and
		// whitespace-only input counts as blank.
		if (edtPassword.getText().toString().trim().equals("")) {
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.pass_blanck));
			return false;
		}
		return true;
	}

	private boolean checkEmailAddress() {

		String email = edtEmail.getText().toString().trim();
		// A valid address clears any leftover error on the field; blank and invalid input get
		// different label texts.
		if (email.equals("")) {
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.email_blanck));
			return false;
		}
	if(new CommanMethod().emailValidator(email)){
			edtEmail.setError(null);
			return true;
		}else
		{
			txtLoginMsg.setVisibility(View.VISIBLE);
			txtLoginMsg.setText(getString(R.string.invalid_email_address));
			return false;
		}
	}
	
	private void createReference() {

		commanMethod = new CommanMethod();
		prgBlack=new ProgressBarBlack();
		commonSharedData = new CommonSharedData(this);

		robotoregular=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		robotolight=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		robotoMedium=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		commanMethod=new CommanMethod();
	}
	
	private void checkUserLoginStatus() {
		// Both flags are compared ignoring case, so the saved "success" matches "Success"; a type
		// other than "2" stays on the login screen.
		if (commonSharedData.getSharedValue("LoginStatus").equalsIgnoreCase("Success")&&commonSharedData.getSharedValue("LoginType").equalsIgnoreCase("2")) {
			Intent msgCompose = new Intent(this, MsgCompose.class);
			startActivity(msgCompose);
			finish();
		}
	
	}
	
}
