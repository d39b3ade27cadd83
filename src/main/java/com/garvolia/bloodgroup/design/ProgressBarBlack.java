/*
 * Shows a full-screen popup with a waiting text over an activity and closes it later. An instance
 * keeps one popup in popupWindow, and opening a new one first closes the old one. progressPopup
 * needs a live Activity to inflate into and anchor to. closeProgressPopup can be called at any
 * time, including before any popup exists.
 */
package com.garvolia.bloodgroup.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvolia.anyblood.R;

@SuppressLint("InflateParams") 
public class ProgressBarBlack   {

	PopupWindow popupWindow = null;
	TextView txtWaiting;
	
	/**
	 * Each call first closes a popup that is still showing, so closeProgressPopup always reaches
	 * the only one.
	 */
	public void progressPopup(Activity activity,String text) 
	{
		closeProgressPopup();
	    // When lay_popup exists, inflate attaches the popup layout to it and returns that
	    // container. When it is null, the inflated layout itself is returned.
	    LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.lay_popup);
	    
        // untuk menyeting custom layout
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.progress_popup, viewGroup);
        
        txtWaiting = (TextView) layout.findViewById(R.id.txtWaiting);
        // Creating the PopupWindow
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(layout);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        // Full-screen size plus focus let the popup cover the activity and take input while it
        // waits.
        popupWindow.setFocusable(true);
  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        
        // A null text keeps the waiting text that the layout defines.
        if(text != null)
        	txtWaiting.setText(text);
	}
	
	
	
	
	public void closeProgressPopup()
	{
		// Exceptions from dismiss are swallowed, and nothing happens when no popup is showing.
		try {
			if(popupWindow!=null && popupWindow.isShowing())
				popupWindow.dismiss(); 
		} catch (Exception e) {  
		}
	}
	
	

}
