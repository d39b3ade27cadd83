package com.garvolia.bloodgroup.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The donor's photo in a search result row.
 */
public class AccountImageView extends ImageView {

	public AccountImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
