/*
 * Shows a web page in a WebView, taking the URL from the host MoreHolderActivity's PaymentUrl.
 * onCreateView binds the views and then configures the page; setInitData must follow setBinding
 * because it uses both the cast host and the WebView. The custom client keeps link navigation
 * inside the WebView and logs each URL. On an SSL error it shows a dialog whose only button
 * cancels the load.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class RegisterMemberBrowserFragment extends Fragment {
    private View v;
    private WebView wv;
    private MoreHolderActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_register_member_browser, container, false);
        setBinding();
        setInitData();
        return v;
    }

    private void setBinding() {
        // The host must be a MoreHolderActivity; otherwise this cast throws ClassCastException.
        activity = (MoreHolderActivity)getActivity();
        wv = (WebView) v.findViewById(R.id.wvPayment);
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.e("Payment Gateway URL", url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.e("Payment Gateway URL", url);

        }

        /**
         * Loading the URL here and returning true keeps every link inside this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("Payment Gateway URL", url);
            view.loadUrl(url);
            return true;
        }
        /**
         * The dialog cannot be dismissed by back press. Its single cancel button calls
         * handler.cancel, so the page with the SSL error is not loaded.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = "There is an ssl error. Could not proceed";
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    private void setInitData() {
        activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_register_member_header));
        activity.setFMTag("REGISTERMEMBERCREDITCARD");
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // A scale of 1 percent, together with overview mode and a wide viewport, starts the page
        // fully zoomed out to fit the screen width.
        wv.setInitialScale(1);
        wv.freeMemory();
        wv.setNetworkAvailable(true);

        wv.setWebViewClient(new RegisterMemberBrowserFragment.MyWebViewClient());
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl(activity.PaymentUrl);
    }
}
