/*
 * Holds one shared instance, and its message method ignores its argument.
 */
package com.huawei.hms.dtm.sdk.b;

public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(final String msg) {
    }

    private a() {
    }
}
