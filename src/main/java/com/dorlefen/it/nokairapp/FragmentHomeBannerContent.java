/*
 * Shows one home banner page: the bitmap at the position given in the arguments, taken from the
 * host MainActivity's banner lists. Tapping the image loads that banner's "url" entry into the
 * activity's promotion WebView. The inflated view is cached in a field, so later onCreateView
 * calls on the same instance return it unchanged.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class FragmentHomeBannerContent extends Fragment{
	
	//** Local variable **//
	private View view;
	private MainActivity activity;
	private int showPosition;
	private HashMap bannerRowData;
	
	/**
	 * An instance method, so callers need an existing fragment in order to build a new one with a
	 * POSITION argument.
	 */
	public FragmentHomeBannerContent newInstance(int position){
		FragmentHomeBannerContent fragment = new FragmentHomeBannerContent();
		Bundle args = new Bundle();
		args.putInt("POSITION", position);
		fragment.setArguments(args);
        return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Built only once per instance, so a changed banner list shows up only in a new fragment.
		if(view == null){
			view = inflater.inflate(R.layout.home_banner_content_view, container, false);
	        activity = (MainActivity) getActivity();
	        ImageView image = (ImageView)view.findViewById(R.id.homeContentBannerImage);
	        showPosition = getArguments().getInt("POSITION"); 
	        try{
	        	bannerRowData = activity.bannerDataList.get(showPosition);
	        	image.setImageBitmap( activity.bannerImageList.get(showPosition));
	        	image.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						activity.wvPromotion.loadUrl(bannerRowData.get("url").toString());
					}
				});
	        }catch(Exception error){
	        	Log.e("error", "FragmentHome:" + error.toString());
	        }
		}
        return view;
    }
}
