/*
 * Binds a list of Country items to rows whose single TextView is inflated once per row view and
 * cached in a ViewHolder kept as the view's tag. Each getView call rewrites the name and either
 * adds a tick on the right or clears every compound drawable, so a recycled row never keeps a tick
 * from another country.
 */
package com.garvolia.bloodgroup.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.model.Country;

import java.util.ArrayList;

public class CountryListAdapter extends ArrayAdapter<Country> {
	/**
	 * Holds the list given to the constructor; getView reads items from it directly by position.
	 */
	ArrayList<Country> data = new ArrayList<Country>();
	Object recVisObject = null;
	Context context;
	Typeface robotoregular;

	public CountryListAdapter(Context context, int resource,
			ArrayList<Country> data, Object recVisObject) {
		super(context, resource, data);
		this.data = data;
		this.context = context;
		this.recVisObject = recVisObject;
		// Loaded once per adapter, so every row reuses the same Typeface instead of reading the
		// font asset on each bind.
		robotoregular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
	}

	private class ViewHolder {
		TextView txtCountryName;
	}

	/**
	 * Country row, with a tick on checked entries.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder view = null;
		Country row = data.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (v == null) {

			view = new ViewHolder();

			// Inflated without a parent, so layout params declared on the row's root are not
			// applied by the list.
			v = inflater.inflate(R.layout.a_cons_update_country_list, null);
			view.txtCountryName = (TextView) v
					.findViewById(R.id.txtCountryName);
			
			view.txtCountryName.setTypeface(robotoregular);

			v.setTag(view);
		} else {
			view = (ViewHolder) v.getTag();
		}
		
		view.txtCountryName.setText(row.getName());

		if (!row.isChecked()) {
			view.txtCountryName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		} else {
			view.txtCountryName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_action_tick, 0);
		}

		return v;
	}

}
