package com.garvolia.bloodgroup.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.garvolia.anyblood.R;

/**
 * Screens whose layout holds a Toolbar get it as their support action bar as soon as the content
 * view is set.
 */
public class BaseActivity extends AppCompatActivity {
	private Toolbar actionBarToolbar = null;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		getActionBarToolbar();
	}

	/**
	 * Null when the layout has no Toolbar.
	 */
	protected Toolbar getActionBarToolbar() {
		if (actionBarToolbar == null) {
			actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (actionBarToolbar != null)
				setSupportActionBar(actionBarToolbar);
		}
		return actionBarToolbar;
	}
}
