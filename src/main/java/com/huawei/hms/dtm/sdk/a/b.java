/*
 * Logs each uncaught exception as the thread name and the exception's simple class name only, with
 * no message or stack trace.
 */
package com.huawei.hms.dtm.sdk.a;

import com.huawei.hms.dtm.core.util.Logger;

public class b implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.error("HMS-DTM", t.getName() + "#" + e.getClass().getSimpleName());
    }
}
