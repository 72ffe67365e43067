package com.calnodor.layout;

/**
 * A node of the HTML tree the HTML reader walks: an element (Element3) or a run of text (TextNode2).
 * Parent and sibling links are kept by the owning NodeList3.
 */
abstract class HtmlNode {
    /**
     * This class only reads these links. A null previous or next marks the first or last child.
     */
    Element3 parent;
    HtmlNode previous;
    HtmlNode next;

    Element3 getParentElement() {
        return parent;
    }

    HtmlNode getPreviousSibling() {
        return previous;
    }

    HtmlNode getNextSibling() {
        return next;
    }

    /** Appends the node's markup. */
    abstract void writeTo(StringBuilder builder, MarkupWriteContext context);

    /** Recomputes the layout flags; preserve is true inside whitespace-preserving elements. */
    abstract void computeLayout(boolean preserve);

    /** True when the node shows something (text that is not collapsible whitespace, an image...). */
    abstract boolean hasLayoutContent();

    /** True when the node takes part in an inline formatting context. */
    abstract boolean isInlineBox();
}
