// Stand-in for the maker's page-template library: one parsed page template condition, with what
// it is tied to, the page's style declarations and the elements placed on the page.
package com.amazon.template.page.conditions.model;

import java.util.List;

public class PageTemplateCondition {
    private final SupportCondition supportCondition;
    private final String style;
    private final List<PageElement> pageElements;

    public PageTemplateCondition(SupportCondition supportCondition, String style, List<PageElement> pageElements) {
        this.supportCondition = supportCondition;
        this.style = style;
        this.pageElements = pageElements;
    }

    public SupportCondition getSupportCondition() {
        return supportCondition;
    }

    /** CSS declarations of the page, or null. */
    public String getStyle() {
        return style;
    }

    public List<PageElement> getPageElements() {
        return pageElements;
    }
}
