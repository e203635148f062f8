/*
 * Decides whether a tag event meets a two-operand condition. The two value providers resolve their
 * operands from the event, and the executable registered under the tag name in the
 * DynamicTagManager singleton runs on them in the event's scope. A missing provider, an error
 * operand, a missing executable or a non-boolean result each make the condition false.
 */
package com.huawei.hms.dtm.core.rule;

import com.huawei.hms.dtm.core.DynamicTagManager;
import com.huawei.hms.dtm.core.model.event.TagEvent;
import com.huawei.hms.dtm.core.model.function.ActionExecutable;
import com.huawei.hms.dtm.core.model.value.BooleanValue;
import com.huawei.hms.dtm.core.model.value.ErrorValue;
import com.huawei.hms.dtm.core.model.value.Value;
import com.huawei.hms.dtm.core.rule.provider.ValueProvider;

import java.util.ArrayList;
import java.util.List;

public class TagCondition {
    private final String tagName;
    private ValueProvider<?> leftProvider;
    private ValueProvider<?> rightProvider;

    public TagCondition(String tagName, ValueProvider<?> leftProvider, ValueProvider<?> rightProvider) {
        this.tagName = tagName;
        this.leftProvider = leftProvider;
        this.rightProvider = rightProvider;
    }

    public boolean evaluate(TagEvent tagEvent) {
        if (leftProvider == null || rightProvider == null) {
            return false;
        }
        Value<?> left = leftProvider.resolve(tagEvent);
        Value<?> right = rightProvider.resolve(tagEvent);

        if (left instanceof ErrorValue || right instanceof ErrorValue) {
            return false;
        }
        // The left operand is always first in the list, so the executable receives the operands in
        // provider order.
        List<Value<?>> params = new ArrayList<>();
        params.add(left);
        params.add(right);
        ActionExecutable executable = DynamicTagManager.getInstance().getExecutable(tagName);
        if (executable == null) {
            return false;
        }
        Value<?> res = executable.execute(tagEvent.getScope(), params);
        if (res instanceof BooleanValue) {
            return ((BooleanValue) res).getValue();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash uses the tag name while equality is identity, so distinct conditions with the
        // same tag share a bucket but never compare equal.
        return tagName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
