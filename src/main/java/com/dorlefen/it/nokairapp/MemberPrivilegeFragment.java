/*
 * Shows the member privileges web page in a WebView inside a MoreHolderActivity, choosing the page
 * by the stored default language. onCreateView runs init to pick the URL, then binds the activity
 * and sets its header and tag before inflating the layout and loading the page. onActivityCreated
 * logs the screen view.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;

public class MemberPrivilegeFragment extends Fragment {

    private MoreHolderActivity activity;
    private String currentURL;

    public void init() {
        String defLang = AppPreference.getDefaultLanguage(getActivity());
        // Only the exact value "en" selects the English page; any other language, including an
        // empty one, gets the _th page.
        if(defLang.equals("en")){
            currentURL = "http://www.airline.example/contents/mobile/fanclub/privileges_en.html";
        }else {
            currentURL = "http://www.airline.example/contents/mobile/fanclub/privileges_th.html";
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Tracker t = ((DorlefenAnalytic)getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyProfile NFCPrivileges (req. 5.0)");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        init();
        setBinding();
        setInitData();
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        // init has just assigned currentURL on both branches, so the page loads each time the view
        // is created.
        if(currentURL != null){
            Log.d("SwA","Current URL  1[" + currentURL + "]" );

            WebView wv = (WebView) v.findViewById(R.id.wvf);
            // The loaded page may run JavaScript.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebViewClient(new SwAWebClient());


            wv.loadUrl(currentURL);
        }
        return v;
    }

    private class SwAWebClient extends WebViewClient {
        /**
         * Returning false lets the WebView load each clicked link itself instead of handing it to
         * another app.
         */
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            return false;
        }
    }

    /*** PRIVATE FUNCION ***/
    private void setBinding(){
        activity = (MoreHolderActivity)getActivity();
    }

    private void setInitData(){
        activity.setDisplayHeader(getResources().getString(R.string.label_member_privileges));
        activity.setFMTag("MEMBERPRIVILEGES");
    }
}
