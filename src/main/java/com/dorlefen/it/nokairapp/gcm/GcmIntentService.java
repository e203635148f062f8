/*
 * Handles incoming GCM intents on a background worker thread and turns each regular data message
 * into a system notification. onHandleIntent filters by message type, and sendNotification copies
 * the "message" and "mrqUrl" extras into an intent that opens DialogPushNotification. It wraps
 * that intent in a PendingIntent, wakes the screen briefly and posts the notification; the
 * receiver's wake lock is then released.
 */
package com.dorlefen.it.nokairapp.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorlefen.it.nokairapp.DialogPushNotification;
import com.dorlefen.it.nokairapp.R;

import java.util.Random;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public static final String TAG = "DorleFen GCM";
	public static final String MESSAGE_KEY = "message";
	public static final String URL_KEY = "mrqUrl";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Only regular GCM messages are handled; other message types are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG, "Received: " + extras.toString());
				sendNotification(extras);
			}
		} 
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(Bundle message) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Random rand = new Random();
		// The id is drawn from 0 to 4, so at most five of these notifications show at once; a new
		// one whose id is already in use replaces the old one.
		int  notificationID = rand.nextInt(5);

		Intent notificationIntent = new Intent(this, DialogPushNotification.class);
		String messageString = "";
		if (!message.isEmpty())
		{
			try
			{
				notificationIntent.putExtra(MESSAGE_KEY, message.getString(MESSAGE_KEY));
				notificationIntent.putExtra(URL_KEY, message.getString(URL_KEY));
				messageString = message.getString(MESSAGE_KEY);

				// The PendingIntent below uses request code 0 and no flags, so an intent equal to
				// an earlier one would reuse it with its old extras; using message plus URL as the
				// action keeps different pushes apart. For example "Sale" and "/promo" give action
				// "Sale/promo", and a missing URL gives "Salenull".
				notificationIntent.setAction(message.getString(MESSAGE_KEY) + message.getString(URL_KEY));
			}
			catch (Exception e)
			{
			}
		}
		// setFlags replaces any earlier flags, then CLEAR_TASK and NEW_TASK are added; CLEAR_TASK
		// only takes effect together with NEW_TASK.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent  = PendingIntent.getActivity(this,0,notificationIntent,0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.logo_small)
				.setContentTitle("Dorlefen Notification")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(messageString))
				.setContentText(messageString)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setVisibility(Notification.VISIBILITY_PUBLIC);

		 // Turns on the screen when notification comes
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock =  pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
		// The lock has a timeout of 15000 ms, 15 seconds, so it releases itself without an
		// explicit release call.
		wakeLock.acquire(15000L);

		mBuilder.setContentIntent(contentIntent );
		mNotificationManager.notify(notificationID, mBuilder.build());
	}
}
