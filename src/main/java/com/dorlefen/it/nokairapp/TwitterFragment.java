/*
 * Shows a Twitter mobile page in a WebView built in code, sets the host screen's header and tag,
 * and reports a screen view to analytics. The host must be a MoreHolderActivity, since setBinding
 * casts to it and setInitData calls it. setBinding must run before setInitData.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TwitterFragment extends Fragment {
	// Fragment instance variables

	private WebView webView;
	private MoreHolderActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setBinding();
		setInitData();

		// The WebView is created in code rather than inflated, so onCreateView returns it directly
		// as the fragment's view.
		loadWebURL();
		
		//Google Analytics
		Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
			    DorlefenAnalytic.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Contactus Twitter");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
				
		return webView;
	}

	private void setBinding() {

		activity = (MoreHolderActivity) getActivity();

	}

	private void setInitData() {
		
		activity.setDisplayHeader(getActivity().getResources().getString(
				R.string.label_head_twitter));
		
		activity.setFMTag("TWITTER");
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	private class InnerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private void loadWebURL() {

		// A WebView left from an earlier onCreateView is destroyed before a new one replaces it.
		if (webView != null) {
			webView.destroy();
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(getActivity());

		webView.setLayoutParams(lp);
		webView.setBackgroundColor(Color.WHITE);
		webView.setWebViewClient(new InnerWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("android");
		webView.loadUrl("http://mobile.twitter.com/nokairlines");

	}

	@Override
	public void onDestroy() {
		// Destroy and clear the WebView so nothing uses it after the fragment ends.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}
}
