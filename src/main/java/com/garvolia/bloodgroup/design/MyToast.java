/*
 * A Toast whose view is inflated from a custom layout, with the message put in its text view, and
 * placed at the bottom centre 50 dp above the edge. makeText has the same signature as
 * Toast.makeText, so callers can swap one for the other. The show override only calls Toast.show.
 */
package com.garvolia.bloodgroup.design;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolia.anyblood.R;

public class MyToast extends Toast
{
	@SuppressLint("InflateParams")
	public MyToast(Context context, CharSequence text, int duration) 
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.act_mytoast, null);  
		TextView tv = (TextView) v.findViewById(R.id.txttoastmsg);
		
		tv.setText(text);
		
		setView(v);
		setDuration(duration);
		// The offset is cast to int, so a fractional pixel value is truncated.
		setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,(int) convertDpToPixel(50, context));
	}
	
	public static Toast makeText(Context context, CharSequence text, int duration)
	{
		return new MyToast(context, text, duration);
	}
	
	
	@Override
	public void show()
	{
		super.show();
	}
	
	private static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // 160 dpi is the baseline density, so on a 480 dpi screen 50 dp becomes 50 × 3 = 150 px.
	    return dp * (metrics.densityDpi / 160f);
	}
	

}
