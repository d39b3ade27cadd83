/*
 * Binds patient records, each a map of string fields, into list rows with a photo, a mail icon and
 * four text lines. getView inflates a row once, caches its views in a ViewHolder stored as the
 * view's tag, and fills the row only when the adapter was built with resource value 1. The photo
 * is decoded from a base64 string through CommanMethod, with a default picture chosen by gender
 * when the string is null, empty or the text "null".
 */
package com.garvolia.bloodgroup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.design.AccountImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PatientDetailAdapter extends ArrayAdapter<LinkedHashMap<String, String>> {
	ArrayList<LinkedHashMap<String, String>> data = new  ArrayList<LinkedHashMap<String, String>>();
	CommanMethod commonMethod = null;
	/*
	 * Type of view list view 1
	 */
	int typeOfView = 0;
	Context context;
	Typeface robotoMedium, robotoLight, robotoRegular;
	/**
	 * Holder for the row being bound; it is a field, not a local, and getView resets it to null at
	 * the start of each call.
	 */
	ViewHolder view = null;

	public PatientDetailAdapter(Context context, int resource,
			ArrayList<LinkedHashMap<String, String>> data) {
		super(context, resource, data);
		this.data = data;
		this.context = context;
		commonMethod = new CommanMethod();
		// The resource argument doubles as the view type: getView fills rows only when it equals
		// 1, while the inflated layout is always R.layout.listitem whatever this value is.
		this.typeOfView = resource;
		robotoLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Medium.ttf");
	}

	private class ViewHolder {
		TextView txtName, txtAddress, txtBlood, txtDetails;
		ImageView imgMail;
		AccountImageView imgPhoto;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		view = null;
		LinkedHashMap<String, String> dataMap = data.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (v == null) {
			
			view = new ViewHolder();
			v = inflater.inflate(R.layout.listitem, null);

			view.imgPhoto = (AccountImageView) v.findViewById(R.id.imgAppIcon);
			view.imgMail = (ImageView) v.findViewById(R.id.imgMail);
			view.txtAddress = (TextView) v
					.findViewById(R.id.txtpatientLocation);
			view.txtBlood = (TextView) v
					.findViewById(R.id.txtpatientBloodGroup);
			view.txtName = (TextView) v.findViewById(R.id.txtPatientName);
			view.txtDetails = (TextView) v.findViewById(R.id.txtpatientDetail);

			v.setTag(view);
		} else {
			view = (ViewHolder) v.getTag();
		}

		// Fonts are applied on every bind rather than only at inflation, so new and recycled rows
		// both get them.
		view.txtAddress.setTypeface(robotoLight);
		view.txtBlood.setTypeface(robotoRegular);
		view.txtName.setTypeface(robotoMedium);
		view.txtDetails.setTypeface(robotoRegular);
		
		if (typeOfView == 1) {
			String base64Image =dataMap.get("PPhoto");
			
			view.txtAddress.setText(dataMap.get("PAddress"));
			view.txtName.setText(dataMap.get("PDisplayName"));
			view.txtBlood.setText(dataMap.get("PBlood"));
			view.txtDetails.setText(dataMap.get("PProfessionalHeadline"));

			String msgIcon = dataMap.get("PMsgIcon");
			// The mail icon is cleared first so a recycled row loses its old icon. A new icon is set
			// only when PMsgIcon is non-empty and PGender is present: "0" gives the default icon,
			// "1" and "2" share one icon, and any other value leaves it blank.
			view.imgMail.setImageBitmap(null);
			view.imgMail.setImageResource(0);
			if (msgIcon != null && msgIcon.length() != 0) {
				if(dataMap.get("PGender") != null)
				{
					if (dataMap.get("PMsgIcon").trim().equals("0")) {
						view.imgMail.setImageResource(R.drawable.ic_action_sms_default);
					} else if (dataMap.get("PMsgIcon").trim().equals("1")) {
						view.imgMail.setImageResource(R.drawable.ic_action_sms);
					} else if (dataMap.get("PMsgIcon").trim().equals("2")) {
						view.imgMail.setImageResource(R.drawable.ic_action_sms);
					}
				}
				
			}

			
			// A non-empty string other than "null" in any case is decoded as the photo. Null,
			// empty or "null" each clear the bitmap and show a default: male when PGender trims to
			// "1", female otherwise, including when PGender is missing. For example, PGender " 1 "
			// gives the male image, and "2" gives the female one.
			if (base64Image != null) {
				
				if(base64Image.length()!=0)
				{
					if (!base64Image.equalsIgnoreCase("null")) 
					{
						// Clears any default resource left on a recycled row before the decoded
						// bitmap is applied.
						view.imgPhoto.setImageResource(0);
						view.imgPhoto.setImageBitmap(commonMethod.imageString_imageBs64Convert(base64Image));
					}
					else
					{
					// The bitmap is cleared before the default resource is set, so a photo decoded
					// for a recycled row does not stay visible.
					view.imgPhoto.setImageBitmap(null);
					if(dataMap.get("PGender")!=null)
					{
						if (dataMap.get("PGender").trim().equals("1")) {

							view.imgPhoto
									.setImageResource(R.drawable.a_con_def_male);
						} else {

							view.imgPhoto
									.setImageResource(R.drawable.a_con_def_femal);
						}
					}
					else
					{
						
						view.imgPhoto
								.setImageResource(R.drawable.a_con_def_femal);
					}
				}
				}
				else
				{
					view.imgPhoto.setImageBitmap(null);
					if(dataMap.get("PGender")!=null)
					{
						if (dataMap.get("PGender").trim().equals("1")) {

							view.imgPhoto
									.setImageResource(R.drawable.a_con_def_male);
						} else {

							view.imgPhoto
									.setImageResource(R.drawable.a_con_def_femal);
						}
					}
					else
					{
						
						view.imgPhoto
								.setImageResource(R.drawable.a_con_def_femal);
					}
				}

			} else {
				view.imgPhoto.setImageBitmap(null);
				if(dataMap.get("PGender")!=null)
				{
					if (dataMap.get("PGender").trim().equals("1")) {

						view.imgPhoto
								.setImageResource(R.drawable.a_con_def_male);
					} else {

						view.imgPhoto
								.setImageResource(R.drawable.a_con_def_femal);
					}
				}
				else
				{
					
					view.imgPhoto
							.setImageResource(R.drawable.a_con_def_femal);
				}
			}

		}
		
		// When typeOfView is not 1 the row comes back with fonts only, keeping whatever text and
		// images a recycled view already held.
		return v;
	}	
	
	
	
}
