/*
 * Shows promotion banners fetched from a web service as a list, and opens a tapped banner's page
 * in an embedded WebView. onCreate configures the WebView and the ViewFlipper that switches
 * between list and page, reads the intent extras and then calls showDisplay. GetPromotionBanner
 * parses the JSON into bannerDataList and starts one DownloadSingleBannerImageTask per entry; each
 * task appends a screen-wide row to promotionList when its image arrives. Row taps flip forward to
 * the page, and back handling flips back or closes. MyWebViewClient either hands app-section links
 * to the Application object and closes, or loads pages in place.
 */
package com.dorlefen.it.nokairapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.useinsider.insider.Insider;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorleFenPromotionsActivity extends FragmentActivity  {
	ViewPager	mViewPager;
	ViewFlipper	vpf;
	String[] titleName;
	ArrayList<HashMap<String, String>> Promotions;
	int pageNumber;
	Button btn_back;
	Button btn_home;
	protected DorlefenAnalytic app;
	String DeviceType="";
	String DeviceLanguage="";
	/**
	 * Set from the PROMOTION extra; onBackPressed compares it with "WEB" to choose between closing
	 * the screen and returning to the list. It stays empty when the extra is absent.
	 */
	public String DeepLink_Promotion_id="";
	WebView wv;
	/**
	 * Set from the URL extra; when present the screen opens straight on the web page instead of
	 * the list.
	 */
	public String urlWeb="";
	
	/**
	 * Parsed banner entries, each a map with the keys position, banner (image address) and url
	 * (page opened on tap), rebuilt on every GetPromotionBanner run.
	 */
	public ArrayList<HashMap<String,String>> bannerDataList;
	/**
	 * Filled only by DownloadBannerImageTask, whose rows pair index i of this list with index i of
	 * bannerDataList, so the two must line up.
	 */
	public ArrayList<Bitmap> bannerImageList;
	public Bitmap bitmapTemp;
	public int positionPromo;
	public LinearLayout promotionList;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean isFirstTime = true;
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("inpromo","here here");
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_promotion);

		// The Application object keeps the deep-link state that MyWebViewClient writes before
		// closing this screen.
		app=(DorlefenAnalytic)getApplication();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		
			vpf = (ViewFlipper)findViewById(R.id.promotion_vfp);
			wv = (WebView) findViewById(R.id.promotion);		
			WebSettings webSettings = wv.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);	
			wv.setInitialScale(1);
			
			wv.setNetworkAvailable(true);    		
			// Without a custom client, link taps would be handed to an external browser;
			// MyWebViewClient keeps them in this view or routes app links.
			wv.setWebViewClient(new MyWebViewClient());
			wv.setWebChromeClient(new WebChromeClient());	
			
		   btn_back = (Button)findViewById(R.id.btnPromotionBack);
		   btn_home = (Button)findViewById(R.id.btnBack);
		 		   		  
		   promotionList = (LinearLayout) findViewById(R.id.promotionList);
		   		   
		   // getExtras() is null when the launching intent has no extras, so both keys are read
		   // only inside this check.
		   if(getIntent().getExtras()!=null){
				if(getIntent().getExtras().containsKey("PROMOTION")){				 
					DeepLink_Promotion_id = getIntent().getExtras().getString("PROMOTION");
					Log.e("DeepLink_Promotion_id",DeepLink_Promotion_id.toString());					
			    }
				if(getIntent().getExtras().containsKey("URL")){
					urlWeb= getIntent().getExtras().getString("URL");				
					// Flips from the list to the page before loading, so a launch with a URL opens
					// directly on the page; the banner list is still fetched afterwards.
					vpf.showNext();	
					wv.loadUrl(urlWeb);
				}
			}
			
		   sendInsiderData("promotion_visited");
			
			showDisplay();
			
		   /*GA*/
			Tracker t = ((DorlefenAnalytic) getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
			t.setScreenName("Promotions Banner");
			t.send(new HitBuilders.AppViewBuilder().build());
			// Pairs with unregisterReceiver in onDestroy; any "gotpush" broadcast closes this
			// screen.
			registerReceiver(messageFromSticky, new IntentFilter("gotpush"));
			
	}
	
	private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// close this screen when a push arrives
			Log.e("gotbc","hello");
			finish();
		}
	}; 
	
	
    /**
     * Wires the two header buttons: btnBack closes the screen, and btnPromotionBack flips the
     * ViewFlipper back from the page to the list.
     */
    private void setOnEvent(){
        
        // event button
    	Button backbutton = (Button)findViewById(R.id.btnBack);
    	backbutton.setOnClickListener(new View.OnClickListener()
        {               	
            public void onClick(View v)
            { 
            	 finish();          
            }
        });
        
        // event button
    	Button backbutton1 = (Button)findViewById(R.id.btnPromotionBack);
    	backbutton1.setOnClickListener(new View.OnClickListener()
        {               	
            public void onClick(View v)
            { 
            	vpf.showPrevious(); 
            	
            }
        });        
        
        
    }
	
	/**
	 * Applies the saved language before reading it into DeviceLanguage, then wires the buttons and
	 * starts the banner fetch on a background thread.
	 */
	private void showDisplay(){
			AppPreference.setLocalizedLanguage(this);	
			DeviceLanguage = AppPreference.getDefaultLanguage(this);
		  		
			setOnEvent();
			
			new GetPromotionBanner().execute();
	}

	
	   
	    @Override
	    public void onBackPressed() { 
	    	Log.e("wv",""+wv);
	        	// Back from the page either closes the screen, when the PROMOTION extra was "WEB",
	        	// or returns to the list; back from the list closes the screen.
	        	if (wv.isShown() == true) {	        			     
		    		if(DeepLink_Promotion_id.equalsIgnoreCase("WEB")){
		    			finish();
		    		}else{
		    			// Blanking the view and clearing its history means the next banner opened
		    			// starts on an empty page with no back stack.
		    			wv.clearHistory();
				   		wv.loadUrl("about:blank");
			            vpf.showPrevious();	            
		    		}
		    	} else {
		    		finish();        
		        }	          
	    }
	    
	    @Override
	    public void onDestroy() {
	    	mViewPager =null;
	    	titleName =null;
			Promotions =null;
			// Must mirror the registerReceiver call in onCreate; unregistering a receiver that is
			// not registered throws IllegalArgumentException.
			unregisterReceiver(messageFromSticky);
			
	        super.onDestroy();
	    }
	    
	    @Override
		public void onResume() {
			
			super.onResume();
		}

		@Override
		public void onPause() {
			
			super.onPause();
		}
		

		/**
		 * Downloads every banner image in one background pass and builds all rows at once. An
		 * exception on any image ends the loop, keeping only the images fetched before it.
		 */
		private class DownloadBannerImageTask extends AsyncTask<String, Void, Bitmap> {
			private ArrayList<HashMap<String, String>> imageArrayList;
			
			public DownloadBannerImageTask(ArrayList<HashMap<String, String>> imageArrayList){
				this.imageArrayList = imageArrayList;
			}
			
		    protected Bitmap doInBackground(String... urls) {
		        Bitmap mIcon11 = null;
		        try {
		        	// Recreated on each run; onPostExecute reads this list rather than the
		        	// returned bitmap, which is only the last image decoded.
		        	bannerImageList = new ArrayList<Bitmap>();
		        	
		        	for(int i=0; i<imageArrayList.size(); i++){
		        		try (InputStream in = new URL(imageArrayList.get(i).get("banner")).openStream()) {
		        			mIcon11 = BitmapFactory.decodeStream(in);
		        		}
		        		bannerImageList.add(mIcon11);
		        	}
		        } catch (Exception e) {
		            Log.e("Error", e.getMessage());
		            e.printStackTrace();
		        }
		        return mIcon11;
		    }

		    protected void onPostExecute(Bitmap result) {
		    	for(int i=0; i<bannerImageList.size(); i++){
		    		View rowView = (View)getLayoutInflater().inflate(R.layout.row_promotion, promotionList, false);
		    		
		    		Bitmap image = bannerImageList.get(i);
		    		
		    		int width = image.getWidth();
		    		int height = image.getHeight();
		    	    Display display = getWindowManager().getDefaultDisplay(); 
		    	    Point size = new Point();
		    	    display.getSize(size);
		    	    int newWidth = size.x;
		    	    // Fits the image to the screen width and keeps the aspect ratio: a 600x300
		    	    // image on a 1080-pixel-wide screen gives a factor of 1080/600 = 1.8 and a
		    	    // height of 540.
		    	    float newHeight = height * ((float) newWidth / width); 
		    	    
		    	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, newWidth, (int) newHeight, true);
		    		
		    		ImageView img = (ImageView)rowView.findViewById(R.id.imgPromotionRow);
		    		img.setImageBitmap(scaledBitmap);
		    		
		    		// The tap target is stored in the row's tag and read back in the click
		    		// handler.
		    		rowView.setTag(bannerDataList.get(i).get("url"));
		    		
		    		rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendInsiderData("promotion_detail_visited");
							vpf.showNext();	
							wv.loadUrl(v.getTag().toString());
						}
					});
		    		
		    		promotionList.addView(rowView);
		    	}

	    		findViewById(R.id.progressBar).setVisibility(View.GONE);
	    		vpf.setVisibility(View.VISIBLE);
		    }
		}
		
		/**
		 * Downloads the image for a single bannerDataList entry and appends its row when done, so
		 * rows appear one at a time as downloads finish.
		 */
		private class DownloadSingleBannerImageTask extends AsyncTask<String, Void, Bitmap> {
			private HashMap<String, String> imageData;
			
			public DownloadSingleBannerImageTask(HashMap<String, String> imageData) {
				this.imageData = imageData;
			}
			
		    protected Bitmap doInBackground(String... urls) {
		        Bitmap mIcon11 = null;
		        try (InputStream in = new URL(imageData.get("banner")).openStream()) {
		            mIcon11 = BitmapFactory.decodeStream(in);
		        } catch (Exception e) {
		            Log.e("Error", e.getMessage());
		            e.printStackTrace();
		        }
		        return mIcon11;
		    }

		    @Override
		    protected void onPostExecute(Bitmap result) {
	    		// skip banners whose image could not be loaded
	    		if (result == null) {
	    			return;
	    		}
	    		
	    		View rowView = (View)getLayoutInflater().inflate(R.layout.row_promotion, promotionList, false);
	    		
	    		Bitmap image = result;
	    		
	    		int width = image.getWidth();
	    		int height = image.getHeight();
	    	    Display display = getWindowManager().getDefaultDisplay(); 
	    	    Point size = new Point();
	    	    display.getSize(size);
	    	    int newWidth = size.x;
	    	    // Same width fitting as the batch task; the float height is truncated to int when
	    	    // the bitmap is scaled.
	    	    float newHeight = height * ((float) newWidth / width); 
	    	    
	    	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, newWidth, (int) newHeight, true);
	    		
	    		ImageView img = (ImageView)rowView.findViewById(R.id.imgPromotionRow);
	    		img.setImageBitmap(scaledBitmap);

	    		rowView.setTag(imageData.get("url"));

	    		// A tap logs the detail visit, flips to the page and loads the address stored in
	    		// the row's tag.
	    		rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendInsiderData("promotion_detail_visited");
						vpf.showNext();	
						wv.loadUrl(v.getTag().toString());
					}
				});

	    		promotionList.addView(rowView);
	    		
	    		// Runs for every added row: the first banner to arrive hides the spinner and shows
	    		// the flipper, and later calls set the same state again. If every download fails,
	    		// this is never reached.
	    		findViewById(R.id.progressBar).setVisibility(View.GONE);
		    	vpf.setVisibility(View.VISIBLE);
		    }
		}
		
		
		/**
		 * Fetches the banner JSON array for the stored registration id off the main thread, keeps
		 * entries that have a usable image address and starts one image download per entry.
		 */
		public class GetPromotionBanner extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				RestFulConnector restFulConnector = new RestFulConnector();
				String promotionResponse = restFulConnector.getHomePromotionBanner(DorleFenPromotionsActivity.this, AppPreference.getRegID(DorleFenPromotionsActivity.this));
				
				Log.e("homebannererror",promotionResponse);
				
				// A null or empty response skips parsing, so no rows are added.
				if(promotionResponse!=null && promotionResponse.length()>0){
					try {
						JSONArray rootArray = new JSONArray(promotionResponse);
						bannerDataList = new ArrayList<HashMap<String, String>>();
						
						for(int a=0; a<rootArray.length(); a++){
							JSONObject currentNode = rootArray.getJSONObject(a);
							
							// Keeps an entry only when banner is non-empty and is not the text
							// "null", which is how a JSON null prints. A missing key makes get or
							// getString throw JSONException, which ends parsing at the catch
							// before any download starts.
							if(currentNode.get("banner")!=null && currentNode.get("banner").toString().length()>0){
								if(!currentNode.get("banner").toString().equalsIgnoreCase("null")){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("position", currentNode.getString("position"));
									map.put("banner", currentNode.getString("banner"));
									map.put("url", currentNode.getString("url"));
									
									bannerDataList.add(map);
								}
							}
						}
						
						// Downloads start only after the whole array is parsed, so each task
						// receives a finished map.
						for(int b=0; b<bannerDataList.size(); b++){
							HashMap<String, String> imageData = bannerDataList.get(b);
							new DownloadSingleBannerImageTask(imageData).execute();
						}
						
					} catch (JSONException e) {
						Log.e("homebannererror",e.toString());
					}
				}
				
				return promotionResponse;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("showresultpromo",result);
				super.onPostExecute(result);
			}
		}
		
			
		/**
		 * Sends app-section hosts to the app and closes this screen. A "web" host logs campaign
		 * data and loads its target, and any other address loads in this view.
		 */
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
				// Addresses without a host, such as about:blank, fall through to normal WebView
				// loading.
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
					
					if(getHost.equalsIgnoreCase("my_booking")){
						sendInsiderData("promotion_detail_book_now");
					}
					
					// Stores the link flags and the full URI in the Application object, where they
					// outlive this activity once finish runs.
					app.setFromDirectLink(true);
					app.setInsiderDeepLink(true);
					app.setInsiderDeepLinkURi(url);
					
					finish();
					
					return true; 
				}else if(getHost.equalsIgnoreCase("web")){
		            try{
		            	Bundle bund = new Bundle();
		            	
		            	// Each utm_ query parameter that is present is copied under its short
		            	// name, so utm_source becomes source, and the bundle is logged as one
		            	// campaign_details event. Exceptions here are swallowed so the page still
		            	// loads.
		            	if(getUrl.getQueryParameterNames().contains("utm_source")) {
		            		String utm_source = getUrl.getQueryParameter("utm_source");
		            		bund.putString("source", utm_source);
		            	}
		            	if(getUrl.getQueryParameterNames().contains("utm_medium")) {
		            		String utm_medium = getUrl.getQueryParameter("utm_medium");
		            		bund.putString("medium", utm_medium);
		            	}
		            	if(getUrl.getQueryParameterNames().contains("utm_campaign")) {
		            		String utm_campaign = getUrl.getQueryParameter("utm_campaign");
		            		bund.putString("campaign", utm_campaign);
		            	}
		            	if(getUrl.getQueryParameterNames().contains("utm_content")) {
		            		String utm_content = getUrl.getQueryParameter("utm_content");
		            		bund.putString("content", utm_content);
		            	}
		            	if(getUrl.getQueryParameterNames().contains("utm_term")) {
		            		String utm_term = getUrl.getQueryParameter("utm_term");
		            		bund.putString("term", utm_term);
		            	}
		            	
		            	mFirebaseAnalytics.logEvent("campaign_details", bund);
            		}catch(Exception err){}
		            
		            // A url query parameter replaces the address to load; without it, the "web"
		            // address itself is loaded.
		            if(getUrl.getQueryParameterNames().contains("url")) {
		            	url = getUrl.getQueryParameter("url");
		            }
		            
		            wv.loadUrl(url);
		            return true;
		        }
				else{
					wv.loadUrl(url);
					return true;
				}
		    }

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final Activity context = DorleFenPromotionsActivity.this;
				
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
		
		
		/**
		 * Tags an Insider event named by id, with a boolean parameter of the same name set to
		 * true.
		 */
		private void sendInsiderData(String id){
			Insider.Instance.tagEvent(id).addParameterWithBoolean(id, true).build();
		}
		
}
