/*
 * Adapts a list of maps into baggage-option rows, each showing the map's "Desc" text with a toggle
 * that is on only for the row whose index equals showDefault.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Map;

public class CustomBaggageListViewAdapter extends SimpleAdapter implements
		SpinnerAdapter {

	private List<? extends Map<String, ?>> dataRecieved;

	private LayoutInflater mInflater;

	private int showDefault;

	public CustomBaggageListViewAdapter(Context context,
									 List<? extends Map<String, ?>> data, int resource, String[] from,
									 int[] to, int showdefault) {
		super(context, data, resource, from, to);
		dataRecieved = data;
		mInflater = LayoutInflater.from(context);
		showDefault = showdefault;
		Log.e("showbaggae", "" + showDefault);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows come from listview_row_baggage rather than the resource passed to the constructor,
		// and SimpleAdapter's from/to binding is never applied here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_row_baggage,
					null);
		}

		((TextView) convertView.findViewById(R.id.imageNameSpinner))
				.setText((String) ((Map<String, ?>) dataRecieved.get(position))
						.get("Desc"));

		// Both branches set colour and toggle because a recycled row keeps its previous look; with
		// showDefault 2 only row 2 is black and checked, and a value matching no index, such as
		// -1, leaves every row grey.
		if (position == showDefault) {
			((TextView) convertView.findViewById(R.id.imageNameSpinner))
					.setTextColor(Color.parseColor("#FF000000"));
			((ToggleButton) convertView.findViewById(R.id.tgSelectBaggage))
					.setChecked(true);
		} else {
			((TextView) convertView.findViewById(R.id.imageNameSpinner))
					.setTextColor(Color.parseColor("#FFAAAAAA"));
			((ToggleButton) convertView.findViewById(R.id.tgSelectBaggage))
					.setChecked(false);
		}
		return convertView;
	}

}
