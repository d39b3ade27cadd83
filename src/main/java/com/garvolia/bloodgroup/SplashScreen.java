/*
 * Shows the splash layout with its version label in Roboto Regular, then after 500 ms opens
 * AdvancedSearchActivity and finishes, so Back does not return to the splash.
 */
package com.garvolia.bloodgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.garvolia.anyblood.R;

public class SplashScreen extends Activity {
	Typeface robotoregular;
	TextView txtversion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_splash);
		robotoregular=Typeface.createFromAsset(this.getAssets(),"fonts/Roboto-Regular.ttf");
		txtversion=(TextView)findViewById(R.id.txtversiondetail);
		txtversion.setTypeface(robotoregular);
		startMainActivity();
	}

	private void startMainActivity(){
		// The Handler is created on the main thread, so the runnable runs there after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent in=new Intent(SplashScreen.this,AdvancedSearchActivity.class);
                startActivity(in);	
				finish();
			}}, 500);
	}
}
