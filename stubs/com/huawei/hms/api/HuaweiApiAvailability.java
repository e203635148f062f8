// Stand-in for com.huawei.hms.api.HuaweiApiAvailability (Huawei's HMS artifacts are not served).
// Answers from the package manager: 0 (available) when HMS Core, package com.huawei.hwid, is
// installed, 1 (missing) otherwise.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
