/*
 * Matches an element that has the named attribute and, when a value is given, whose attribute
 * equals that value exactly. The specificity and the selector text are stored as given, not
 * derived.
 */
package com.calnodor.layout;

/** An attribute test: [name], [name=value], or #id (the id attribute). */
class AttrValueSelector extends Selector2 {
    private final String name;
    private final String value;
    private final Specificity specificity;
    private final String text;

    AttrValueSelector(String name, String value, Specificity specificity, String text) {
        this.name = name;
        this.value = value;
        this.specificity = specificity;
        this.text = text;
    }

    @Override
    boolean matches(Element2 element) {
        String actual = element.getAttr(name);
        return actual != null && (value == null || value.equals(actual));
    }

    @Override
    Specificity getSpecificity() {
        return specificity;
    }

    @Override
    protected String getSelectorName() {
        // Gives the expected value when there is one, else the attribute name.
        return value != null ? value : name;
    }

    @Override
    protected String toSelectorString() {
        return text;
    }
}
