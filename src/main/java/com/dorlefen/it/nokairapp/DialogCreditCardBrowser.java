/*
 * Hosts a payment page in a WebView while a background thread polls the booking service for the
 * result of the payment tied to the caller's ReferenceKey extra. onCreate loads the PaymentUrl
 * extra and then starts the poller. The poller hands its outcome to mHandler, which broadcasts a
 * package-scoped "BOOKFLIGHT" intent and finishes the activity. pollingStopped and statusThread
 * are shared between the UI thread and the poller so onDestroy can halt polling and suppress a
 * late broadcast. When the page navigates to a particular custom scheme and host, the payment is
 * handed to an external app.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DialogCreditCardBrowser extends Activity {
	private WebView wv;
	private FrameLayout ViewContainer;
	private DatabaseAdapter dbAdapter = null;
	private TextView txtWait;
	private Intent returnIntent;
	private Thread statusThread;
	/**
	 * Written by onDestroy and read by both the polling loop and the handler; volatile so the
	 * poller thread sees the write without locking.
	 */
	private volatile boolean pollingStopped;

	
	private String PaymentUrl = "";
	private String ReferenceKey = "";
	/**
	 * Length of the polling window; with a 5000 ms sleep per pass, 5 minutes allows about 60
	 * status requests.
	 */
	private int durationMinuteChecking=5;
	
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.dbAdapter = new DatabaseAdapter(this);
		this.dbAdapter.open();
		
		setContentView(R.layout.dialog_creditcard_browser);
		// The starting intent must carry both extras; the reference key is what the poller sends
		// to the status service.
		this.PaymentUrl = this.getIntent().getExtras().getString("PaymentUrl");
		this.ReferenceKey = this.getIntent().getExtras().getString("ReferenceKey");
    	
		ViewContainer = (FrameLayout) findViewById(R.id.flCreditCard);
		ViewContainer.setBackgroundColor(Color.WHITE);
    	
		wv = (WebView) findViewById(R.id.wvPayment);
		txtWait = (TextView) findViewById(R.id.txtWait);
		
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
     * Runs on its own thread so the network calls and 5-second sleeps stay off the UI thread; the
     * result reaches mHandler unless the thread is interrupted.
     */
    private void processGetStatus(){
        Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String BookingNo="";
				String BookingLocator = "";
				String Description = "";
				// Stays -1 if no status is ever parsed, becomes 0 on code "00" and 99 on any other
				// code; the value held when the loop ends is reported.
				int successId=-1;
				
	        	RestFulConnector  rs = new RestFulConnector();
		        try {
		        	JSONObject jsObjStatus =null;
		        	// Deadline taken from System.nanoTime, which is monotonic, so wall-clock
		        	// changes neither shorten nor extend the window.
		        	long endTimeMillis = System.nanoTime() + TimeUnit.MINUTES.toNanos(durationMinuteChecking);
		        	// Poll the booking status every 5 seconds until it succeeds or the time runs out
		        	while (endTimeMillis > System.nanoTime() && !pollingStopped) {
		        	
						try {
							Thread.sleep(5000);
							jsObjStatus =rs.GetBookingStatus(DialogCreditCardBrowser.this,ReferenceKey); 
							if (jsObjStatus != null){
								Log.e("Status", jsObjStatus.getString("Code"));
								
								// Only "00" ends polling early, capturing number, locator and
								// description for the broadcast.
								if (jsObjStatus
										.getString("Code").equalsIgnoreCase(
												"00")) {
											BookingNo = jsObjStatus
													.getString("BookingNumber");
											BookingLocator = jsObjStatus
													.getString("BookingLocator");
											Description = jsObjStatus
													.getString("Description");
											successId = 0;
											
											break;
								} else {
									// Other codes do not stop the loop, so a later "00" can still
									// succeed; if time runs out the latest failure is reported,
									// e.g. a final "01" yields the fixed timeout text.
									if (jsObjStatus.getString("Code")
											.equalsIgnoreCase("01"))
										Description = "transaction timeout, please try again later.";
									else
										Description = jsObjStatus
												.getString("Description")
												+ ", please try again later.";
									successId = 99;
									
								}										
																					
						    }
								
						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupt comes from onDestroy; returning here means no message
							// is ever sent.
							return;
						} catch (Exception e) {
							// A failed request or missing JSON key is only logged, and the next
							// pass is tried.
							Log.e("Errorstatus ", e.toString());
						}
						
		        	}
		        	
		        } catch (Exception e) {
		        	Log.e("Errorstatus ", e.toString());	
		        	
		        }
		        // Sets up the Message with a unique code
		        Message message = mHandler.obtainMessage(0);
		        // Sets up the data bundle
		        Bundle bundle = new Bundle();
		        bundle.putInt("SUCCESSID", successId);
		        bundle.putString("BOOKINGNO",
						BookingNo);
		        bundle.putString("BOOKINGLOCATOR",
						BookingLocator);
		        bundle.putString("BOOKINGDESC",
						Description);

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
	    	// Drops a result that arrives after onDestroy, so a destroyed dialog neither
	    	// broadcasts nor finishes again.
	    	if(message.what==0 && !pollingStopped){
				// Both server-reported outcomes go out with RESULTCODE 0 and the receiver tells
				// them apart by SUCCESSID, e.g. a failed payment gives SUCCESSID 99, RESULTCODE 0.
				if ((message.getData().getInt("SUCCESSID") == 0)
						|| (message.getData().getInt("SUCCESSID") == 99)) {
					returnIntent = new Intent("BOOKFLIGHT");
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
					Log.e("DialogCreditCard", returnIntent.getExtras().toString());
				} else {
					// Reached only with successId -1, when no status was parsed in the window;
					// just the empty description and RESULTCODE 99 are sent.
					returnIntent = new Intent("BOOKFLIGHT");					
					returnIntent.putExtra("BOOKINGDESC", message.getData().getString("BOOKINGDESC"));
					returnIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
					returnIntent.putExtra("RESULTCODE", 99);
					
				}

				// Restricts delivery to receivers in this app.
				returnIntent.setPackage(getPackageName());
				sendBroadcast(returnIntent);
		         finish();
				

	    }
	}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Raised before the interrupt so a poller woken mid-sleep and an already queued message
		// both see polling as stopped.
		pollingStopped = true;
		if (statusThread != null) statusThread.interrupt();
			if(wv!=null){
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
		// Back is ignored, so the dialog closes only through the handler once polling ends.
		return;
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Uri uri = Uri.parse(url);
			
			// getHost is checked first because URLs such as about:blank have no host; scheme and
			// host are compared case-insensitively.
			if(uri.getHost()!=null&&uri.getScheme().equalsIgnoreCase("scbeasy") && uri.getHost().equalsIgnoreCase("partnerpayment")){
				Intent intent=getPackageManager().getLaunchIntentForPackage("com.scb.phone"); 
				ViewContainer.setVisibility(View.INVISIBLE);
				txtWait.setVisibility(View.VISIBLE);
				// A launch intent exists only when the target app is installed; then the URL is
				// handed to it, otherwise its store listing opens. Either way the WebView is
				// blanked, the wait text stays shown and polling continues.
				if (intent != null) {
					wv.loadUrl("about:blank");
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
                } else {
                	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scb.phone&hl=th"));
        			startActivity(intent);
        			wv.loadUrl("about:blank");
                }
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {

            
		 }
		
		

		 @Override
		 public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(DialogCreditCardBrowser.this);
		  builder.setMessage("There is an ssl error. Could not proceed");
		  builder.setCancelable(false);
		  builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {

		    handler.cancel();
		   }
		  });
		  builder.create().show();
			
		 }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load each navigation itself, which is what routes
			// it through onPageStarted.
			return false;
		}
		
	}
}
