/*
 * Turns a received broadcast into a check-in reminder notification, but only while the reminder
 * preference is on. The broadcast must carry extras. The row id becomes both the notification id
 * and the pending-intent request code, and the flight number becomes the notification text. The
 * booking number and last name go on to the dialog activity that opens when the notification is
 * tapped.
 */
package com.dorlefen.it.nokairapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import java.util.Date;

public class TaskReceiver extends BroadcastReceiver {
	private Context ctx;
	private long rowID;
	private String BookingNo;
	private String LastName;

	@Override
	public void onReceive(Context context, Intent intent) {
	
		ctx = context;
		rowID = intent.getExtras().getLong("ROWID");

		BookingNo = intent.getExtras().getString("BOOKINGNO");
		LastName = intent.getExtras().getString("LASTNAME");

		if (AppPreference.getReminderFlag(ctx)) {
			setNotification(rowID, intent.getExtras().getString("FlightNumber"), BookingNo, LastName);
		}

		Log.e("TaskReceiver", new Date().toString() + "  " + rowID);

	}

	private void showDialog() {
		Intent i = new Intent(ctx, DialogNotification.class);
		ctx.startActivity(i);
	}

	public void setNotification(long nid, String desc, String BookingNo,
			String LastName) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				ctx).setSmallIcon(R.drawable.ic_launcher_prod)
				.setContentTitle("Check in reminder").setContentText(desc)
				.setAutoCancel(true);

		Intent i = new Intent(ctx, DialogNotification.class);

		i.putExtra("DESC", desc);
		i.putExtra("BOOKINGNO", BookingNo);
		i.putExtra("LASTNAME", LastName);

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code and the notify id both come from nid, so a second reminder for the same
		// row replaces the first, and FLAG_UPDATE_CURRENT swaps in the new extras. The cast to int
		// keeps only the low 32 bits of the long.
		builder.setContentIntent(PendingIntent.getActivity(ctx, (int) nid, i,
				PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT));

		builder.setDefaults(3);

		NotificationManager NM = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		NM.notify((int) nid, builder.build());

	}
}
