/*
 * Non-cancelable dialog that shows a message rendered from HTML, with one button that dismisses
 * it. The constructor inflates the layout and sets the text; the button listener is attached when
 * show() runs.
 */
package com.garvolia.bloodgroup.comman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.design.ButtonFlat;

public class OkAlertConsumer extends Dialog {
	ButtonFlat txtUpdate;
	TextView lblAlertText;
	Context context = null;
	Activity activity = null;
	String description = "";
	Object adAppointment;

	public OkAlertConsumer(Context context, String descrition, Object adAppointment) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_cons_ok_alert);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		// The dialog ignores the back key and outside touches, so the button is the only way to
		// close it.
		setCancelable(false);
		this.activity = (Activity) context;
		this.adAppointment = adAppointment;
		this.description = descrition;
		findView();
		// Renders the markup in the message, e.g. "<b>Done</b>" appears in bold.
		lblAlertText.setText(Html.fromHtml(descrition));
	}

	@Override
	public void show() {
		super.show();
		setOnClick();
	}

	private void setOnClick() {
		txtUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void findView() {
		txtUpdate = (ButtonFlat) findViewById(R.id.txtOkAdd);
		lblAlertText = (TextView) findViewById(R.id.lblAlert);
	}

}
