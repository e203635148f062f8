/*
 * Shows a web page in the WebView of the inflated fragment_webview layout and lets callers switch
 * pages through updateUrl. currentURL holds the page and lasts across view recreation for as long
 * as the fragment instance lives, and onCreateView loads it each time the view is built. The host
 * must be a MoreHolderActivity, which receives the header and the tag. Analytics records the
 * screen once the activity is created.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class YoutubeFragment extends Fragment {
	// Fragment instance variables
	
	private String currentURL;
	
	private MoreHolderActivity activity;
	
	public void init(){
		currentURL = "";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  //Google Analytics
		Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
			    DorlefenAnalytic.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Contactus Youtube");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		// This sets currentURL only when none is set yet, so a URL set before is kept.
		if(currentURL == null){
			init();
		}
	
		setBinding();
		setInitData();
		View view = (View) inflater.inflate(R.layout.fragment_webview,
				container, false);
		
		
		// This path only enables JavaScript, while updateUrl also sets a white background and
		// overview mode.
		if(currentURL != null){
			Log.d("SwA", "Current URL  1["+currentURL+"]");

			WebView wv = (WebView) view.findViewById(R.id.wvf);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new SwAWebClient());
			wv.loadUrl(currentURL);
		}
		
		return view;	
	}
	
	/**
	 * Needs the view to exist, because getView() is dereferenced. The new URL is also stored, so a
	 * later onCreateView loads it again.
	 */
	public void updateUrl(String url){
		Log.d("SwA", "Update URL ["+url+"] - View ["+getView()+"]");
		currentURL = url;

		WebView wv = (WebView) getView().findViewById(R.id.wvf);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.WHITE);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.loadUrl(currentURL);
	}
	
	private void setBinding() {
		activity = (MoreHolderActivity) getActivity();
	}

	private class SwAWebClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself.
			return false;
		}
		
	
	}

	
	private void setInitData() {
		
		
		activity.setDisplayHeader(getActivity().getResources().getString(
				R.string.label_head_youtube));
		activity.setFMTag("FACEBOOK");
	}
}
