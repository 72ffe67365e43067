package com.amazon.adapter.fragment;

import org.w3c.dom.Element;

/**
 * One piece of a split element, and whether a break comes before it.
 */
public class Fragment {
    private final Element element;
    private final boolean pendingBreak;

    public Fragment(Element element, boolean pendingBreak) {
        this.element = element;
        this.pendingBreak = pendingBreak;
    }

    public Element getElement() {
        return element;
    }

    public boolean hasPendingBreak() {
        return pendingBreak;
    }
}
