// Stand-in for com.huawei.hms.analytics.HiAnalyticsInstance (Huawei's HMS artifacts are not
// served): logs the events and screens it is given.
package com.huawei.hms.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {

    public void onEvent(String eventId, Bundle params) {
        Log.d("HiAnalytics", "event " + eventId + " " + params);
    }

    public void setCurrentActivity(Activity activity, String screenName, String screenClassOverride) {
        Log.d("HiAnalytics", "screen " + screenName);
    }
}
