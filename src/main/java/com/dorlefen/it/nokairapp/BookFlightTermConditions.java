/*
 * Shows the airline's terms-and-conditions web page inside the booking flow and turns the host's
 * continue button into an accept button. onCreateView does the setup: it picks the page URL from
 * the saved language, binds the host activity, and sets the header, tag and button state. It then
 * loads the page into a WebView. onActivityCreated runs after it and reports an analytics screen
 * view whose name depends on the host's low-fare mode. updateUrl can later swap the page once the
 * view exists.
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

public class BookFlightTermConditions extends Fragment {
	private BookFlightHolderActivity activity;
	
	private String currentURL;
	
	/**
	 * An "en" preference selects the English page; any other language value falls back to the Thai
	 * page.
	 */
	public void init(){
		if (AppPreference.getDefaultLanguage(getActivity()).equals("en")) {
			currentURL = "http://www.airline-app.example/contents/mobile/app/termsmobile_en.html";
		} else {
			currentURL = "http://www.airline-app.example/contents/mobile/app/termsmobile_th.html";
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on activity having been assigned in onCreateView, which the fragment lifecycle
		// runs before this callback.
		if (activity.isLowFare) {
			Tracker t = ((DorlefenAnalytic) getActivity().getApplication())
				.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
			t.setScreenName("LFS TermsConditions");
			t.send(new HitBuilders.AppViewBuilder().build());
		} else {
			Tracker t = ((DorlefenAnalytic) getActivity().getApplication())
				.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
			t.setScreenName("BookFlight TermsConditions");
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		init();
		
		// Must run before setInitData and getRefundList, which both dereference the activity field
		// this assigns.
		setBinding();
			
		setInitData();
		
		activity.getRefundList();
		
		View v;

		v = inflater.inflate(R.layout.fragment_webview, container, false);
			
			
		if (currentURL != null) {
		    Log.d("SwA", "Current URL  1[" + currentURL + "]");
	        WebView webView = (WebView) v.findViewById(R.id.wvf);
	        webView.getSettings().setJavaScriptEnabled(true); 
	        webView.setWebViewClient(new SwAWebClient());
	        webView.loadUrl(currentURL); 
		}
		// Overrides the "continue" title that setInitData just set, so this order leaves the
		// button reading as accept.
		activity.setContinueTitle(activity.getResources().getString(R.string.label_button_accept));
	    return v;
	}
	
	/**
	 * Works only after onCreateView has returned a view; before that getView() is null.
	 */
	public void updateUrl(String URL){
	    Log.d("SwA", "Update URL [" + URL + "] - View [" + getView() + "]");
	    currentURL = URL;
	    WebView webView = (WebView) getView().findViewById(R.id.wvf);
        webView.getSettings().setJavaScriptEnabled(true); 
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(currentURL); 
	}
	
	private class SwAWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
	
	private void setBinding() {
		activity = (BookFlightHolderActivity) getActivity();
	}
	
	private void setInitData() {
		activity.setHeaderTitle(getActivity().getResources().getString(R.string.label_head_term_condition));
		activity.setFMTag("BOOKFLIGHTTERM");
		activity.setContinueToShow();
		activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
	}
}
