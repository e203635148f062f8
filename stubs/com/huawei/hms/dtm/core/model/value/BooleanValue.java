// Stand-in for the Huawei Dynamic Tag Manager core (not served here).
package com.huawei.hms.dtm.core.model.value;

public class BooleanValue extends Value<Boolean> {
    public BooleanValue(boolean value) {
        super(value);
    }
}
