/*
 * Lets the user edit the stored mobile number. onCreate loads fonts, binds views, wires the clicks
 * and fills the field from shared data under MOBILE_CONS. Save checks for blank input and for a
 * network, swaps the main layout for the progress layout, and hands the number to
 * UpdateProfileService. The reply comes back through onUpdateComplete, which restores the layout.
 * A reply of "1" saves the number and closes the screen; any other reply shows a failure toast.
 */
package com.garvolia.bloodgroup.comman;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.design.MyToast;

/**
 * Implements UpdateProfileInterface so that updateService can report the result of
 * updateMobileNumber back to this activity.
 */
public class EditMobileNumber extends Activity implements UpdateProfileService.UpdateProfileInterface {
	TextView txtHead, tv_mobile_number, txtNoInternet;
	EditText edtMobileNumber;
	Button btnSave;
	LinearLayout layBack, layNoInternet, layProgress, layMain;

	CommanMethod commanMethod = null;
	CommonSharedData commonSharedData = null;
	UpdateProfileService updateService = null;

	Typeface roboto, robotoregular;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_cons_update_mobile_number);
		
		// roboto holds the light face. Both must be loaded before findViewByIds applies them.
		robotoregular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		commanMethod = new CommanMethod();
		commonSharedData = new CommonSharedData(EditMobileNumber.this);
		// Passing this as the listener routes the service's reply into onUpdateComplete below.
		updateService = new UpdateProfileService(EditMobileNumber.this, this,
				false);

		// Order matters: setOnClick and setPrevData both use the views that findViewByIds binds,
		// and the fonts must already be loaded.
		findViewByIds();
		setOnClick();
		setPrevData();

		// When offline this only shows the banner and toast; the screen stays usable.
		if (!checkInternetAccess()) {
			return;
		}
	}

	private void findViewByIds() {

		txtHead = (TextView) findViewById(R.id.txteditNum);
		txtHead.setTypeface(robotoregular);
		tv_mobile_number = (TextView) findViewById(R.id.tv_mobile_number);
		tv_mobile_number.setTypeface(robotoregular);

		txtNoInternet = (TextView) findViewById(R.id.txtNoInternetFoundeditmob);
		txtNoInternet.setTypeface(robotoregular);
		
		edtMobileNumber = (EditText) findViewById(R.id.edtEditMobileNumber);
		edtMobileNumber.setTypeface(roboto);

		btnSave = (Button) findViewById(R.id.txtMobileSave);
		layBack = (LinearLayout) findViewById(R.id.layEditMobileBack);
		layNoInternet = (LinearLayout) findViewById(R.id.layNoInterneteditmob);
		layProgress = (LinearLayout) findViewById(R.id.layProgressMobile);
		layMain = (LinearLayout) findViewById(R.id.layMainMoblie);
	}

	private void setOnClick() {
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callMobileNumberChange();

			}
		});

	}

	/**
	 * Returns true only when isNetworkAvailableNot reports false, and sets the no-internet layout
	 * to match, so callers can both show the banner and stop.
	 */
	private boolean checkInternetAccess() {
		if (new CommanMethod().isNetworkAvailableNot(EditMobileNumber.this)) {
			layNoInternet.setVisibility(View.VISIBLE);
			MyToast.makeText(EditMobileNumber.this, getString(R.string.msg_no_internet_access), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			layNoInternet.setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * The progress and main layouts are mutually exclusive; hideProgress reverses this.
	 */
	private void showProgress() {
		layProgress.setVisibility(View.VISIBLE);
		layMain.setVisibility(View.GONE);
	}

	private void hideProgress() {
		layProgress.setVisibility(View.GONE);
		layMain.setVisibility(View.VISIBLE);
	}

	private void setPrevData() {
		edtMobileNumber.setText(commonSharedData.getSharedValue("MOBILE_CONS"));
		// Puts the cursor after the last non-blank character, e.g. a stored "98765" gives position
		// 5; an empty value is skipped.
		if (!edtMobileNumber.getText().toString().trim().equals("")){
			edtMobileNumber.setSelection(edtMobileNumber.getText().toString().trim().length());
		}
	}


	private void addTextChangeListner() {
		edtMobileNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mobileNo = edtMobileNumber.getText().toString().trim();
				if (edtMobileNumber.getError() != null) {
					if (!mobileNo.equals("")) {
						edtMobileNumber.setError(null);
					}
				}
				if (!checkInternetAccess()) {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void callMobileNumberChange() {
		String mobileNumber = edtMobileNumber.getText().toString().trim();
		// A blank entry puts an error on the field and sends no request.
		if (mobileNumber.equals("")) {
			edtMobileNumber.setError(getString(R.string.mobile_n_blank));
			return;
		}

		// When offline it returns silently, with no toast and no banner change.
		if (commanMethod.isNetworkAvailableNot(EditMobileNumber.this)) {
			return;
		}
		// Progress stays up until onUpdateComplete calls hideProgress.
		showProgress();
		updateService.updateMobileNumber(mobileNumber);

	}

	@Override
	public void onUpdateComplete(String data, boolean result, int requestCode) {
		// Runs first so that every outcome, including a null reply, brings the main layout back.
		hideProgress();
		if (data == null) {
			MyToast.makeText(EditMobileNumber.this, getString(R.string.msg_network_problem), Toast.LENGTH_SHORT).show();
			return;
		}
		// Strips newlines and surrounding whitespace so that a reply such as "1\n" still equals
		// "1".
		data = data.replaceAll("\n", "").replaceAll("\n", "").trim();

		if (data.equals("1")) {
			// Saves the field's trimmed text so setPrevData shows the new number the next time the
			// screen opens.
			commonSharedData.saveSharedData("MOBILE_CONS", edtMobileNumber.getText().toString().trim());
			finish();
		} else {
			MyToast.makeText(EditMobileNumber.this, getString(R.string.mobile_change_failed), Toast.LENGTH_SHORT).show();
		}
	}

}
