// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base). The
// served one checks the Google signing certificate of the services package, which no host here
// can have; this one answers from the package manager: 0 (available) when the package
// com.google.android.gms is installed, 1 (missing) otherwise.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
