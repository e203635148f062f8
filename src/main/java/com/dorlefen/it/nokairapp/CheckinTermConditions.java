/*
 * Shows the check-in terms and conditions page in a WebView inside the check-in host activity and
 * logs a screen view for analytics. onCreateView picks the page URL by language, binds to the
 * hosting CheckinHolderActivity, and sets that activity's header, fragment tag and Accept-titled
 * continue button. It then inflates the layout and loads the page. updateUrl can later swap the
 * page, but only once the view exists.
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

public class CheckinTermConditions extends Fragment{

	private String currentURL;
	private WebView webView;
	private CheckinHolderActivity activity;
	
	/**
	 * Any saved language other than "en" falls to the Thai page; for example "fr" loads the _th
	 * page.
	 */
	public void init(){
		if(AppPreference.getDefaultLanguage(getActivity()).equals("en")){
			currentURL = "https://www.airline.example/contents/mobile/app/termsmobileonly_en.html";
		}else{
			currentURL = "https://www.airline.example/contents/mobile/app/termsmobileonly_th.html";
		}
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		com.google.android.gms.analytics.Tracker tracker = ((DorlefenAnalytic) getActivity()
				.getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		tracker.setScreenName("Checkin TermsConditions");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Order matters: setInitData calls into the activity field that setBinding stores, so
		// swapping those two calls throws a NullPointerException, and a host that is not a
		// CheckinHolderActivity fails the cast.
		init();
		
		setBinding();
		
		setInitData();
		
		View mView = inflater.inflate(R.layout.fragment_webview, container, false);
		
		if (currentURL != null) {
			Log.d("SwA", "Current URL  1[" + currentURL + "]");

			WebView wv = (WebView) mView.findViewById(R.id.wvf);

			wv.getSettings().setJavaScriptEnabled(true);

			wv.setWebViewClient(new SwAWebClient());
			wv.loadUrl(currentURL);
		}
		return mView;
	}

	// Keeps link navigation inside the WebView
	private class SwAWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
	}

	/**
	 * Call only after onCreateView has returned, since getView() is null before that and the
	 * lookup would throw; this path also sets a white background and overview mode, which the
	 * first load does not.
	 */
	public void updateUrl(String newURL) {
		Log.d("SwA", "Update URL [" + newURL + "] - View [" + this.getView()
				+ "]");
		currentURL = newURL;

		WebView wv = (WebView) this.getView().findViewById(R.id.wvf);

		wv.getSettings().setJavaScriptEnabled(true);

		wv.setBackgroundColor(Color.WHITE);
		wv.getSettings().setLoadWithOverviewMode(true);

		wv.loadUrl(currentURL);
	}

	private void setBinding(){
		activity = (CheckinHolderActivity) getActivity();
	}
	
	private void setInitData(){
		activity.setHeaderTitle(getActivity().getResources().getString(R.string.label_head_term_condition));
		activity.setFMTag("CHECKINTERM");
		activity.setContinueToShow();
		activity.setContinueTitle(activity.getResources().getString(R.string.label_button_accept));
	}
	
}
