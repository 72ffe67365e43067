package com.calnodor.layout;

/**
 * A CSS property the HTML reader handles itself: its name, whether it is inherited, its initial
 * value, and how a value applies to a paragraph, a table and a table cell. forName finds the
 * handler a declaration uses.
 */
abstract class AbstractCssProperty {
    private final String name;
    private final boolean inherited;
    private final CssKeyword initialValue;

    protected AbstractCssProperty(String name, boolean inherited, CssKeyword initialValue) {
        this.name = name;
        this.inherited = inherited;
        this.initialValue = initialValue;
    }

    String getName() {
        return name;
    }

    boolean isInherited() {
        return inherited;
    }

    CssKeyword getInitialValue() {
        return initialValue;
    }

    /** True when the value is one this property accepts. */
    protected boolean isApplicable(CssKeyword value) {
        // Any non-null value is accepted unless a property overrides this.
        return value != null;
    }

    /**
     * Does nothing unless a property overrides it; the same holds for the table cell and inline
     * box methods.
     */
    void applyToParagraph(Style value, ParagraphBox paragraph) throws Exception {
    }

    void applyToTableCell(Style value, Table table) throws Exception {
    }

    void applyToInlineBox(Style value, InlineBox inline) throws Exception {
    }

    /**
     * The four padding sides take an index: 0 top, 1 right, 2 bottom, 3 left.
     */
    private static final AbstractCssProperty[] HANDLERS = {
        new PaddingTopProperty(0), new PaddingRightProperty(1), new PaddingBottomProperty(2), new PaddingLeftProperty(3),
        new FontProperty(), new ListStyleProperty(), new MarginProperty(), new PaddingProperty()
    };

    /** The handler of a property name, or null when the reader has none for it. */
    static AbstractCssProperty forName(String name) {
        for (AbstractCssProperty p : HANDLERS) {
            // Names compare ignoring case; the first handler in the array with the name wins.
            if (p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
