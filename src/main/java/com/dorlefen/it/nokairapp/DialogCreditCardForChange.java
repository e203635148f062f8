/*
 * Shows the payment page for a booking change in a WebView while a background thread polls the
 * booking service for the status tied to the ReferenceKey extra. The poller reports its final
 * result to mHandler on the UI thread. The handler broadcasts a package-scoped "MYBOOKINGPAYMENT"
 * intent and closes the activity. pollingStopped and statusThread let onDestroy end polling and
 * suppress a late broadcast. Every navigation stays inside the WebView and each URL is logged.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DialogCreditCardForChange extends Activity {
	private WebView wv;
	private FrameLayout ViewContainer;
	private DatabaseAdapter dbAdapter = null;
	private Intent returnIntent;
	private String PaymentUrl = "";
	private String ReferenceKey = "";
	private Thread statusThread;
	/**
	 * volatile so the write in onDestroy is seen by the poller thread without locking.
	 */
	private volatile boolean pollingStopped;
	
	/**
	 * With a 5000 ms sleep per pass this allows roughly 60 status requests before giving up.
	 */
	private int durationMinuteChecking = 5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.dbAdapter = new DatabaseAdapter(this);
		this.dbAdapter.open();
		
		setContentView(R.layout.dialog_creditcard_browser);
		// The starting intent must carry these extras; its REQUESTCODE extra is read later when
		// replying.
		this.PaymentUrl = this.getIntent().getExtras().getString("PaymentUrl");
		this.ReferenceKey = this.getIntent().getExtras().getString("ReferenceKey");
    	

		ViewContainer = (FrameLayout) findViewById(R.id.flCreditCard);
		ViewContainer.setBackgroundColor(Color.WHITE);
    	
		wv = (WebView) findViewById(R.id.wvPayment);
		
		setWebView();
		
		processGetStatus();

	}
    private void setWebView(){

		WebSettings wvs = wv.getSettings();
		wvs.setJavaScriptEnabled(true);
		wvs.setPluginState(WebSettings.PluginState.ON);
		wvs.setLoadWithOverviewMode(true);
		wvs.setUseWideViewPort(true);

		//display zoom controls
		wvs.setBuiltInZoomControls(true);
		wvs.setSupportZoom(true);
	
		wv.setInitialScale(1);
		   
		wv.freeMemory();
		wv.setNetworkAvailable(true);
		wv.setWebViewClient(new MyWebViewClient());
		wv.setWebChromeClient(new WebChromeClient());
		wv.loadUrl(this.PaymentUrl);
	
	}
    /**
     * Network calls and sleeps run on a separate thread; the outcome returns through mHandler
     * unless the thread is interrupted.
     */
    private void processGetStatus() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String BookingNo = "";
				String BookingLocator = "";
				String Description = "";
				// Stays -1 if no status is ever parsed, becomes 0 on code "00" and 99 on any other
				// code; the value held when the loop ends is reported.
				int successId = -1;

				RestFulConnector rs = new RestFulConnector();
				try {
					JSONObject jsObjStatus = null;
		        	// nanoTime is monotonic, so the 5-minute deadline is unaffected by clock
		        	// changes.
		        	long endTimeMillis = System.nanoTime() + TimeUnit.MINUTES.toNanos(durationMinuteChecking);
		        	// Poll the booking status every 5 seconds until it succeeds or the time runs out
		        	while (endTimeMillis > System.nanoTime() && !pollingStopped) {
						try {
							Thread.sleep(5000);
							jsObjStatus = rs.GetBookingStatus(
									DialogCreditCardForChange.this, ReferenceKey);
							if (jsObjStatus != null) {
								Log.e("Status", jsObjStatus.getString("Code"));
									// Only "00" breaks out early; other codes record a failure but
									// polling goes on, so a later success still wins.
									if (jsObjStatus
											   .getString("Code").equalsIgnoreCase("00")){
										BookingNo = jsObjStatus
												.getString("BookingNumber");
										BookingLocator = jsObjStatus
												.getString("BookingLocator");
										Description = jsObjStatus
												.getString("Description");
										successId = 0;
										break;
									
								}else{
									// Code "01" gets a fixed timeout text; any other code reuses
									// the server description with a retry hint.
									if(jsObjStatus.getString("Code").equalsIgnoreCase("01")){
										Description ="transaction timeout, please try again later.";
										
									}else{
										Description = jsObjStatus.getString("Description")+", please try again later.";
									}
									successId = 99;
								}
								
							} 
						} catch (InterruptedException e) {
							// An interrupt comes from onDestroy; returning here means no message
							// is sent.
							return;
						} catch (Exception e) {
							// Request or JSON errors are printed and the next pass is tried.
							e.printStackTrace();
						}

				}					

			} catch (Exception e) {
				Log.e("Error get booking status ", e.toString());
			}
			// Sets up the Message with a unique code
			Message message = mHandler.obtainMessage(0);
			// Sets up the data bundle
			Bundle bundle = new Bundle();
			bundle.putInt("SUCCESSID", successId);
			bundle.putString("BOOKINGNO", BookingNo);
			bundle.putString("BOOKINGLOCATOR", BookingLocator);
			bundle.putString("BOOKINGDESC", Description);

			// Sets up the key/value pair in the bundle
			message.setData(bundle);
			// Sends the Message to the Handler
			message.sendToTarget();
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	});
		t.start();
		statusThread = t;

	}

	// Broadcasts the payment result and closes the dialog
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Drops a result that arrives after onDestroy has set the flag.
			if (message.what == 0 && !pollingStopped) {
			
				// Server-reported outcomes (0 or 99) go out with RESULTCODE 0 and full details;
				// the receiver tells them apart by SUCCESSID.
				if ((message.getData().getInt("SUCCESSID") == 0)
						|| (message.getData().getInt("SUCCESSID") == 99)) {
					returnIntent = new Intent("MYBOOKINGPAYMENT");										
					returnIntent.putExtra("SUCCESSID", message.getData()
							.getInt("SUCCESSID"));
					returnIntent.putExtra("BOOKINGNO", message.getData()
							.getString("BOOKINGNO"));
					returnIntent.putExtra("BOOKINGLOCATOR", message.getData()
							.getString("BOOKINGLOCATOR"));
					returnIntent.putExtra("BOOKINGDESC", message.getData()
							.getString("BOOKINGDESC"));
					returnIntent.putExtra("REQUESTCODE", getIntent().getExtras()
							.getInt("REQUESTCODE"));
					returnIntent.putExtra("RESULTCODE", 0);
					Log.e("DialogCreditCard-->change", returnIntent.getExtras().toString());
				} else {
					// Reached only while successId is still -1, meaning the window ended with no
					// parsed status; reported as RESULTCODE 99 with an empty description.
					returnIntent = new Intent("MYBOOKINGPAYMENT");					
					returnIntent.putExtra("BOOKINGDESC", message.getData().getString("BOOKINGDESC"));
					returnIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
					returnIntent.putExtra("RESULTCODE", 99);
					
				}

				// Limits delivery to receivers in this app.
				returnIntent.setPackage(getPackageName());
				sendBroadcast(returnIntent);				
				finish();

			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the interrupt so both a sleeping poller and a queued message see polling as
		// stopped.
		pollingStopped = true;
		if (statusThread != null) statusThread.interrupt();
		
		if(wv!=null)
		{
			wv.stopLoading();
			wv.clearAnimation();
			wv.clearCache(true);
			wv.clearFormData();
			wv.clearHistory();			
			wv.destroy();
		}
		dbAdapter.close();
	}
	@Override
	public void onBackPressed() {
		// Back is swallowed; the activity ends only through the handler.
		return;
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {			
			Log.e("Payment Gateway URL", url);			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {			
			Log.e("Payment Gateway URL", url);
		 }
		
		

		 @Override
		 public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(DialogCreditCardForChange.this);
		  builder.setMessage("There is an ssl error. Could not proceed");
		  builder.setCancelable(false);
		  builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			   
		    // There is no proceed option; cancelling aborts the load.
		    handler.cancel();
		   }
		  });
		  builder.create().show();
			
		 }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("Payment Gateway URL", url);
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of an external browser.
			view.loadUrl(url);
			return true;
			
			
		}
		
	}

}
