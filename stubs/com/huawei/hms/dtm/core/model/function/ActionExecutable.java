// Stand-in for the Huawei Dynamic Tag Manager core (not served here): the function behind a tag.
package com.huawei.hms.dtm.core.model.function;

import android.os.Bundle;

import com.huawei.hms.dtm.core.model.value.Value;

import java.util.List;

public interface ActionExecutable {
    Value<?> execute(Bundle scope, List<Value<?>> params);
}
