/*
 * Composes an SMS to a donor and sends it through a web service. The donor's id, name and blood
 * group come from the intent extras, and the sender's name and mobile come from shared
 * preferences; together they pre-fill the greeting and the message body. On create, the stored
 * "Mobile Number" is reset and the donor's number is requested through web method index 11, and a
 * successful reply is stored under that key. Send checks the network and the stored number, then
 * posts the Base64-encoded number and body. The screen closes once that call returns a non-null
 * result.
 */
package com.garvolia.bloodgroup;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.base.BaseActivity;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.webservice.CallWebService;
import com.garvolia.bloodgroup.webservice.WebService;

public class MsgCompose extends BaseActivity implements WebService.WebServiceInterface,
		CallWebService.WebServiceInterfaceSMS {
	TextView txtName;
	EditText edtMsg;
	Button btnSend;
	Context context = null;
	CommanMethod commanMethod = null;
	CommonSharedData commonSharedData = null;
	/**
	 * Each of these starts empty, so a missing extra or preference leaves a blank in the greeting
	 * and the body instead of null.
	 */
	String DUId = "", DName = "", DBG = "", DMob = "",DConName="";
	Typeface robotoregular;
	LinearLayout layBack;
	TextView txtMess;
	Typeface roboto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.compose_msg);
		robotoregular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		roboto = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		context = this;
		commanMethod = new CommanMethod();
		commonSharedData = new CommonSharedData(this);
		// getBundleData must run before findViewByIds, because the greeting and body texts are
		// built from the values it fills.
		getBundleData();
		findViewByIds();

		callSocialMobNum(DUId);
		setOnClick();
	}

	private void findViewByIds() {
		txtName = (TextView) findViewById(R.id.txtDoanorName);
		txtName.setTypeface(roboto);
		txtName.setText("Dear " + DName + ",");
		edtMsg = (EditText) findViewById(R.id.edtMsgBody);
		edtMsg.setTypeface(roboto);
		// The sender's name is followed directly by the mobile, which getBundleData has already
		// wrapped in parentheses, and both are placed after the enterspace string.
		edtMsg.setText(getResources().getString(R.string.needblood1) + " "
				+ DBG + " " + getResources().getString(R.string.needblood2)
				+ getResources().getString(R.string.enterspace) + DConName
				+ DMob);
		btnSend = (Button) findViewById(R.id.btnSendMsg);
		txtMess = (TextView) findViewById(R.id.txtMess);
		txtMess.setTypeface(robotoregular);
		layBack = (LinearLayout) findViewById(R.id.layMessageBack);

	}

	private void getBundleData() {
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.get("UID") != null)
				DUId = extras.getString("UID").trim();
			if (extras.get("NAME") != null)
				DName = extras.getString("NAME").trim();
			if (extras.get("BloodGP") != null)
				DBG = extras.getString("BloodGP").trim();
			// "noValue" marks an absent preference. These reads happen only when the intent
			// carries extras.
			if (!commonSharedData.getSharedValue("MOBILE_CONS").trim()
					.equalsIgnoreCase("noValue"))
				DMob = "(" + commonSharedData.getSharedValue("MOBILE_CONS")
						.trim() + ")";
			if (!commonSharedData.getSharedValue("FNVAR").trim()
					.equalsIgnoreCase("noValue"))
				DConName = commonSharedData
						.getSharedValue("FNVAR").trim();
		}
	}

	private void callSocialMobNum(String UserId) {
		// A number stored for a donor opened earlier must not be sent to this one.
		commonSharedData.saveSharedData("Mobile Number", "noValue");
		// When the device is offline or there is no id, the key keeps "noValue", so pressing Send
		// requests the number again.
		if (commanMethod.isNetworkAvailableNot(context))
			return;

		if (UserId == null)
			return;

		// Index 11 selects the method name here, and the same name is matched in
		// onWebServiceResultComplete to recognise the reply.
		Vars.wsmServiceProcess = Defs.RETRIEVEDATA;
		new CommanMethod()
				.callWebService(new WebService(MsgCompose.this,
						Vars.webMethodName.get(11)), 11, UserId);
	}

	private boolean checkInternetAccess() {
		if (new CommanMethod().isNetworkAvailableNot(MsgCompose.this)) {
			MyToast.makeText(MsgCompose.this,
					getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onWebServiceResultComplete(String resultData,
			String methodName) {
		// A null result means no response came back, and the stored number stays "noValue".
		if (resultData == null) {
			MyToast.makeText(MsgCompose.this,
					getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
			return;
		}
		// A literal "null" or an "ERROR" prefix is treated as a failure, and nothing is stored.
		if (resultData.trim().equals("null")
				|| resultData.trim().startsWith("ERROR")) {
			MyToast.makeText(MsgCompose.this,
					getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
		} else {
			if (methodName.equals(Vars.webMethodName.get(11))) {

				if (resultData.trim().startsWith("ERROR")) {
					return;
				}
				// The reply is stored untrimmed, and Send reads it from this key.
				commonSharedData.saveSharedData("Mobile Number", resultData);
			}
		}
	}

	private void sendComposedSms(String number) {

		// Reads the number saved by this donor's lookup.
		String smsNumber = commanMethod.encodeBase64Text(commonSharedData
				.getSharedValue("Mobile Number"));

		// The encoded number and body are joined by "#" and sent to Defs.URL_SMS; the reply
		// arrives in onWebCompleteResult.
		String smsBody = commanMethod.encodeBase64Text(edtMsg.getText()
				.toString().trim());

		CallWebService callWebService = new CallWebService(this);
		callWebService.execute(smsNumber + "#" + smsBody, Defs.URL_SMS);

	}

	private void setOnClick() {
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, the user sees a toast and nothing is sent.
				if (!checkInternetAccess())
					return;
				// No number for this donor yet: nothing is sent and the lookup is asked again.
				if (commonSharedData.getSharedValue("Mobile Number").equals("noValue")) {
					MyToast.makeText(MsgCompose.this,
							getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
					callSocialMobNum(DUId);
					return;
				}
				sendComposedSms(commonSharedData.getSharedValue("Mobile Number"));
			}
		});

		// The back area closes the screen without sending anything.
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onWebCompleteResult(String results) {
		// Any non-null reply closes the screen, including error text. A null reply keeps it open
		// so the user can press Send again.
		if (results != null) {
			finish();

		}

	}

}
