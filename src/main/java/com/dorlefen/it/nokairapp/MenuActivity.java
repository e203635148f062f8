package com.dorlefen.it.nokairapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import java.util.Calendar;

public class MenuActivity extends CustomFragmentActivity {
    private String firstTime = "Y";
    private String inventoryDate;
    private TextView txtCopyright ;
    private String DeviceLanguage = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference.setLocalizedLanguage(MenuActivity.this);
        setContentView(R.layout.activity_menu);

        txtCopyright = (TextView) findViewById(R.id.txtCopyright);
        Intent intunittest = new Intent(this,testmobilrq.class);
        startActivity(intunittest);

        AppPreference.setLocalizedLanguage(MenuActivity.this);
        DeviceLanguage = AppPreference.getDefaultLanguage(this);
        // "th" in any letter case picks the Thai logo; every other language gets the English one.
        if (DeviceLanguage.equalsIgnoreCase("th")){
            ImageView imageView = (ImageView) findViewById(R.id.ImageButton8);
            imageView.setImageResource(R.drawable.logwithth);
        }else {
            ImageView imageView = (ImageView) findViewById(R.id.ImageButton8);
            imageView.setImageResource(R.drawable.logwithen);
        }

        int year = Calendar.getInstance().get(Calendar.YEAR);
        String LicenceBox = txtCopyright.getText().toString();
        LicenceBox = LicenceBox.replace("xxxx" ,	Integer.toString(year));
        txtCopyright.setText(Integer.toString(year));

        inventoryDate = AppPreference.getInventoryDate(this);
    }


    /**
     * Returns true whenever there is an active network info object, without checking whether it is
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        // The first resume, which follows onCreate, only flips the flag. Every later resume,
        // including the return from testmobilrq, finishes the activity and relaunches it with the
        // same intent, so onCreate builds the screen again.
        if (firstTime == "Y") {
            firstTime = "N";
        } else {
            Intent i = getIntent();
            finish();
            startActivity(i);
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        super.onResume();
    }
}
