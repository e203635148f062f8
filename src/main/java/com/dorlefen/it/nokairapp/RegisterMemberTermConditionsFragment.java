/*
 * Shows the fan club terms and conditions page in a WebView inside MoreHolderActivity.
 * onCreateView picks the English or Thai URL and sets the activity header, the pay-now continue
 * label and the tag. It then records an analytics screen view and loads the page with JavaScript
 * enabled and link navigation kept inside the WebView.
 */
package com.dorlefen.it.nokairapp;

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

public class RegisterMemberTermConditionsFragment extends Fragment {

	private MoreHolderActivity activity;

	private String currentURL;

	public RegisterMemberTermConditionsFragment() {}

	public void init(){
		// Only an exact, case-sensitive "en" gets the English page; any other language gets the
		// Thai page.
		if(AppPreference.getDefaultLanguage(getActivity()).equals("en")){
			currentURL = "https://airline.example/contents/mobile/fanclub/conditions_en.html";
		}else{
			currentURL = "https://airline.example/contents/mobile/fanclub/conditions_th.html";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		init();
		setBinding();
		setInitData();

		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		
		// Get tracker.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
            DorlefenAnalytic.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName("MyProfile NFCJoinUs TermsConditions");

		// Set screen name.
		// Where path is a String representing the screen name.
		t.setScreenName("MyProfile NFCJoinUs TermsConditions");

        // Send a screen view. to Google Analytics.
        t.send(new HitBuilders.AppViewBuilder().build());

		if(currentURL != null){
			Log.d("SwA", "Current URL  1[" + currentURL + "]");

			WebView swabsite = (WebView) v.findViewById(R.id.wvf);
			swabsite.getSettings().setJavaScriptEnabled(true);

			swabsite.setWebViewClient(new SwAWebClient());
			swabsite.loadUrl(currentURL);
		}

		return v;

	}

	private void setBinding() {
		
		activity = (MoreHolderActivity) getActivity();
		
	}

	/**
	 * Switches the continue button to the pay-now label and sets the tag; setBinding must run
	 * first because this uses activity.
	 */
	private void setInitData() {
		
		activity.setDisplayHeader(getResources().getString(R.string.label_head_term_condition));

		activity.setContinueTitle(getResources().getString(
				R.string.label_register_member_pay_now));

		activity.setContinueToShow();
		activity.setFMTag("REGISTERMEMBERPAYMENTTERM");

	}

	/**
	 * Returning false makes the WebView load each clicked link itself instead of handing it to
	 * another app, so the user stays on this screen.
	 */
	private class SwAWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

}
