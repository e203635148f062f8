/*
 * Loads a fixed Instagram address into a WebView with JavaScript on, and puts the host's header
 * text and fragment tag in place. onCreateView binds the host activity before anything else,
 * because setInitData calls into it. The screen hit goes to the app tracker once the activity is
 * created.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The Instagram page, as FacebookFragment shows the Facebook one. Hosted only by
 * MoreHolderActivity; the cast in setBinding fails under any other host.
 */
public class InstagramFragment extends Fragment {
	/**
	 * Never changed in this class, so every view shows this same page.
	 */
	private String currentURL = "https://www.instagram.com/exampleairline";
	private MoreHolderActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The application object must be DorlefenAnalytic for this cast to hold.
		Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
				DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("Contactus Instagram");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bound again on each onCreateView, so a recreated host is picked up.
		setBinding();
		setInitData();

		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		WebView wv = (WebView) rootView.findViewById(R.id.wvf);
		wv.getSettings().setJavaScriptEnabled(true);
		// Links open in this same WebView.
		wv.setWebViewClient(new WebViewClient());
		// The page is loaded again whenever the view is recreated, for example on returning from
		// the back stack.
		wv.loadUrl(currentURL);
		return rootView;
	}

	private void setBinding() {
		activity = (MoreHolderActivity) getActivity();
	}

	private void setInitData() {
		activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_head_instagram));
		activity.setFMTag("INSTARGRAM");
	}
}
