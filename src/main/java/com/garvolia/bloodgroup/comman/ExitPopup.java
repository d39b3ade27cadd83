/*
 * Dialog that lists the blood groups and puts a tick on the current one. The constructor inflates
 * the layout, makes the background transparent, trims bgStatus and ticks the matching row.
 * Listeners are attached in show(). Tapping a row moves the tick and dismisses the dialog. The
 * callback fires only when the chosen group differs, ignoring case, from the one the dialog opened
 * with. A touch on the header's right-hand drawable closes the dialog without a choice.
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

/**
 * The dialog is its own click listener for the nine group rows; onClick tells the rows apart by
 * identity.
 */
public class ExitPopup extends Dialog implements View.OnClickListener {
	TextView txtAP, txtBP, txtABP, txtOP, txtAM, txtBM, txtABM, txtOM, txtNA, tv_blood_group;
	Context context = null;
	Activity activity = null;
	BGUpdateInterface bgUpdateInterace= null;
	CommanMethod commanMethod = null;
	String bgStatus = "";

	public ExitPopup(Context context,String bgStatus,BGUpdateInterface bgUpdateInterace) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_cons_update_bg);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setCancelable(true);
		// The context must be an Activity, or the cast throws ClassCastException.
		this.activity = (Activity) context;
		this.bgUpdateInterace = bgUpdateInterace;
		// bgStatus must be non-null. Trimming lets " A+ " still tick the A+ row.
		this.bgStatus = bgStatus.trim();
		this.commanMethod = new CommanMethod();
		findView();
		setSelect(this.bgStatus);
	}
	/**
	 * Clears every tick, then ticks at most one row. A string matching none of the nine groups,
	 * e.g. "C+", leaves nothing ticked.
	 */
	private void setSelect(String bgStatus) {
		setAllUnSelect();
		if(bgStatus.equalsIgnoreCase("A+")){
			txtAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("B+")){
			txtBP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("AB+")){
			txtABP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("O+")){
			txtOP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("A-")){
			txtAM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("B-")){
			txtBM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("AB-")){
			txtABM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("O-")){
			txtOM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}else if(bgStatus.equalsIgnoreCase("-NA-")){
			txtNA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
		}
	}
	/**
	 * Passing 0 for all four drawables removes the tick from every row.
	 */
	private void setAllUnSelect() {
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
	/**
	 * Listeners are attached on each show, replacing any set by an earlier show.
	 */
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
		tv_blood_group.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a touch on the right-hand drawable closes the dialog
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Index 2 of getCompoundDrawables is the right drawable. With a 300px view and
					// a 40px icon, a touch at x >= 260 dismisses.
					if (event.getX() >= tv_blood_group.getWidth() - tv_blood_group.getCompoundDrawables()[2].getBounds().width())
					{
						dismiss();
						// Returning true consumes the touch; other touches fall through by
						// returning false.
						return true;
					}
				}
				return false;
			}
		});
	}
	/**
	 * Each branch moves the tick to the tapped row and passes its group string, including "-NA-",
	 * to selectBGEvent.
	 */
	@Override
	public void onClick(View v) {
		if (v == txtAP) {
			setAllUnSelect();
			txtAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("A+");
		} else if (v == txtBP) {
			setAllUnSelect();
			txtBP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("B+");
		} else if(v == txtABP){
			setAllUnSelect();
			txtABP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("AB+");
		}else if(v == txtOP){
			setAllUnSelect();
			txtOP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("O+");
		}else if (v == txtAM) {
			setAllUnSelect();
			txtAM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("A-");
		} else if (v == txtBM) {
			setAllUnSelect();
			txtBM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("B-");
		} else if(v == txtABM){
			setAllUnSelect();
			txtABM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("AB-");
		}else if(v == txtOM){
			setAllUnSelect();
			txtOM.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("O-");
		}else if(v == txtNA){
			setAllUnSelect();
			txtNA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_tick, 0);
			selectBGEvent("-NA-");
		}
	}
	/**
	 * Dismisses first, then reports the choice. Picking the starting group again sends no
	 * callback, and result is always true.
	 */
	private void selectBGEvent(String bg){
		dismiss();
		if(!bgStatus.equalsIgnoreCase(bg)){
			bgUpdateInterace.onBGUpdateInterface(true, bg);
		}
	}

	/**
	 * Callers get the newly chosen group string, in the same form setSelect accepts.
	 */
	public interface BGUpdateInterface{
		public void onBGUpdateInterface(boolean result,String bg);
	}
}
