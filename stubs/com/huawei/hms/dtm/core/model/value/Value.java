// Stand-in for the Huawei Dynamic Tag Manager core (not served here): a resolved value.
package com.huawei.hms.dtm.core.model.value;

public class Value<T> {
    private final T value;

    public Value(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
