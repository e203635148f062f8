// Stand-in for the Insider marketing SDK's entry point (com.useinsider.insider.Insider; the SDK
// is not served and works against Insider's servers). Keeps what it is given and logs it.
package com.useinsider.insider;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class Insider {
    public static final Insider Instance = new Insider();

    private static final String TAG = "Insider";
    private final InsiderUser currentUser = new InsiderUser();
    // The callbacks registered, to be told when a user opens an Insider notification.
    public final List<InsiderCallback> callbacks = new ArrayList<InsiderCallback>();
    private String partnerName;
    private Class<?> splashActivity;

    public void init(Context context, String partnerName) {
        this.partnerName = partnerName;
        Log.d(TAG, "init " + partnerName);
    }

    public void setSplashActivity(Class<?> splashActivity) {
        this.splashActivity = splashActivity;
    }

    public InsiderEvent tagEvent(String name) {
        return new InsiderEvent(name);
    }

    public void handleFCMNotification(Context context, RemoteMessage message) {
        Log.d(TAG, "push " + message.getData());
    }

    public void registerInsiderCallback(InsiderCallback callback) {
        callbacks.add(callback);
    }

    public InsiderProduct createNewProduct(String id, String name, String[] taxonomy, String imageUrl,
                                           double price, String currency) {
        return new InsiderProduct(id, name, price, currency);
    }

    public void itemPurchased(String saleId, InsiderProduct product) {
        Log.d(TAG, "purchase " + saleId + " " + product);
    }

    public InsiderUser getCurrentUser() {
        return currentUser;
    }
}
