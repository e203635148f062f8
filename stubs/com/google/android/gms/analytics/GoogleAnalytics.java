// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics, in
// play-services-analytics-impl, which the registry does not serve). Hands out trackers that
// log what they are given; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    // A tracker configured by an XML resource: it is named after that resource.
    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }
}
