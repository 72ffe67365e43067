package com.amazon.adapter.fragment;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;

import org.w3c.dom.Node;

/**
 * The simpler display an element gets.
 */
public class SimplifierResult {
    private final String display;

    public SimplifierResult(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    /** Sets the display in the node's style attribute. */
    public void applyTo(Node node) {
        HtmlElement element = new HtmlElement(node);
        element.getStyles().put("display", display);
        element.applyStyles();
    }
}
