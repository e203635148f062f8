// Stand-in for the Huawei Dynamic Tag Manager core (not served here). Keeps the events that pass
// EventValidator and the filter, and on flush hands them to ReportSender on a worker thread named
// by the SDK's thread factory. Tag conditions look their executables up here by tag name.
package com.huawei.hms.dtm.core;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.dtm.core.crash.CrashHandler;
import com.huawei.hms.dtm.core.model.function.ActionExecutable;
import com.huawei.hms.dtm.core.model.value.BooleanValue;
import com.huawei.hms.dtm.core.model.value.ErrorValue;
import com.huawei.hms.dtm.core.model.value.Value;
import com.huawei.hms.dtm.core.report.ReportSender;
import com.huawei.hms.dtm.core.util.EventValidator;
import com.huawei.hms.dtm.core.util.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DynamicTagManager {
    private static final DynamicTagManager INSTANCE = new DynamicTagManager();

    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, ActionExecutable> executables = new HashMap<>();
    private final ExecutorService worker =
            Executors.newSingleThreadExecutor(new com.huawei.hms.dtm.sdk.a.a("HMS-DTM"));
    private OnDtmFilterListener filter;
    private String configurationId;
    private String previewUri;

    private DynamicTagManager() {
        executables.put("equals", (scope, p) -> new BooleanValue(
                String.valueOf(p.get(0).getValue()).equals(String.valueOf(p.get(1).getValue()))));
        executables.put("contains", (scope, p) -> new BooleanValue(
                String.valueOf(p.get(0).getValue()).contains(String.valueOf(p.get(1).getValue()))));
        executables.put("greaterThan", (scope, p) -> {
            try {
                return new BooleanValue(Double.parseDouble(String.valueOf(p.get(0).getValue()))
                        > Double.parseDouble(String.valueOf(p.get(1).getValue())));
            } catch (NumberFormatException e) {
                return new ErrorValue("not a number");
            }
        });
    }

    public static DynamicTagManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context application, Context activity) {
        ContextProvider.setContext(application);
        configurationId = application.getPackageName();
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        Logger.info("HMS-DTM", "initialized " + configurationId);
    }

    public void preview(String afterPreviewUriString) {
        previewUri = afterPreviewUriString;
        Logger.info("HMS-DTM", "preview " + previewUri);
    }

    public void logEvent(String eventName, Bundle bundleParams) {
        keep(eventName, bundleParams, false);
    }

    public void logAutoEvent(String eventName, Bundle bundleParams) {
        keep(eventName, bundleParams, true);
    }

    private synchronized void keep(String eventName, Bundle params, boolean auto) {
        if (EventValidator.isInvalidName(eventName) || !EventValidator.isValidBundle(params)) {
            return;
        }
        if (filter != null && !filter.onFilter(eventName, params)) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            JSONObject p = new JSONObject();
            for (String key : params.keySet()) {
                p.put(key, String.valueOf(params.get(key)));
            }
            event.put("name", eventName).put("auto", auto).put("params", p);
        } catch (org.json.JSONException e) {
            Logger.warn("HMS-DTM", "event not kept: " + e.getMessage());
            return;
        }
        events.add(event);
    }

    /** Hands the kept events to ReportSender; the returned Future completes once they are sent. */
    public synchronized Future<?> flush() {
        final Context context = ContextProvider.getContext();
        final List<JSONObject> batch = new ArrayList<>(events);
        events.clear();
        return worker.submit(() -> {
            if (context == null || batch.isEmpty()) {
                return;
            }
            StringBuilder content = new StringBuilder();
            for (JSONObject e : batch) {
                content.append(e.toString()).append('\n');
            }
            ReportSender.create().setConfigurationId(configurationId).setContent(content.toString()).send(context);
        });
    }

    public void setDtmFilter(OnDtmFilterListener filterListener) {
        filter = filterListener;
    }

    public String getConfigurationID() {
        return configurationId;
    }

    public ActionExecutable getExecutable(String tagName) {
        return executables.get(tagName);
    }
}
