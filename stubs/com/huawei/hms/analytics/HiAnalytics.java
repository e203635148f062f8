// Stand-in for com.huawei.hms.analytics.HiAnalytics (Huawei's HMS artifacts are not served, and
// the analytics report to Huawei's servers): hands out the one instance, which logs.
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static HiAnalyticsInstance instance;

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) instance = new HiAnalyticsInstance();
        return instance;
    }
}
