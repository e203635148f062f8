package com.huawei.hms.dtm.core;

/**
 * This is the R description class.
 * It is used for resource description.
 */
public final class R {

    private R() {
    }
}
