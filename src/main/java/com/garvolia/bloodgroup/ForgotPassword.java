/*
 * Runs a password-reset request as a chain of web calls from a dialog. After the email passes
 * local checks, method 13 is called with the address. A "0" reply fetches a mail template through
 * method 14, and that template is filled in, Base64-encoded and sent through method 7. Each call
 * sets Vars.wsmServiceProcess before CommanMethod.callWebService, and every reply returns to
 * onWebServiceResultComplete, which picks the next step by method name. The ProgressCircle started
 * before the first call is cancelled on a null reply, on any method 13 reply other than "0", and
 * on the send reply.
 */
package com.garvolia.bloodgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.garvolia.bloodgroup.design.ButtonFlat;
import com.garvolia.bloodgroup.design.CommonAlert;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.design.ProgressCircle;
import com.garvolia.bloodgroup.webservice.WebService;

import org.jsoup.Jsoup;

public class ForgotPassword extends Dialog implements WebService.WebServiceInterface {
	TextView txtDialog, txtHead,txtForgotStatus; 
	EditText edtEmail; 
	ButtonFlat txtCancel;
	Button txtUpdate;
	Context context = null;
	Activity activity = null;
	ProgressCircle progressCircle=null;
	CommanMethod commanMethod =null;
	CommonSharedData commonSharedData=null;
	Typeface robotoregular;
	Typeface robotolight;
	
	public ForgotPassword(Context con) {
		super(con);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password_dialog);
		context = con;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));  // some change for backgroung transprent...
		// Back presses and outside taps are ignored, so Cancel, the title icon and a completed
		// send are the only ways the dialog closes.
		setCancelable(false);

		robotoregular=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		robotolight=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

		// The cast requires an Activity context and throws ClassCastException otherwise.
		activity = (Activity) context;
		progressCircle=new ProgressCircle(con);
		commanMethod = new CommanMethod();
		// Shared data supplies the saved DISPLAYVAR name used for the greeting in
		// breakEmailFormate.
		commonSharedData=new CommonSharedData(con);
	}

	@Override
	public void show() {
		super.show();
		findView();
		setOnClick();
	}

	private boolean checkInternetAccess() {
		// isNetworkAvailableNot returns true when there is no network, so true here means offline:
		// a toast is shown and false is returned.
		boolean isOffline = (new CommanMethod().isNetworkAvailableNot(context));
		if (isOffline) {
			MyToast.makeText(context,
					context.getString(R.string.msg_no_internet_access),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setOnClick() {
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		txtUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!checkInternetAccess()) {
					return;
				}
				callForgortWsm();

			}
		});

		// Any edit to the address hides a stale "email unavailable" status from an earlier
		// attempt.
		edtEmail.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (txtForgotStatus.isShown()) {
					txtForgotStatus.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
						// The GO key only validates and marks the field; it never sends the
						// request. Returning false lets the default editor action still run.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							checkEmailAddress();
						}

						return false;
					}
				});
		
		txtHead.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// index 2 is the right-hand compound drawable
					if (event.getX() >= txtHead.getWidth()
							- txtHead
									.getCompoundDrawables()[2]
									.getBounds().width()) {
						// a tap on the right-hand drawable closes the dialog
						dismiss();
						return true;
					}
				}
				return false;
			}
		});
	}
	
	
	private void callForgortWsm() {
		// A blank or invalid address sets an error on the field and sends nothing, so no progress
		// circle appears.
		if (checkEmailAddress()) {
			progressCircle.showProgress();
			Vars.wsmServiceProcess=Defs.RETRIEVEDATA;	
			new CommanMethod().callWebService(new WebService(ForgotPassword.this,
				  Vars.webMethodName.get(13)), 13, createWsmSendData());
	}
  }
	/**
	 * The request body for method 13 is just the trimmed address, with no separator.
	 */
	private String createWsmSendData() {  
		return edtEmail.getText().toString().trim();
	}
  
	/**
	 * Blank input and a failed emailValidator check get different error texts; a valid address
	 * clears any earlier field error.
	 */
	private boolean checkEmailAddress() {
		String email = edtEmail.getText().toString().trim();
		if (email.equals("")) {
			edtEmail.setError(context.getString(R.string.email_blanck));
			return false;
		}
	if(new CommanMethod().emailValidator(email)){
			edtEmail.setError(null);
			return true;
		}else
		{
			edtEmail.setError(context.getString(R.string.invalid_email_address));
			return false;
		}
}

	private void findView() { 
		txtCancel = (ButtonFlat)findViewById(R.id.txtCancel);

		txtHead=(TextView)findViewById(R.id.txtforgothead);
		txtHead.setTypeface(robotoregular);

		txtUpdate = (Button)findViewById(R.id.txtUpdate);
		
		edtEmail = (EditText)findViewById(R.id.edtEmailAddressForg);
		edtEmail.setTypeface(robotolight);

		txtForgotStatus = (TextView)findViewById(R.id.lblForgotStatus);
		txtForgotStatus.setTypeface(robotolight);

		
		txtDialog = (TextView)findViewById(R.id.txtforgotdialog);
		txtDialog.setTypeface(robotolight);

	}


	@Override
	public void onWebServiceResultComplete(String wsResponceResult, String webMethName) {

		// A null reply is treated as a network failure for whichever step was running.
		if (wsResponceResult == null) {
			if (progressCircle != null) {
				progressCircle.cancelProgress();
			}
			Toast.makeText( context,
					context.getString(R.string.msg_no_internet_access),
					Toast.LENGTH_SHORT).show();
			return;
		}else if (webMethName.equals(Vars.webMethodName.get(13))) {
			// "1" ends the chain with the unavailable message; "0" continues and keeps the
			// progress circle visible.
			if (wsResponceResult.equals("1"))
			{
				if (progressCircle != null) {
					progressCircle.cancelProgress();
				}
				txtForgotStatus.setVisibility(View.VISIBLE);
				txtForgotStatus.setText(context.getString(R.string.email_unavailable));
				return;
			} else if (wsResponceResult.equals("0"))
			{
				callEmailFormatt();
			} else if (progressCircle != null) {
				progressCircle.cancelProgress();
			}
		}
		else if(webMethName.equals(Vars.webMethodName.get(14)))
		{
			// The template text goes through convertSpecialChrLessThen before breakEmailFormate
			// parses it as HTML.
			breakEmailFormate(commanMethod.convertSpecialChrLessThen(wsResponceResult));
		}
		else if(webMethName.equals(Vars.webMethodName.get(7)))
		{
				// The send reply closes the dialog and shows a CommonAlert with the trimmed
				// address in bold between two string resources.
				dismiss();
				if (progressCircle != null) {
						progressCircle.cancelProgress();
					}
				CommonAlert commonAlert= new CommonAlert(context, context.getString(R.string.email_available_1)+"<b> "+edtEmail.getText().toString().trim()+" </b> "+context.getString(R.string.email_available_2), this);
				commonAlert.show();
		}
	}
		
		private void callEmailFormatt() {
			// The literal "sendmail" is the request body that asks method 14 for the template.
			Vars.wsmServiceProcess=Defs.FORMFORMATION;
			commanMethod.callWebService(new WebService(ForgotPassword.this,
				  Vars.webMethodName.get(14)), 14, "sendmail"); 
		}
		
