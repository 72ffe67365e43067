// Stand-in for the maker's page-template library: what a page template condition is tied to.
package com.amazon.template.page.conditions.model;

import com.amazon.template.constants.ConditionType;

public class SupportCondition {
    private final ConditionType type;

    public SupportCondition(ConditionType type) {
        this.type = type;
    }

    public ConditionType getType() {
        return type;
    }
}
