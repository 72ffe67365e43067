/*
 * Matches elements by tag name, ignoring case and any namespace part before '|'; the tag '*'
 * matches every element.
 */
package com.calnodor.layout;

/** A type selector: "p", "*", or a namespaced form such as "*|h1". */
class ElementSelector extends Selector2 {
    private final String text;
    private final String tag;

    ElementSelector(String text) {
        this.text = text;
        // Only the part after the bar is kept, so "*|h1" gets tag "h1" and matches h1 in any
        // namespace.
        int bar = text.indexOf('|');
        this.tag = bar >= 0 ? text.substring(bar + 1) : text;
    }

    @Override
    boolean matches(Element2 element) {
        return "*".equals(tag) || tag.equalsIgnoreCase(element.getTagName());
    }

    @Override
    Specificity getSpecificity() {
        // '*' adds no specificity; a named type counts (0, 0, 1).
        return new Specificity(0, 0, "*".equals(tag) ? 0 : 1);
    }

    @Override
    protected String getSelectorName() {
        return tag;
    }

    @Override
    protected String toSelectorString() {
        return text;
    }
}