private void breakEmailFormate(String emailresult) {
  // the subject id is taken from the first <sub> element of the template
  String subjectId=Jsoup.parse(emailresult).select("sub").first().attr("id");
   
  String dispVar= 
		  commonSharedData.getSharedValue("DISPLAYVAR");
  	// When no display name is stored, the part before "@" is used, so "user1@host" greets "user1".
  	// An address without "@" falls back to a string resource.
  	if(dispVar.equals("noValue"))
  	{
  		String strMail=edtEmail.getText().toString().trim();
  		if(strMail.indexOf("@")!=-1)
  		{
  			dispVar=strMail.substring(0, strMail.indexOf("@"));
  		}else
  		{
  			dispVar=context.getString(R.string.medicose_user);
  		}

  	}
  // The template must contain both tags. The +7 is the length of "</html>", so the closing tag is
  // kept and anything outside the last html block is dropped.
  emailresult=emailresult.substring(emailresult.lastIndexOf("<html>"), emailresult.lastIndexOf("</html>")+7);
	// The EMAIL, "Dear USER," and URL placeholders are replaced. The reset link's id is
	// do_ecryption of the trimmed address.
	emailresult=emailresult.replaceAll("EMAIL",edtEmail.getText().toString().trim());
	emailresult=emailresult.replaceAll("Dear USER,","Dear "+dispVar+",");
	emailresult=emailresult.replaceAll("URL"," https://www.reset-portal.example/resetpassword.html?id="+commanMethod.do_ecryption(edtEmail.getText().toString().trim()));
	// Every double quote is escaped with a backslash before the body is converted and
	// Base64-encoded.
	emailresult=emailresult.replace("\"", "\\\"");
	String fromAddress=commanMethod.encodeBase64Text("\"Sample Mailer <noreply@mailer.example>\"");
	String toAddress=commanMethod.encodeBase64Text("\" <"+edtEmail.getText().toString().trim()+">\"");
	emailresult=commanMethod.encodeBase64Text(commanMethod.convertSpecialChrLessThen(emailresult));
	
	// The payload has the form from#to##subject#body, with an empty field between the two hashes;
	// the subject is the id read from the template's first sub tag.
	String sendData=fromAddress+"#"+toAddress+"##"+subjectId+"#"+emailresult;
	Vars.wsmServiceProcess=Defs.SENDMAIL;
	commanMethod.callWebService(new WebService(ForgotPassword.this,
			  Vars.webMethodName.get(7)), 7, sendData);	

}

}
