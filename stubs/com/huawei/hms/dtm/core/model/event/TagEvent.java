// Stand-in for the Huawei Dynamic Tag Manager core (not served here): an event with its parameters as scope.
package com.huawei.hms.dtm.core.model.event;

import android.os.Bundle;

public class TagEvent {
    private final Bundle scope;

    public TagEvent(Bundle scope) {
        this.scope = scope;
    }

    public Bundle getScope() {
        return scope;
    }
}
