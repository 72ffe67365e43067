// Stand-in for the maker's page-template library: an element of the source placed on a template
// page, by id, with its own style declarations.
package com.amazon.template.page.conditions.model;

public class PageElement {
    private final String id;
    private final String style;

    public PageElement(String id, String style) {
        this.id = id;
        this.style = style;
    }

    public String getId() {
        return id;
    }

    /** CSS declarations of the element, or null. */
    public String getStyle() {
        return style;
    }
}
