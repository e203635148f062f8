// Stand-in for the Huawei Dynamic Tag Manager core (not served here): writes to android.util.Log.
package com.huawei.hms.dtm.core.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "HMS-DTM";

    private Logger() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
