// Stand-in for the maker's page-template library: a condition tied to the page of one anchor id.
package com.amazon.template.page.conditions.model;

import com.amazon.template.constants.ConditionType;

public class AnchorCondition extends SupportCondition {
    private final String anchorId;

    public AnchorCondition(String anchorId) {
        super(ConditionType.CONDITION_ANCHOR_BASED_PAGE_TEMPLATE);
        this.anchorId = anchorId;
    }

    public String getAnchorId() {
        return anchorId;
    }
}
