/*
 * Shows the airline's contact page in a WebView under the More section's host activity and records
 * a screen view. onCreateView chooses the Thai or English URL, binds to MoreHolderActivity, and
 * sets its header and fragment tag. It then inflates the shared webview layout and loads the page;
 * updateUrl can reload a different page after the view is built.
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

public class ContactFragment extends Fragment {

	private String currentURL;
	private MoreHolderActivity activity;

	/**
	 * Unlike the check-in terms screen, the test here is for "th": any other saved language, such
	 * as "fr", gets the English page.
	 */
	public void init() {
		if (AppPreference.getDefaultLanguage(getActivity()).equals("th")) {
			currentURL = "https://content.airline.example/th/Contact-Us.aspx";
		} else {
			currentURL = "https://content.airline.example/en/Contact-Us.aspx";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		com.google.android.gms.analytics.Tracker tracker = ((DorlefenAnalytic) getActivity()
				.getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		tracker.setScreenName("Contactus ContactFrom");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		init();

		// setBinding must run before setInitData, which dereferences the activity field; the host
		// must be a MoreHolderActivity or the cast throws.
		setBinding();

		setInitData();

		View mView = inflater.inflate(R.layout.fragment_webview, container,
				false);

		if (currentURL != null) {
			Log.e("SwA", "Current URL  1[" + currentURL + "]");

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
	 * getView() is null until onCreateView returns, so calling this earlier throws.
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

	private void setBinding() {
		activity = (MoreHolderActivity) getActivity();
	}

	private void setInitData() {
		activity.setDisplayHeader(getActivity().getResources().getString(
				R.string.label_head_contact_form));
		// Registers under the same "FAQ" tag that ContactUsFragment passes when it opens this
		// screen from the email button.
		activity.setFMTag("FAQ");
	}

}
