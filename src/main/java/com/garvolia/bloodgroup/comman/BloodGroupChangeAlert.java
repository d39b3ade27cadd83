/*
 * Shows a dialog with no title and a transparent background that offers the eight ABO/Rh blood
 * groups plus a "-NA-" choice, with a tick beside the current one. The constructor sets the
 * layout, looks up the views and ticks the entry matching the trimmed status. Click handling is
 * attached only in show(), so choices respond only after this override runs. Picking an entry
 * moves the tick, dismisses the dialog and reports the new value to the BGUpdateInterface
 * callback, but only when it differs, ignoring case, from the starting status. A touch on the
 * title's right-hand drawable also dismisses the dialog.
 */
package com.garvolia.bloodgroup.comman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvolia.anyblood.R;

public class BloodGroupChangeAlert extends Dialog implements View.OnClickListener {
	Context context = null;
	Activity activity = null;
	/**
	 * Receives the chosen group; it is never called when the user picks the group that was already
	 * set.
	 */
	BGUpdateInterface bgUpdateInterace = null;
	/**
	 * Trimmed starting group, compared ignoring case by setSelect and selectBGEvent.
	 */
	String bgStatus = "";
	
	TextView txtAP, txtBP, txtABP, txtOP, txtAM, txtBM, txtABM, txtOM, txtNA, tv_blood_group;
	
	CommanMethod commanMethod = null;
	
	/**
	 * selectBGEvent always passes true here, together with the newly chosen label such as "AB-".
	 */
	public interface BGUpdateInterface {
		public void onBGUpdateInterface(boolean isUpdated, String bloodGroup);
	}
	
	public BloodGroupChangeAlert(Context context, String bgStatus, BGUpdateInterface bgUpdateInterace) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.a_cons_update_bg);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setCancelable(true);
		
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		this.bgUpdateInterace = bgUpdateInterace;
		// bgStatus must be non-null because trim is called on it; for example, " O+ " becomes "O+"
		// and ticks txtOP.
		this.bgStatus = bgStatus.trim();
		
		commanMethod = new CommanMethod();
		
		findView();
		
		// findView must run before this call, because setSelect and setAllUnSelect dereference the
		// TextView fields that findView fills.
		setSelect(this.bgStatus);
	}

	/**
	 * Clears all ticks, then ticks the row whose label equals the status ignoring case. A status
	 * that matches none of the nine labels, such as "AB" or an empty string, leaves every row
	 * unticked.
	 */
	private void setSelect(String bgStatus) {

		setAllUnSelect();
		
		if(bgStatus.equalsIgnoreCase("A+"))
		{
			txtAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("B+"))
		{
			txtBP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("AB+"))
		{
			txtABP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("O+"))
		{
			txtOP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("A-"))
		{
			txtAM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("B-"))
		{
			txtBM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("AB-"))
		{
			txtABM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("O-"))
		{
			txtOM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
		else if(bgStatus.equalsIgnoreCase("-NA-"))
		{
			txtNA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
	}

	/**
	 * Removes every compound drawable from all nine choices, so at most one tick remains once a
	 * branch adds its own.
	 */
	private void setAllUnSelect()
	{
		txtAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtBP.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtABP.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtOP.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtAM.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtBM.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtABM.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtOM.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		txtNA.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	

	@Override
	public void show() {
		super.show();
		setOnClickList();
	}

	private void findView() {
		txtAP = (TextView) findViewById(R.id.txtBGAP);
		txtBP = (TextView) findViewById(R.id.txtBGBP);
		txtABP = (TextView) findViewById(R.id.txtBGABP);
		txtOP = (TextView) findViewById(R.id.txtBGOP);
		txtAM = (TextView) findViewById(R.id.txtBGAM);
		txtBM = (TextView) findViewById(R.id.txtBGBM);
		txtABM = (TextView) findViewById(R.id.txtBGABM);
		txtOM = (TextView) findViewById(R.id.txtBGOM);
		txtNA = (TextView) findViewById(R.id.txtBGNA);
		tv_blood_group = (TextView) findViewById(R.id.tv_blood_group);
	}


	@SuppressLint("ClickableViewAccessibility")
	private void setOnClickList() {
		
		txtAP.setOnClickListener(this);
		txtBP.setOnClickListener(this);
		txtABP.setOnClickListener(this);
		txtOP.setOnClickListener(this);
		txtAM.setOnClickListener(this);
		txtBM.setOnClickListener(this);
		txtABM.setOnClickListener(this);
		txtOM.setOnClickListener(this);
		txtNA.setOnClickListener(this);
		
		// A touch on the title's right-hand drawable closes the dialog
		tv_blood_group.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 of getCompoundDrawables is the right-hand drawable, and the title is
					// assumed to have one because it is dereferenced here. A touch counts when its
					// x is at least the view width minus the drawable width; with width 400 and a
					// 48-wide icon, touches at x 352 or more close the dialog.
					if (event.getX() >= (tv_blood_group.getWidth() - tv_blood_group.getCompoundDrawables()[2].getBounds().width())) {
						dismiss();
						return true;
					}
				}
				// Any other touch returns false, so the title's normal touch handling still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Each choice is matched by view identity; the branch moves the tick, then passes its
		// fixed label to selectBGEvent.
		if (v == txtAP) {
			setAllUnSelect();
			txtAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("A+");
		} else if (v == txtBP) {
			setAllUnSelect();
			txtBP.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("B+");
		} else if (v == txtABP) {
			setAllUnSelect();
			txtABP.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("AB+");
		} else if (v == txtOP) {
			setAllUnSelect();
			txtOP.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("O+");
		} else if (v == txtAM) {
			setAllUnSelect();
			txtAM.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("A-");
		} else if (v == txtBM) {
			setAllUnSelect();
			txtBM.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("B-");
		} else if (v == txtABM) {
			setAllUnSelect();
			txtABM.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("AB-");
		}  else if (v == txtOM) {
			setAllUnSelect();
			txtOM.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("O-");
		}  else if (v == txtNA) {
			setAllUnSelect();
			txtNA.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("-NA-");
		} 
	}

	private void selectBGEvent(String status) {

		// Dismissal comes before the comparison, so the dialog closes even when no callback
		// follows. For example, starting at "A+" and tapping A+ only closes it.
		dismiss();
		
		if(!bgStatus.equalsIgnoreCase(status))
		{
			bgUpdateInterace.onBGUpdateInterface(true, status);
		}
	}

}
