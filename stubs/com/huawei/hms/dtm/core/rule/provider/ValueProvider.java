// Stand-in for the Huawei Dynamic Tag Manager core (not served here): resolves one side of a condition.
package com.huawei.hms.dtm.core.rule.provider;

import com.huawei.hms.dtm.core.model.event.TagEvent;
import com.huawei.hms.dtm.core.model.value.Value;

public interface ValueProvider<T> {
    Value<T> resolve(TagEvent event);
}
