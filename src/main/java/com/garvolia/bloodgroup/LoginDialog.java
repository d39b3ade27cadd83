/*
 * Shows a frameless dialog that the back key cannot dismiss, with three choices: open the Login
 * screen, open the Registration screen, or close. The constructor loads the fonts and keeps the
 * context as an Activity. The views are looked up and their listeners attached only inside show(),
 * so they are set up again each time the dialog is shown.
 */
package com.garvolia.bloodgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.design.ButtonFlat;

public class LoginDialog extends Dialog {
	ButtonFlat btnLogin, btnRegister, btnCancel;
	Context context = null;
	Activity activity = null;
	Typeface robotoregular, robotolight;
	TextView txtHead;

	public LoginDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		this.context = context;
		getWindow().setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(
						android.R.color.transparent)));
		// With cancel turned off, only the three buttons or the title's right-hand icon can close
		// the dialog.
		setCancelable(false);
		robotoregular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		robotolight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		// The cast throws ClassCastException unless the dialog is built with an Activity context.
		activity = (Activity) context;
	}

	@Override
	public void show() {
		super.show();
		// Views are looked up after super.show(), and findView must run before setOnClick because
		// the listeners are attached to the fields it fills.
		findView();
		setOnClick();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setOnClick() {
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(getContext(), Login.class);
				getContext().startActivity(loginIntent);
				// The dialog is dismissed after the new screen starts, so it is not left on top
				// when the user returns.
				dismiss();

			}
		});
		
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent registrationIntent = new Intent(getContext(),
						Registration.class);
				getContext().startActivity(registrationIntent);
				dismiss();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();

			}
		});
		// Tapping the right-hand drawable of the title closes the dialog
		txtHead.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right drawable in getCompoundDrawables, which returns the
				// drawables in left, top, right, bottom order.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// For a 300 px title with a 48 px drawable, a press at x of 252 or more closes
					// the dialog.
					if (event.getX() >= (txtHead.getWidth() - txtHead
							.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
							.width())) {

						dismiss();
						return true;
					}
				}

				// Returning false lets every other touch reach the view's normal handling.
				return false;
			}
		});

	}

	private void findView() {
		txtHead = (TextView) findViewById(R.id.dialogTitleLogin);
		txtHead.setTypeface(robotoregular);
		btnLogin = (ButtonFlat) findViewById(R.id.btnloginmain);
		btnRegister=(ButtonFlat)findViewById(R.id.btnregistermain);
		btnCancel = (ButtonFlat) findViewById(R.id.btnlogincancel);

	}
}
