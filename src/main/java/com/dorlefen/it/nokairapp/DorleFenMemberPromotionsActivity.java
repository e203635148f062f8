/*
 * Shows member promotions in a swipeable pager with a dot indicator. onCreate fills the header and
 * buttons. showDisplay then picks the language and a device type from the screen size, and starts
 * a worker thread that fetches and parses the promotions XML into Promotions and pageNumber. The
 * worker posts message 0 to mHandler, which builds the pager on the main thread, so the adapter
 * reads those fields only after they are set. onDestroy drops pending messages and the data, and
 * the hardware back key is ignored.
 */
package com.dorlefen.it.nokairapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class DorleFenMemberPromotionsActivity extends FragmentActivity {
	WebView wv;
	ViewFlipper vpf;
	TextView txtDisplayHeader;
	Button btn_home,btn_back;
	String[] titleName;
	int pageNumber;
	ViewPager mViewPager;
	PagerAdapter mPagerAdapter;
	ArrayList<HashMap<String, String>> Promotions;
	String DeviceType="", DeviceLanguage="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_promotion_member);
		vpf = (ViewFlipper) findViewById(R.id.promotion_vfp);
		wv = (WebView) this.findViewById(R.id.promotion);
		btn_back = (Button) findViewById(R.id.btnPromotionBack);
		// btn_home uses the btnBack id, the same view setOnEvent wires to finish(), so it acts as
		// the screen's back button.
		btn_home = (Button) findViewById(R.id.btnBack);

		//Header
		txtDisplayHeader = (TextView) findViewById(R.id.txtDisplayHeader);
		txtDisplayHeader.setText(getResources().getString(R.string.label_member_promotions));
		//Edit Home Button Image, Width, Padding
		btn_home.setBackgroundResource(R.color.transparent);
		btn_home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_step, 0, 0, 0);
		btn_home.setCompoundDrawablePadding(5);
		btn_home.setText(getResources().getString(R.string.label_button_back));

		showDisplay();

		// Reports one screen view to the app tracker each time the activity is created.
		Tracker t = ((DorlefenAnalytic) getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("MyProfile NFCPromotions (req. 5.0)");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	private void setOnEvent(){
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the flipper to its previous child and shows the home button again in
				// place of this back button.
				vpf.showPrevious();
				wv.loadUrl("");
				btn_home.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				Tracker t = ((DorlefenAnalytic) getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
				t.setScreenName("Promotions HTML");
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		});
	}

	private void showDisplay(){

		AppPreference.setLocalizedLanguage(this);
		DeviceLanguage = AppPreference.getDefaultLanguage(this);

		setOnEvent();

		// Large and xlarge screens count as "tablet", smaller ones as "mobile"; the value is
		// passed to the XML parser.
		int size = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if(size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			DeviceType = "tablet";
		}
		else {
			DeviceType = "mobile";
		}
		Log.d("DeviceType", DeviceType);

		// Fetching and parsing run off the main thread; the fields written here are read on the
		// main thread only after the handler message arrives.
		new Thread(new Runnable(){
			@Override
			public void run() {
				GetMemberPromotions retXML = new GetMemberPromotions();
				String url_xml = GetMemberPromotions.GetXML();
				Promotions = retXML.XMLParse(url_xml,DeviceType,DeviceLanguage);
				// pageNumber becomes the adapter's page count, so with no promotions it is 0 and
				// the pager stays empty.
				pageNumber = Promotions.size();
				Log.e("pageNumber", pageNumber+"");
				if(pageNumber != 0){
					titleName = new String[pageNumber];
					for(int i=0;i<pageNumber;i++){
						titleName[i] = "Promotion - "+(i+1);
					}
				}
				mHandler.obtainMessage(0).sendToTarget();
			}
		}).start();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// Skips building the pager if the fragment manager is already destroyed, since the
			// worker's message can arrive after the activity ends.
			if(msg.what==0 && !getSupportFragmentManager().isDestroyed()){
				showPromotion();
			}
		}
	};

	private void showPromotion(){
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
		// Keeps up to 10 pages on each side of the current one alive, so swiping back doesn't
		// recreate their fragments.
		mViewPager.setOffscreenPageLimit(10);
        CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);            
        mIndicator.setRadius(10f);
        mIndicator.setViewPager(mViewPager);
        
        Log.e("Item", mPagerAdapter.getCount()+"");
		mViewPager.setCurrentItem(0,true);	
	}

	@Override
	public void onDestroy() {
		// Removing pending messages, together with the isDestroyed check, stops a late worker
		// result from calling showPromotion after teardown.
		mHandler.removeCallbacksAndMessages(null);
		mPagerAdapter = null;
	    mViewPager = null;
	    titleName = null;
	    Promotions = null;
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
	 * The empty body doesn't call super, so the hardware back key does nothing; only the on-screen
	 * buttons leave the screen or step back.
	 */
	@Override
	/**
	 * Native back button
	 */
	public void onBackPressed() {
	}
	
	class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index, the total count and the full promotions list.
            return FragmentPromotions.newInstance(position,pageNumber,Promotions);
        }

        @Override
        public int getCount() {
            return pageNumber;
        }
    }
}
