/*
 * Declares the SDK entry points: initialization, preview, logging of manual and automatic events,
 * flushing, and installing a filter listener.
 */
package com.huawei.hms.dtm.sdk;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.dtm.core.OnDtmFilterListener;

public interface DtmSdkApi {

    void initialize(Context application, Context activity);

    void preview(String afterPreviewUriString);

    void logEvent(String eventName, Bundle bundleParams);

    void logAutoEvent(String eventName, Bundle bundleParams);

    void flush();

    void setDtmFilter(OnDtmFilterListener filterListener);
}
