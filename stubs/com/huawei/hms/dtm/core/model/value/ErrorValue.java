// Stand-in for the Huawei Dynamic Tag Manager core (not served here): a value that failed to resolve.
package com.huawei.hms.dtm.core.model.value;

public class ErrorValue extends Value<String> {
    public ErrorValue(String message) {
        super(message);
    }
}
