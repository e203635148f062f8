// Stand-in for the Huawei Dynamic Tag Manager core (not served here): holds the application
// context that DynamicTagManager.initialize hands in.
package com.huawei.hms.dtm.core;

import android.content.Context;

public final class ContextProvider {
    private static Context context;

    private ContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
