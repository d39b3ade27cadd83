/*
 * Builds a dialog with no title, a transparent window background and a single ImageView of the
 * given drawable as its content. show() then starts the R.anim.rotation animation on that image,
 * so the drawable turns only once the dialog is displayed.
 */
package com.garvolia.bloodgroup.design;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garvolia.anyblood.R;

/**
 * A dialog with no frame that shows the given drawable spinning while work runs.
 */
public class TransparentProgressDialog extends Dialog {
	private ImageView imgProgress;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// The window feature has to be requested before setContentView adds content, or the window
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		imgProgress = new ImageView(context);
		imgProgress.setImageResource(resourceIdOfImage);
		setContentView(imgProgress);
	}

	@Override
	public void show() {
		super.show();
		imgProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotation));
	}
}
