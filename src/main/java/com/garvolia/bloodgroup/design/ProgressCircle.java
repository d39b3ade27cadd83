/*
 * Wraps a TransparentProgressDialog built with the loading drawable, so callers can show and
 * cancel a spinner. The constructor creates a Handler with no arguments, so it must run on a
 * thread that has a Looper.
 */
package com.garvolia.bloodgroup.design;

import android.content.Context;
import android.os.Handler;

import com.garvolia.anyblood.R;

public class ProgressCircle {

	/**
	 * Progress 
	 * Thread 
	 */
	private TransparentProgressDialog progresDialog;
	private Handler progresHandler;
	private Runnable progresRunnable; 
	Context context = null;

	public ProgressCircle(Context context)
	{
		this.context = context;
		setDialog();
	}

	private void setDialog() 
	{
		progresHandler = new Handler();

		progresDialog = new TransparentProgressDialog(context, R.drawable.loading);

		progresRunnable = new Runnable() 
		{ 

			@Override
			public void run() 
			{ 
				if(progresDialog.isShowing()) 
					progresDialog.dismiss();
			}								

		};

	}


	public void showProgress() 
	{
		if(progresDialog != null)
			progresDialog.show();
	}

	public void cancelProgress()
	{
		try { 
			// Removes any pending post of the dismissing runnable before dismissing directly.
			// Exceptions from either step are swallowed.
			progresHandler.removeCallbacks(progresRunnable);
			if(progresDialog.isShowing())
				progresDialog.dismiss();  
		} catch (Exception e) { 
		}
	}

}
