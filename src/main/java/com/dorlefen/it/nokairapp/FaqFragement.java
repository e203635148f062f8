/*
 * Shows the app FAQ page in a WebView inside MoreHolderActivity and records a screen view for
 * analytics. The Thai or English page is chosen from the saved default language. onCreateView
 * picks the URL, updates the host's header and tag, then inflates and loads the page. updateUrl
 * can later load another address into the same WebView.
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
import com.dorlefen.it.nokairapp.commonutility.AppPreference;

public class FaqFragement extends Fragment {
	private String currentURL;
	private MoreHolderActivity activity;
	public void init(){	
		
		// Only the exact code th selects the Thai page; every other language falls back to
		// English. getActivity must be non-null here, which holds when called from onCreateView.
		if(AppPreference.getDefaultLanguage(getActivity()).equals("th")){
			currentURL = "https://www.dorlefen.com/contents/mobile/app/faq_th_ios.html";
		}else{
			currentURL = "https://www.dorlefen.com/contents/mobile/app/faq_en_ios.html";
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Get tracker.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
            DorlefenAnalytic.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Contactus FAQ");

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
			// This client returns false from shouldOverrideUrlLoading, so links in the FAQ open
			// inside this WebView.
			wv.setWebViewClient(new SwAWebClient());
			wv.loadUrl(currentURL);
		}
	    return rootView;
	}
	
	
	public void updateUrl(String url){
		Log.d("SwA", "Update URL ["+url+"] - View ["+getView()+"]");
		currentURL = url;
		// Fails if called before onCreateView has produced a view, since getView is then null.
		WebView wv = (WebView) getView().findViewById(R.id.wvf);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.WHITE);
	    wv.getSettings().setLoadWithOverviewMode(true);
	    wv.loadUrl(url);
		
	}
	
	private class SwAWebClient extends WebViewClient {            
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	return false;
        }

    }
	
	private	void	setBinding () {

		// The host must be a MoreHolderActivity for the header and FM tag calls in setInitData.
		activity = (MoreHolderActivity)getActivity();
	}

	private	void	setInitData () {
		
		activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_head_faq));
		activity.setFMTag("FAQ");
	}
};
