/*
 * Shows a modal informational dialog whose window background is transparent and which the back key
 * cannot cancel. The constructor inflates the layout and loads two Roboto fonts from assets. The
 * overridden show() displays the dialog first and only then looks up the views and attaches
 * listeners. The dialog closes through the OK button or a tap on the title's right-hand icon.
 */
package com.garvolia.bloodgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.design.ButtonFlat;

public class About extends Dialog {
	TextView txtDialog, txtHead;
	ButtonFlat btnok;
	Context context = null;
	Activity activity = null;
	Typeface robotoregular;
	Typeface robotolight;

	public About(Context con) {
		super(con);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog);

		context = con;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));  // some change for backgroung transprent...
		setCancelable(false);

		// Fonts are loaded once here and applied in findView, so they must exist before show() is
		// called.
		robotoregular=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		robotolight=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");


		// The cast needs the passed Context to be an Activity; any other Context throws
		// ClassCastException here.
		activity = (Activity) context;

	}

	@Override
	public void show() {

		// Views exist only after super.show(), so findView and setOnClick run on each show call
		// and replace any earlier listeners.
		super.show();
		findView();
		setOnClick();

	}

	@SuppressLint("ClickableViewAccessibility")
	private void setOnClick() {
		
		btnok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		
		txtHead.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN is checked. For example, with a 300 px title and a 48 px icon,
				// a tap at x >= 252 dismisses the dialog and consumes the touch.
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

	private void findView() {
		
		txtHead=(TextView)findViewById(R.id.dialogTitle);
		txtHead.setTypeface(robotoregular);
		btnok=(ButtonFlat)findViewById(R.id.btnaboutok);
		
		txtDialog=(TextView)findViewById(R.id.dialogMessage);
		txtDialog.setTypeface(robotolight);
		
	}

}
