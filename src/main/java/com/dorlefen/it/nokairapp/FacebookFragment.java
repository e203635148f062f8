/*
 * Shows a fixed Facebook page in a WebView inside MoreHolderActivity and records a screen view for
 * analytics. onCreateView sets the URL, updates the host's header and tag, then inflates and loads
 * the page. updateUrl can later point the same WebView elsewhere.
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

public class FacebookFragment extends Fragment {
	private String currentURL;
	private MoreHolderActivity activity;
	/**
	 * Called from onCreateView before the view is built, so currentURL is set before the load.
	 */
	public void init(){	
		
			currentURL = "https://m.facebook.com/nokairlines";
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Get tracker.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
            DorlefenAnalytic.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Contactus Facebook");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		setBinding();	     
		setInitData();
		
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		if(currentURL != null){			
			Log.d("SwA", "Current URL  1["+currentURL+ "]");
			WebView wv = (WebView) rootView.findViewById(R.id.wvf);
			wv.getSettings().setJavaScriptEnabled(true);
			// This client keeps link taps inside the WebView instead of handing them to another
			// app.
			wv.setWebViewClient(new SwAWebClient());
			wv.loadUrl(currentURL);
		}
	    return rootView;
	}
	
	
	public void updateUrl(String url){
		Log.d("SwA", "Update URL ["+url+"] - View ["+getView()+"]");
		currentURL = url;
		// getView is null until onCreateView has returned, so this works only once the fragment's
		// view exists.
		WebView wv = (WebView) getView().findViewById(R.id.wvf);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.WHITE);
	    wv.getSettings().setLoadWithOverviewMode(true);
	    wv.loadUrl(url);
		
	}
	
	/**
	 * Returning false lets the WebView load every requested URL itself.
	 */
	private class SwAWebClient extends WebViewClient {            
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	return false;
        }

    }
	
	private	void	setBinding () {

		// The host must be MoreHolderActivity, since setInitData calls its header and tag setters.
		activity = (MoreHolderActivity)getActivity();
	}

	private	void	setInitData () {
		
		activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_head_facebook));
		activity.setFMTag("FACEBOOK");
	}		
};
