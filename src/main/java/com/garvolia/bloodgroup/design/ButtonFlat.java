package com.garvolia.bloodgroup.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Flat text button of the dialogs and the search form.
 */
public class ButtonFlat extends Button {

	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
