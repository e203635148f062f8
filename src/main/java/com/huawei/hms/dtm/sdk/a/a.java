/*
 * Creates non-daemon threads named with the prefix plus a per-factory counter that starts at 1, so
 * the prefix "pool" gives "pool-1", then "pool-2". Each thread reports uncaught exceptions through
 * b.
 */
package com.huawei.hms.dtm.sdk.a;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class a implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    public a(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler(new b());
        thread.setDaemon(false);
        return thread;
    }
}
