/*
 * Shows one important-notice page as a web page in a WebView. newInstance sets static state shared
 * by every instance: the language keys (Thai or English), the notice list and two arrays sized by
 * containerSize. onCreate then copies each notice's URL and text into those arrays, and
 * onCreateView loads the URL at this instance's IMGNO index. Since the state is static, the most
 * recent newInstance call decides the list and keys for all pages.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FragmentImportantnotice extends Fragment{
	static String DeviceLanguage = "";	
	
	private static String KEY_DORLEFEN_IMAGE_DESC_EN = "text_en";
	private static String KEY_DORLEFEN_IMAGE_DESC_TH = "text_th";
	/**
	 * English keys until newInstance picks by locale.
	 */
	private static String KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_EN;
	private static String KEY_DORLEFEN_IMAGE_URL_EN = "url_en";
	private static String KEY_DORLEFEN_IMAGE_URL_TH = "url_th";
	private static String KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_EN;
	
	int imgNo;
	Drawable imgShow;
	static ArrayList<HashMap<String, String>> Importantnotice = new ArrayList<HashMap<String, String>>();

	static String[] imgContainer;
	static String[] txtContainer;
	
    public static FragmentImportantnotice newInstance(int sn, int containerSize, ArrayList<HashMap<String, String>> mp) {
    	
    	//----- get default language -----//
    	String userDeviceLanguage = Locale.getDefault().getDisplayLanguage();
		DeviceLanguage= userDeviceLanguage;
		// A Thai default locale selects the "_th" keys; every other language uses the English
		// keys.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("th")){
			KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_TH;
			KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_TH;
		}
		else{
			KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_EN;
			KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_EN;
		}
		
		
    	Importantnotice = mp;
    	// Arrays are sized by containerSize, not by the list, so containerSize must be at least
    	// mp.size() and greater than every IMGNO used.
    	imgContainer = new String[containerSize];
    	txtContainer = new String[containerSize];
    	
        FragmentImportantnotice f = new FragmentImportantnotice();
        Bundle args = new Bundle();
        args.putInt("IMGNO", sn);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgNo = getArguments().getInt("IMGNO");
        // Copies the URL and text for each entry before the view is built.
        new Thread() { //run on the calling thread
           public void run() { 
              // Each instance refills the whole shared arrays from the shared list, not just its
              // own entry.
              for (int i = 0; i < Importantnotice.size(); i++) {
            	  imgContainer[i] = Importantnotice.get(i).get(KEY_DORLEFEN_IMAGE_URL);
                  txtContainer[i] = Importantnotice.get(i).get(KEY_DORLEFEN_IMAGE_DESC);
              }
           }
        }.run();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
         
         View v = inflater.inflate(R.layout.fragment_webview, container, false);         
         WebView wvf = (WebView) v.findViewById(R.id.wvf);
         wvf.getSettings().setJavaScriptEnabled(true);
         wvf.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         wvf.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
         wvf.setWebViewClient(new SwAWebClient());
         wvf.loadUrl(imgContainer[imgNo]);
         
        return v;
    }
    private class SwAWebClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Returning false lets the WebView load followed links itself instead of passing them
    		// to another app.
    		return false;
    	}
    }

}
