/*
 * Renders spinner rows from a list of maps, taking each row's text from the "Desc" key of the same
 * list passed to SimpleAdapter. The closed spinner view styles position 0 apart from the rest,
 * with a disabled icon and grey text, while later positions get the normal icon and a different
 * text colour. Drop-down rows all share one style, so the first entry looks like any other there.
 * Both views inflate spinner_view and reuse convertView when the spinner hands one back.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdapter extends SimpleAdapter implements SpinnerAdapter {

    private LayoutInflater mInflater;
    /**
     * This is the same list given to the superclass, so positions here line up with
     * SimpleAdapter's count. A "Desc" value that is not a String fails the cast when its row is
     * drawn.
     */
    private List<? extends Map<String, ?>> dataRecieved;

    public CustomSpinnerAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.dataRecieved = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Both branches set every styled property because a recycled convertView may still carry the
     * other branch's colour and icon. Dropping one of these calls would let the placeholder look
     * leak onto real items, or the reverse.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_view, null);
        }
        // The first entry is shown as a greyed-out placeholder
        if(position==0){
            ((TextView) convertView.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFAAAAAA"));
            ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setBackgroundResource(R.drawable.baggage_disable_icon);
            ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((TextView) convertView.findViewById(R.id.imageNameSpinner)).setText((String) dataRecieved.get(position).get("Desc"));
        }else{
            ((TextView) convertView.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFF89521"));
            ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setBackgroundResource(R.drawable.baggage_icon);
            ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((TextView) convertView.findViewById(R.id.imageNameSpinner)).setText((String) dataRecieved.get(position).get("Desc"));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_view, null);
            // Padding is set only on a freshly inflated row; recycled rows keep the padding they
            // were given then.
            convertView.setPadding(10, 10, 10, 10);
        }
        ((TextView) convertView.findViewById(R.id.imageNameSpinner)).setText((String) dataRecieved.get(position).get("Desc"));
        ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setImageResource(R.drawable.baggage_selector);
        ((ImageView) convertView.findViewById(R.id.imageIconSpinner)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return convertView;

    }

}
