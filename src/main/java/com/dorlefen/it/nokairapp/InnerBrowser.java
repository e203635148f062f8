/*
 * Applies the app's language setting, then opens a WebView on the URL extra under the HEAD extra;
 * the WebView lives until onDestroy, where it is destroyed.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

/**
 * Shows the page of extra URL in a WebView, with extra HEAD as its title. Links stay inside.
 */
public class InnerBrowser extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated after the language is applied.
		AppPreference.setLocalizedLanguage(this);

		setContentView(R.layout.activity_inner_browser);

		// The intent must carry extras: getExtras gives null otherwise, and the next line throws.
		Bundle data = getIntent().getExtras();
		((TextView) findViewById(R.id.txtDisplayHeader)).setText(data.getString("HEAD"));

		webView = (WebView) findViewById(R.id.wvInnerBrowser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(data.getString("URL"));
	}

	@Override
	public void onDestroy() {
		// Destroyed while the activity is still alive, before its own teardown.
		webView.destroy();
		webView = null;

		super.onDestroy();
	}
}
