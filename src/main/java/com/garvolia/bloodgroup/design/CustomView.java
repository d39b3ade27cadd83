package com.garvolia.bloodgroup.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A view that design.ScrollView hands a touch to, instead of scrolling, while isLastTouch is set.
 */
public class CustomView extends RelativeLayout {
	public boolean isLastTouch = false;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
