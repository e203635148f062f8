/*
 * Fills rows of the listview_row_travelwith layout from a list of maps, putting each map's "Desc"
 * value into txtName. getView is overridden, so the text comes straight from the stored list
 * rather than through the from and to arrays handed to SimpleAdapter. convertView is reused when
 * one is passed in.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CustomTravelWithListViewAdapter extends SimpleAdapter implements SpinnerAdapter {

    private LayoutInflater mInflater;
    private List<? extends Map<String, ?>> dataRecieved;
    private int showDefault;

    public CustomTravelWithListViewAdapter(Context context, List<? extends Map<String, ?>> data,
                                           int resource, String[] from, int[] to, int showDefault) {
        super(context, data, resource, from, to);
        this.dataRecieved = data;
        mInflater = LayoutInflater.from(context);
        this.showDefault = showDefault;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_row_travelwith, null);
        }
            ((TextView) convertView.findViewById(R.id.txtName)).setText((String) dataRecieved.get(position).get("Desc"));
        return convertView;
    }

}
