// Stand-in for the maker's page-template library: a condition over the pages of an element's content.
package com.amazon.template.page.conditions.model;

import com.amazon.template.constants.ConditionType;

public class RangeCondition extends SupportCondition {
    private final String rangeId;

    public RangeCondition(String rangeId) {
        super(ConditionType.CONDITION_RANGE_BASED_PAGE_TEMPLATE);
        this.rangeId = rangeId;
    }

    public String getRangeId() {
        return rangeId;
    }
}
