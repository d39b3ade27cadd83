/*
 * A dialog that cannot be cancelled, whose title, text and buttons depend on the string passed in
 * as email. That string can give a forgot-password notice, an already-registered notice, a log-out
 * confirmation, a failed registration, or a successful registration showing the address. The
 * constructor loads fonts and keeps the context as an Activity, and show() must run before any
 * view field is used, since it looks up the views and attaches the handlers. OK either dismisses,
 * logs out, finishes the owning Registration, or sends the string to the web service. The
 * web-service reply returns through onWebServiceResultComplete, which first closes the progress
 * popup.
 */
package com.garvolia.bloodgroup.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.Login;
import com.garvolia.bloodgroup.MsgCompose;
import com.garvolia.bloodgroup.Registration;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.webservice.WebService;

public class CommonAlert extends Dialog implements 
		WebService.WebServiceInterface  {

	Context context = null;
	ButtonFlat txtCancel;
	TextView txtCommon ;
	android.widget.Button txtUpdate;
	TextView txtlblComman;
	Activity activity = null;
	ProgressBarBlack prBB = null;
	String email = "";
	Object ownerActivity = null;
	
	Typeface robotoregular ;
	Typeface robotolight;
	
	public CommonAlert(Context context,String email,Object ownerActivity) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.comman_alert);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(
				context.getResources().getColor(android.R.color.transparent)));
		// Back and outside touches don't close it, so only the button handlers call dismiss.
		setCancelable(false);

		robotoregular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		robotolight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		// Throws ClassCastException if the context is not an Activity.
		activity = (Activity) context;
		prBB = new ProgressBarBlack();
		this.email = email;
		this.ownerActivity = ownerActivity;
	}

	@Override
	public void show() {
		super .show();
		// The view fields stay null until this first runs, so the click handlers exist only after
		// show.
		findView();
		setOnClick();
		// The branches are checked in order, and the first one uses a prefix test, so any text
		// that begins with email_available_1 is shown as the forgot-password message.
		if(email.startsWith(context.getString(R.string.email_available_1)))
		{
			txtlblComman.setText(context.getString(R.string.forgot_password));
			txtlblComman.setTextSize(17);
			txtCommon.setText(Html.fromHtml(email));
			txtCancel.setVisibility(View.GONE);
		}
		else if(email.equals(context.getString(R.string.email_address_already)))
		{
			txtlblComman.setText(context.getString(R.string.registration));
			txtlblComman.setTextSize(17);
			txtCommon.setText(Html.fromHtml(email));
			txtCancel.setVisibility(View.GONE);
		}
		else if(email.equals(context.getString(R.string.logout)))
		{ 
			txtlblComman.setText(" Log Out "); 
			txtlblComman.setTextSize(17);
			txtCommon.setTextSize(15);
			txtCommon.setText(context.getString(R.string.are_you_sure_you_want));
		}
		else
		{
			txtlblComman.setTextSize(15);
			txtCommon.setTextSize(14);
			if(email.equalsIgnoreCase("Failed"))
			{
				// Clearing the string makes the OK handler take its empty branch, so pressing OK
				// only dismisses.
				email="";
				txtlblComman.setText(context.getString(R.string.failed_registration));
				txtCommon.setText(context.getString(R.string.please_check_yourr_detail));
			}
			else
			{
				txtlblComman.setText(context.getString(R.string.successfull_registration));
				txtCommon.setText(Html.fromHtml(context.getString(R.string.a_confirmation)+
						"<font color=\"000000\"><b> "+ email + "</b></font> <br><br>"+
						context.getString(R.string.click_on)));
				txtCancel.setVisibility(View.GONE);
			}
		}
	}

	private void setOnClick() {
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		txtUpdate.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(email.startsWith(context.getString(R.string.email_available_1)))
				{
					dismiss();
				}
				else if(email.equals(context.getString(R.string.email_address_already)))
				{
					dismiss();
				}
				else if(email.equals(context.getString(R.string.logout)))
				{
					// Shared data is cleared before leaving so Login starts without the old
					// session. This branch needs ownerActivity to be a MsgCompose, or the
					// cast throws.
					CommonSharedData commonSharedData = new CommonSharedData(context);
					commonSharedData.clearAllCommonSharedData();
					dismiss();
					((MsgCompose)ownerActivity).finish();
					context.startActivity(new Intent(context,Login.class));
				}
				else
				{
					// An empty email only happens here after the "Failed" branch of show cleared
					// it.
					if(email.length()==0)
						dismiss();
					else if(txtlblComman.getText().toString().trim().equals(context.getString(R.string.successfull_registration)))
					{
						// If the owner is not a Registration, OK does nothing and the dialog stays
						// open.
						if(ownerActivity instanceof Registration)
						{
							((Registration)ownerActivity).finish();
							dismiss();
						}
					}
					else
						callForgortWsm();
				}
			}
		});

	}

	/**
	 * @return false when Internet access is not connected 
	 */
	private boolean checkInternetAccess() {
		CommanMethod cmnmethod = new CommanMethod();
		if(cmnmethod. isNetworkAvailableNot(context))
		{
			Toast.makeText(context,context.getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void callForgortWsm()
	{
		// With no network it shows a toast and returns before any popup or request.
		if(!checkInternetAccess())
			return;
		// The popup stays up until onWebServiceResultComplete closes it.
		prBB.progressPopup(activity,null);
		Vars.wsmServiceProcess = Defs.INSERTDATA;
		CommanMethod cmnmethod = new CommanMethod();
		// Sends the raw email string as the payload, under the method name stored at key 7.
		cmnmethod.callWebService(new WebService(CommonAlert.this, Vars.webMethodName.get(7)), 7, createWsmSendData());  
	}

	/**
	 * 
	 * create data to send webservice
	 */
	private String createWsmSendData() {
		return email; 
	}

	private void findView() {
		txtCancel = (ButtonFlat)findViewById(R.id.txtCancelCommon);
		txtUpdate = (android.widget.Button)findViewById(R.id.txtOkCommon); 
		txtCommon= (TextView)findViewById(R.id.txtComman);
		txtCommon.setTypeface(robotolight);
		txtlblComman = (TextView)findViewById(R.id.txtLblCommon);
		txtlblComman.setTypeface(robotoregular);
	}

	@Override
	public void onWebServiceResultComplete(String data,String webservice) {
		if(prBB!=null)
			prBB.closeProgressPopup();
		// A null result is treated as a network failure, and the dialog stays open.
		if(data ==null)
		{
			Toast.makeText(context, context.getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
			return;
		}
		// Only replies named by key 13 are acted on. "0" shows a toast and keeps the dialog open,
		// "1" dismisses it, and any other value is ignored.
		if(webservice.equals(Vars.webMethodName.get(13)))
		{
			if(data.equals("0"))
			{
				Toast.makeText(context, context.getString(R.string.email_unavailable), Toast.LENGTH_SHORT).show();
			}
			else if(data.equals("1"))
			{
				dismiss();
			}
		}
	}
}
