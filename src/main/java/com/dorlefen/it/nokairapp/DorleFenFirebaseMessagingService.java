/*
 * Receives Firebase Cloud Messaging pushes and routes them one of two ways. Messages whose data
 * has source "Insider" are copied into a Bundle and stored with a deep-link URI on the application
 * object (a DorlefenAnalytic). They are then either handed to the Insider SDK or, when there is no
 * usable "dorlefen" link, turned into two Firebase Analytics events built from the link's UTM
 * query parameters. Any other message that carries both a data map and a notification payload is
 * shown by sendNotification as a local notification that opens DialogPushNotification.
 */
package com.dorlefen.it.nokairapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.useinsider.insider.Insider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class DorleFenFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Intent extra keys read by DialogPushNotification; URL_KEY also names the data key that
     * sendNotification reads from the push.
     */
    public final static String MESSAGE_KEY = "message";
    public final static String URL_KEY = "mrqUrl";
    public FirebaseAnalytics mFirebaseAnalytics;
    public DorlefenAnalytic dorleFenApplication;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Casts the application, so the app's Application class must be DorlefenAnalytic or this
        // throws ClassCastException.
        dorleFenApplication=(DorlefenAnalytic)getApplication();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A message without a "source" key, or with any other value, falls to the
        // local-notification branch at the end.
        if(remoteMessage != null && remoteMessage.getData().containsKey("source") && remoteMessage.getData().get("source").equals("Insider")) {
            // A non-empty "dorlefen" value is treated as the deep link. The message is then passed
            // to the Insider SDK, which shows it.
            if(remoteMessage.getData().containsKey("dorlefen") && remoteMessage.getData().get("dorlefen").length() > 0) {
                try {
                    dorleFenApplication.setInsiderDeepLink(true);
                    dorleFenApplication.setInsiderDeepLinkURi((remoteMessage.getData().get("dorlefen")));

                    // Every data entry is copied as a string, so the app can later read the whole
                    // payload through setNotificationMessage.
                    Bundle bundle = new Bundle();
                    for (String key : remoteMessage.getData().keySet()) {
                        String value = remoteMessage.getData().get(key);
                        bundle.putString(key, value);
                    }

                    dorleFenApplication.setNotificationMessage(bundle);

                }catch (Exception e){
                    // If storing fails, the deep-link flag and URI are reset so the app doesn't
                    // act on a half-set link.
                    dorleFenApplication.setInsiderDeepLink(false);
                    dorleFenApplication.setInsiderDeepLinkURi("");
                }

                // Called outside the try, so the Insider SDK still gets the message when storing
                // the deep link failed.
                Insider.Instance.handleFCMNotification(getApplicationContext(), remoteMessage);
            }else if(remoteMessage != null){
                try {
                    Bundle bundle = new Bundle();
                    for (String key : remoteMessage.getData().keySet()) {
                        String value = remoteMessage.getData().get(key);
                        bundle.putString(key, value);
                    }

                    String url = remoteMessage.getData().get("dorlefen");
                    dorleFenApplication.setNotificationMessage(bundle);
                    dorleFenApplication.setInsiderDeepLink(true);
                    dorleFenApplication.setInsiderDeepLinkURi(url);

                    Bundle bundle1 = new Bundle();
                    String Source = "";
                    String Medium = "";
                    String Campaign = "";

                    // Any exception from here to the logging, such as a missing "dorlefen" URL,
                    // jumps to the catch and clears the deep link.
                    Uri mrqinsider = Uri.parse(url);
                    // Each UTM value has a fallback when its parameter is absent: source
                    // "insider", medium "mobile_push", campaign the push's "title". For a link
                    // with only utm_source=sms, this gives sms, mobile_push and the title, and
                    // event_action becomes "sms|mobile_push".
                    Source = mrqinsider.getQueryParameter("utm_source") == null ? "insider" : mrqinsider.getQueryParameter("utm_source");
                    Medium = mrqinsider.getQueryParameter("utm_medium") == null ? "mobile_push" : mrqinsider.getQueryParameter("utm_medium");
                    Campaign = mrqinsider.getQueryParameter("utm_campaign") == null ? remoteMessage.getData().get("title") : mrqinsider.getQueryParameter("utm_campaign");

                    Bundle bundleGA = new Bundle();
                    bundleGA.putString("event_category", "notification");
                    bundleGA.putString("event_action", Source+"|"+Medium);
                    if (remoteMessage.getData().containsKey("message")) {
                        bundleGA.putString("event_label", remoteMessage.getData().get("message"));
                    }
                    // notification_title gets Campaign, not the raw title, and only when the data
                    // has a "title" key.
                    if (remoteMessage.getData().containsKey("title"))
                        bundleGA.putString("notification_title", Campaign);

                    mFirebaseAnalytics.logEvent("track_event",bundleGA);

                    bundle1.putString("source", Source);
                    bundle1.putString("medium", Medium);
                    bundle1.putString("campaign", Campaign);
                    bundle1.putString("content", remoteMessage.getData().get("message"));

                    // The second event repeats source, medium and campaign under their own names,
                    // with the "message" value as content, which is null when that key is absent.
                    mFirebaseAnalytics.logEvent("campaign_details", bundle1);
                }catch (Exception e){
                    dorleFenApplication.setInsiderDeepLink(false);
                    dorleFenApplication.setInsiderDeepLinkURi("");
                }
            }
        }else {
            // Each null check here only logs, and nothing is shown unless both the data map and
            // the notification payload exist, so a data-only push is logged and dropped.
            if (remoteMessage == null)
                Log.e("pushmessage", "notification is null");
            else {
                Log.e("pushmessage", "data >" + remoteMessage.toString());
                if (remoteMessage.getData() == null)
                    Log.e("pushmessage", "remoteMessage.getData() is null");
                else { // you have data payload
                    Log.e("pushmessage", "data >" + remoteMessage.getData().toString());
                    if (remoteMessage.getNotification() == null)
                        Log.e("pushmessage", "remoteMessage.getNotification() is null");
                    else {
                        Log.e("pushmessage", "remoteMessage.getNotification() has data");
                        Map<String, String> params = remoteMessage.getData();
                        RemoteMessage.Notification nb = remoteMessage.getNotification();
                        sendNotification(nb, params);
                    }
                }
            }
        }
    }

    /**
     * Builds and posts a local notification. Tapping it opens DialogPushNotification with the
     * push's body and its mrqUrl link.
     */
    private void sendNotification(RemoteMessage.Notification nb, Map<String, String> params) {
        // The large icon reuses the small logo drawable.
        Bitmap bitLight = BitmapFactory.decodeResource(getResources(), R.drawable.logo_small);
        Intent intent = new Intent(this, DialogPushNotification.class);
        // The extra is null when the push data has no mrqUrl entry.
        intent.putExtra(URL_KEY, params.get(URL_KEY));
        intent.putExtra(MESSAGE_KEY, nb.getBody());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means the tap intent can fire only once;
        // FLAG_UPDATE_CURRENT gives it the latest push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Defaults apply when the payload lacks a title or body: "Dorlefen" and empty text.
        String titleNoti = "Dorlefen";
        String messageNoti = "";

        if (nb.getTitle() != null)
            titleNoti = nb.getTitle();

        if (nb.getBody() != null)
            messageNoti = nb.getBody();

        // Uses the same "channel_id" that is created below on Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(titleNoti)
                .setContentText(messageNoti).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(titleNoti)
                .setLargeIcon(bitLight)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)

                .setSmallIcon(R.drawable.logo_small);

        try {
            String picture_url = params.get("picture_url");
            // Only a non-empty picture_url starts a download; the image is fetched on the calling
            // thread before the notification is posted, and try-with-resources closes the stream.
            if ((picture_url != null) && (!"".equals(picture_url))) {
                URL url = new URL(picture_url);
                Bitmap bigPicture;
                try (InputStream in = url.openConnection().getInputStream()) {
                    bigPicture = BitmapFactory.decodeStream(in);
                }
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .setSummaryText(nb.getBody()));
            }
        } catch (IOException e) {
            // An IOException, such as a malformed URL or a failed download, is only printed, and
            // the notification still posts without the big picture.
            e.printStackTrace();
        };

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "channel_id";
            String channelName = "channel_name";
            String channelDescription = "channel description";

            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            // Runs on every push; the system keeps an existing channel with the same id rather
            // than creating a second one.
            nm.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new push replace the previous notification instead of
        // stacking.
        nm.notify(0, notificationBuilder.build());
    }

}
