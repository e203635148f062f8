/*
 * Runs a foreground service that keeps the app process alive and listens for Insider push-open
 * events. Each start command posts a low-importance notification, calls startForeground, then
 * registers an Insider callback. When a push is opened, the callback stores a deep-link flag and
 * URI on the DorlefenAnalytic application object and broadcasts a "gotpush" intent. The service
 * asks to be started again both when the system kills it and when its task is removed.
 */
package com.dorlefen.it.nokairapp.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorlefen.it.nokairapp.DorlefenAnalytic;
import com.dorlefen.it.nokairapp.R;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderCallback;
import com.useinsider.insider.InsiderCallbackType;

import org.json.JSONObject;

public class DorleFenStickyService extends Service {
    /**
     * Set to the application object before the callback is registered, so the callback can write
     * deep-link state that other components read from the application.
     */
    private DorlefenAnalytic dorleFenApplication;

    public DorleFenStickyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotificationBar(startId);
        // START_STICKY makes the system recreate the service after killing it, which runs this
        // method again and posts the notification again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Sends a start request for this same class, limited to this package, so the service comes
        // back after the user swipes the app away.
        Intent startService = new Intent(getApplicationContext(), getClass());
        startService.setPackage(getPackageName());
        startService(startService);
        super.onTaskRemoved(rootIntent);
        Log.e("servicemessage","is removed");
    }

    public void waitingToGetMessage() {
        dorleFenApplication = (DorlefenAnalytic) getApplication();
        InsiderCallback insiderCallback = new InsiderCallback() {
            @Override
            public void doAction(JSONObject jsonObject, InsiderCallbackType insiderCallbackType) {
                // Only NOTIFICATION_OPEN does any work; other callback types reach the default
                // branch and do nothing.
                switch (insiderCallbackType) {
                    case NOTIFICATION_OPEN:
                        try{
                            dorleFenApplication.setInsiderDeepLink(true);
                            // Expects payload {"data": {"dorlefen": "<uri>"}}. Any missing key
                            // throws and lands in the catch.
                            String InsiderDeeplinkUri = jsonObject.getJSONObject("data").getString("dorlefen");
                            dorleFenApplication.setInsiderDeepLinkURi(InsiderDeeplinkUri);
                        }  catch (Exception e)
                        {
                            // On a malformed payload the flag and URI are reset, so no deep link
                            // from an earlier push is kept.
                            dorleFenApplication.setInsiderDeepLink(false);
                            dorleFenApplication.setInsiderDeepLinkURi("");
                        }


                        // The broadcast goes out whether or not the URI was parsed, so receivers
                        // must check the flag on the application object.
                        Intent pushintent = new Intent();
                        pushintent.setAction("gotpush");
                        pushintent.putExtra("action_id", 1);
                        sendBroadcast(pushintent);

                    default:

                        break;
                }
            }
        };
        Insider.Instance.registerInsiderCallback(insiderCallback);

    }

    private void showNotificationBar(int startID){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification must belong to a channel, so the channel is created
            // before the notification is built; this runs on every start with the same id.
            NotificationChannel chan1 = new NotificationChannel("com.dorlefen.it.nokairapp",
                    "Dorlefen Background Service", NotificationManager.IMPORTANCE_LOW);
            chan1.setLightColor(Color.BLUE);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan1);
            Notification notification = new NotificationCompat.Builder(this, "com.dorlefen.it.nokairapp")
                    .setContentTitle("Nok Air")
                    .setContentText(" ")
                    .setSmallIcon(R.drawable.logo_small)
                    .setTicker("Nok Air")
                    .build();

            // The start id passed to onStartCommand is reused as the foreground notification id.
            startForeground(startID, notification);

        }else{

            Notification notification = new NotificationCompat.Builder(this, "")
                    .setContentTitle("Nok Air")
                    .setContentText(" ")
                    .setSmallIcon(R.drawable.logo_small)
                    .setTicker("Nok Air")
                    .build();
            startForeground(startID, notification);

        }

        waitingToGetMessage();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
