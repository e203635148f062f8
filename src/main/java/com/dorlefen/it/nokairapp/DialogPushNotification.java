/*
 * Displays a push message and, when OK is tapped, acts on an optional link sent with it before
 * closing. A link whose host is web opens its url query parameter in whatever app handles viewing
 * it; any other link goes to MainActivity as a deep link.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

public class DialogPushNotification extends Activity {

    /**
     * Name the extras read in onCreate, which uses the same literal keys.
     */
    public static final String MESSAGE_KEY = "message";
    public static final String URL_KEY = "mrqUrl";
    String txtDesc = "";
    String uriToShow = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference.setLocalizedLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);

        // With no extras, the resulting exception is caught and both strings keep their empty
        // defaults. A missing key instead yields null, which the click handler checks for
        // uriToShow.
        try {
            txtDesc = getIntent().getExtras().getString("message");
            uriToShow = getIntent().getExtras().getString("mrqUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtNotice = (TextView) findViewById(R.id.txtNotice);
        txtNotice.setText(txtDesc);

        Button btnOK = (Button) findViewById(R.id.btnDialogOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uriToShow != null && uriToShow.length() > 0) {
                    Uri uri = Uri.parse(uriToShow);
                    if ("web".equalsIgnoreCase(uri.getHost())) {
                        // Without a url parameter nothing is opened, yet the dialog still
                        // finishes.
                        if (uri.getQueryParameterNames().contains("url")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri.getQueryParameter("url")));
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(DialogPushNotification.this, MainActivity.class);
                        Bundle bun = new Bundle();
                        // MainActivity receives the raw link string together with a deeplink flag.
                        bun.putBoolean("deeplink", true);
                        bun.putString("uriToShow", uriToShow);
                        intent.putExtras(bun);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }
}
