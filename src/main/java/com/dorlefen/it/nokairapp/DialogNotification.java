/*
 * Shows the DESC text from the launching intent in a title-less dialog. On OK it opens
 * LauncherActivity with the booking number and last name from the same intent, then closes itself.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

public class DialogNotification extends Activity {
	
	/**
	 * Hold the extras read in onCreate so the OK listener can forward them.
	 */
	String txtDesc; 
	String BookingNo;
	String LastName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notification);
		
		Bundle bnd = getIntent().getExtras();
		BookingNo = bnd.getString("BOOKINGNO");
		LastName = bnd.getString("LASTNAME");
		txtDesc = bnd.getString("DESC");
	
		TextView txtNotice = (TextView)findViewById(R.id.txtNotice);
		txtNotice.setText(txtDesc);
		
		Button btnOK = (Button)findViewById(R.id.btnDialogOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DialogNotification.this, LauncherActivity.class);
				Bundle bun = new Bundle();
				
				bun.putInt("PAGEPOSITION", 1);
				
				bun.putString("BOOKINGNO", DialogNotification.this.BookingNo);
				bun.putString("LASTNAME", DialogNotification.this.LastName);
				intent.putExtras(bun);
				startActivity(intent);
				// Finishing closes the dialog, so going back from LauncherActivity does not return
				// to it.
				finish();
			}
		});	
	
	
	}
}
