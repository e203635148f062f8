/*
 * Shows a single web page whose address arrives in the URL extra, with a Continue button that
 * closes the screen. The WebView uses single-column layout and file access, and it is destroyed
 * when the activity is destroyed.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

public class Notice extends Activity {
	WebView webView;
	String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);	
		
		setContentView(R.layout.notice);
		
		Bundle data = getIntent().getExtras();
		// Requires the launching intent to carry extras; getExtras() returns null otherwise, and
		// this line throws NullPointerException.
		url = data.getString("URL");
		
        webView = (WebView) findViewById(R.id.notice);
        
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl(url);
        
        final Button btnSkipToWebCheckin = (Button) findViewById(R.id.btnContinue);
		btnSkipToWebCheckin.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/** Called when the activity is about to be destroyed. */
	@Override
	public void onDestroy(){
	    // Releases the WebView's resources; the field is then set to null and must not be used
	    // after this point.
	    webView.destroy();
	    webView =null;
	    
	    super.onDestroy();      
	}

}
