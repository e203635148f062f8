// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging is not served).
// Made from the extras of a push: "gcm.notification.title" and "gcm.notification.body" are its
// notification, every other string extra is its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Map<String, String> data = new HashMap<String, String>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only keys starting with gcm.notification. are kept out of the data here, while the
            // real class also leaves out other reserved keys such as google.-prefixed ones.
            if (value instanceof String && !key.startsWith(NOTIFICATION)) data.put(key, (String) value);
        }
        String title = extras.getString(NOTIFICATION + "title");
        String body = extras.getString(NOTIFICATION + "body");
        if (title != null || body != null) notification = new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
