// Stand-in for the maker's page-template library: what a page template condition is tied to.
package com.amazon.template.constants;

public enum ConditionType {
    /** The template applies on the page of one anchor. */
    CONDITION_ANCHOR_BASED_PAGE_TEMPLATE,
    /** The template applies over the pages of an element's content. */
    CONDITION_RANGE_BASED_PAGE_TEMPLATE
}
