// Stand-in for the Huawei Dynamic Tag Manager core (not served here): lets the app drop events
// before DynamicTagManager keeps them.
package com.huawei.hms.dtm.core;

import android.os.Bundle;

public interface OnDtmFilterListener {
    /** @return true to keep the event, false to drop it */
    boolean onFilter(String eventName, Bundle params);
}
