/*
 * Shows one promotion banner image full-size and, when the image is tapped, opens that promotion's
 * page in a WebView held by the enclosing screen, then flips the banner area. newInstance stores
 * the promotion list and sizes two static arrays shared by every instance. onCreate copies each
 * entry's image_url and html_url into those arrays, and onCreateView reads the slot chosen by the
 * IMGNO argument. newInstance must run before the fragment is created, and every instance sees the
 * list from the latest call.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPromotions extends Fragment {
	private View vfp_view;
	int imgNo;
	private float oldX = 0;
	private float oldY = 0;
	private boolean open_url = true;
	private WebSettings settings;
	/**
	 * Static, so each newInstance call replaces it for every live instance.
	 */
	static ArrayList<HashMap<String, String>> Promotions = new ArrayList<HashMap<String, String>>();
	static String[] imgContainer;
	static String[] urlContainer;

	public static FragmentPromotions newInstance(int arg,
			int additionalItemNumber,
			ArrayList<HashMap<String, String>> Promo) {
		Promotions = Promo;
		// Sized by additionalItemNumber, which must be at least Promotions.size(), because
		// onCreate writes one slot per list entry.
		imgContainer = new String[additionalItemNumber];
		urlContainer = new String[additionalItemNumber];

		FragmentPromotions fp = new FragmentPromotions();

		Bundle args = new Bundle();
		args.putInt("IMGNO", arg);

		fp.setArguments(args);
		return fp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index of this fragment's banner in imgContainer and urlContainer.
		imgNo = getArguments().getInt("IMGNO");

		Thread thread = new Thread() {
			@Override
			public void run() {

				for (int a = 0; a < Promotions.size(); a++) {
					imgContainer[a] = Promotions.get(a).get("image_url");
					urlContainer[a] = Promotions.get(a).get("html_url");
				}

			}
		};
		// run() executes the loop on the calling thread rather than starting a new one, so the
		// arrays are filled before onCreateView reads them.
		thread.run();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout linearLayoutMain = new RelativeLayout(getActivity());
		final ImageView imagePromotions = new ImageView(getActivity());
		RelativeLayout.LayoutParams imagePromotionlayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		imagePromotionlayout.setMargins(0, 0, 0, 0);
		imagePromotions.setLayoutParams(imagePromotionlayout);
		imagePromotions.setBackgroundColor(Color.TRANSPARENT);
		imagePromotions.setScaleType(ImageView.ScaleType.FIT_START);
		// Picasso fetches the image asynchronously and sets it into the view when it arrives.
		Picasso.with(getActivity()).load(imgContainer[imgNo])
				.into(imagePromotions);

		imagePromotions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Walk up from the pager to the promotion screen's root layout
				LinearLayout PromotionMain = (LinearLayout) ((View) ((View) container
						.getParent()).getParent()).getParent();
				Button PromotionBack = (Button) PromotionMain
						.findViewById(R.id.btnPromotionBack);
				Button HomeBack = (Button) PromotionMain
						.findViewById(R.id.btnBack);
				// Hides the home back button and shows the promotion back button, so the user has
				// a way out of the page view.
				HomeBack.setVisibility(View.GONE);
				PromotionBack.setVisibility(View.VISIBLE);
				WebView Promotion = (WebView) PromotionMain
						.findViewById(R.id.promotion);
				// Uses the client below, which keeps link navigation inside this WebView.
				Promotion.setWebViewClient(new InnerWebViewClient());
				WebSettings mSettings = Promotion.getSettings();
				mSettings.setAllowFileAccess(false);
				mSettings.setLoadWithOverviewMode(true);
				mSettings.setUseWideViewPort(true);
				mSettings.setLoadsImagesAutomatically(true);
				mSettings.setDomStorageEnabled(true);
				mSettings.setSupportZoom(true);
				mSettings.setBuiltInZoomControls(true);
				Promotion.loadUrl(urlContainer[imgNo]);
				mSettings.setJavaScriptEnabled(true);

				// The flipper sits two levels above the pager container; showNext advances it to
				// its next child.
				ViewFlipper bunnerViewFlipper = (ViewFlipper) ((View) container
						.getParent()).getParent();
				bunnerViewFlipper.showNext();

			}

		});

		linearLayoutMain.addView(imagePromotions);
		return linearLayoutMain;
	}

	/**
	 * Loading each URL in the same view and returning true means a link tapped in the page opens
	 * here rather than in another app.
	 */
	private class InnerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;

		}

	}

}
