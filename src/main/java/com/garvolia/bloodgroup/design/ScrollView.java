/*
 * A ScrollView that passes each touch to the first CustomView child of its content whose
 * isLastTouch flag is set, and scrolls only when no such child exists.
 */
package com.garvolia.bloodgroup.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ScrollView extends android.widget.ScrollView {

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Assumes the single child is a ViewGroup. Children that are not CustomView throw
		// ClassCastException, which is caught, and the loop moves on.
		for (int i = 0; i < ((ViewGroup) getChildAt(0)).getChildCount(); i++) {
			try {
				if (((CustomView) ((ViewGroup) getChildAt(0)).getChildAt(i)).isLastTouch) {
					((CustomView) ((ViewGroup) getChildAt(0)).getChildAt(i)).onTouchEvent(ev);
					// Returning true consumes the event, so the view does not scroll for it.
					return true;
				}

			} catch (ClassCastException e) {
			}
		}
		return super.onTouchEvent(ev); 
	}
}
