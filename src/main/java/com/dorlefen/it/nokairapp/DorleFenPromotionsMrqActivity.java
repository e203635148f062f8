/*
 * Displays promotion pages in a WebView that shares a layout with a promotion list, and signals
 * navigation out of the screen by broadcast. onCreate configures the WebView and its client, wires
 * the header back button and sends an analytics screen view. Back handling hides the page and
 * shows the list again, or, when the list is already showing, broadcasts ACTIONMENU.
 * MyWebViewClient sends app-section links to MainActivity as a deep link and lets every other
 * address load normally.
 */
package com.dorlefen.it.nokairapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DorleFenPromotionsMrqActivity extends FragmentActivity {
	protected DorlefenAnalytic app;
	public WebView wv;
	public LinearLayout llPromotionList;
	public LinearLayout llTempFrag;
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_mrq);
		
		llPromotionList = (LinearLayout)findViewById(R.id.llPromotionList);
		llTempFrag = (LinearLayout)findViewById(R.id.llPromotionList);
		wv = (WebView)findViewById(R.id.wvPromotion);
		app=(DorlefenAnalytic)getApplication();
		
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		wv.setInitialScale(1);

		wv.setNetworkAvailable(true);
		wv.setWebViewClient(new MyWebViewClient());
		wv.setWebChromeClient(new WebChromeClient());
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		// The header button broadcasts ACTIONMENU with isMainMenu false, whereas system back from
		// the list sends true.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv.clearHistory();
				Intent menuIntent = new Intent("ACTIONMENU");
				menuIntent.putExtra("isMainMenu", false);
				sendBroadcast(menuIntent);
			}
		});
		
		/*GA*/
		Tracker t = ((DorlefenAnalytic) getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("Promotions Banner");
		t.send(new HitBuilders.AppViewBuilder().build());
	}


	
	@Override
	public void onBackPressed() {
		Log.e("wv",""+wv);
		// Back while the page is visible returns to the list and blanks the view so the next page
		// starts without history; otherwise the ACTIONMENU broadcast is sent.
		if (wv.isShown() == true) {
			wv.setVisibility(View.GONE);
			wv.clearHistory();
			wv.loadUrl("about:blank");
			llPromotionList.setVisibility(View.VISIBLE);
		} else {
			Intent menuIntent = new Intent("ACTIONMENU");
			menuIntent.putExtra("isMainMenu", true);
			sendBroadcast(menuIntent);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
					
		@Override
	    public void onPageFinished(WebView view, String url) {
	        Log.e("onPageFinished",url);
	    }
					
		@Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri getUrl = Uri.parse(url);
			String getHost = getUrl.getHost();
			// Host-less addresses are left to the WebView.
			if (getHost == null) {
				return false;
			}
			
			if(getHost.equalsIgnoreCase("book_flight") 
					||  getHost.equalsIgnoreCase("checkin")
					||  getHost.equalsIgnoreCase("my_booking")
					||  getHost.equalsIgnoreCase("flight_schedule")
					||  getHost.equalsIgnoreCase("contact")
					||  getHost.equalsIgnoreCase("my_profile")
					||  getHost.equalsIgnoreCase("low_fare")){
				
				// setRefreshMRQ has an empty body in DorlefenAnalytic, so only setFromDirectLink
				// changes shared state here.
				app.setRefreshMRQ(false);
				app.setFromDirectLink(true);
				
				Intent intent = new Intent(DorleFenPromotionsMrqActivity.this, MainActivity.class);
				// CLEAR_TOP removes activities above an existing MainActivity in the task, so it
				// comes forward with the deeplink flag and the full link in uriToShow.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				
				Bundle bundleData = new Bundle();
				bundleData.putBoolean("deeplink", true);
				bundleData.putString("uriToShow", url);

				intent.putExtras(bundleData);
				startActivity(intent);
				
				return true; 
			}else{
				return false; //Allow WebView to load url
			}
	    }

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final Activity context = DorleFenPromotionsMrqActivity.this;
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage("There is an ssl error. Could not proceed");
	        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            handler.cancel();
	        }

	        });
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
	            handler.cancel();
	        }
	        });
	        final AlertDialog dialog = builder.create();
	        dialog.show();
	    }
	}  
}
