/*
 * Implements DtmSdkApi by forwarding each call, unchanged, to the DynamicTagManager singleton.
 * Validation and state live in that manager, not here.
 */
package com.huawei.hms.dtm.sdk;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.dtm.core.DynamicTagManager;
import com.huawei.hms.dtm.core.OnDtmFilterListener;

public class DtmSdkAdapter implements DtmSdkApi {
    /**
     * The singleton is looked up once, when the adapter is constructed, and every method uses that
     * same reference.
     */
    private DynamicTagManager manager = DynamicTagManager.getInstance();

    @Override
    public void initialize(Context application, Context activity) {
        manager.initialize(application, activity);
    }

    @Override
    public void preview(String afterPreviewUriString) {
        manager.preview(afterPreviewUriString);
    }

    @Override
    public void logEvent(String eventName, Bundle bundleParams) {
        manager.logEvent(eventName, bundleParams);
    }

    @Override
    public void logAutoEvent(String eventName, Bundle bundleParams) {
        manager.logAutoEvent(eventName, bundleParams);
    }

    @Override
    public void flush() {
        manager.flush();
    }

    @Override
    public void setDtmFilter(OnDtmFilterListener filterListener) {
        manager.setDtmFilter(filterListener);
    }
}
