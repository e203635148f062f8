/*
 * Shows a promotion web page in a WebView, taking the address from the launching intent's URL
 * extra. Page loads are logged, navigation stays in the view, and an SSL error stops the load
 * behind a dialog.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

public class HomePromotionActivity extends FragmentActivity  {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_promotion);

		// The intent must carry extras with a URL string. Without extras, getExtras() returns null
		// and the next use throws.
		Bundle bundle = getIntent().getExtras();


		webView = (WebView) findViewById(R.id.wvPromotion);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(bundle.getString("URL"));

	}
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view,String url,Bitmap favicon) {
			Log.e("onPageStarted", "act " + url);			
		}
		
		@Override
		public void onPageFinished(WebView view,String url) {
			Log.e("onPageFinished", url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String urlChange) {
			Log.e("shouldOverride", urlChange);
			// Returning false lets the WebView load the new URL itself.
			return false;			
		}
		
		@Override
		public void onReceivedSslError(WebView view,final SslErrorHandler handler,SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HomePromotionActivity.this);
			builder.setMessage("There is an ssl error. Could not proceed");
			builder.setCancelable(false);
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					handler.cancel();					
				}
			});
			builder.create().show();
		}
		

	}
}
