/*
 * One CSS declaration with its name lowercased, so getName gives the same form whatever case the
 * sheet used. Each visitor method looks up the handler by name on every call and applies the value
 * only when a handler exists and accepts that value. The visitor methods not overridden here keep
 * their empty defaults.
 */
package com.calnodor.layout;

/**
 * One CSS declaration: a property name and its value. Properties with their own handler
 * (AbstractCssProperty.forName) apply themselves through the StyleVisitor methods.
 */
class StyleProperty implements StyleVisitor {
    private final String name;
    private final Style value;
    private final boolean important;

    StyleProperty(String name, Style value, boolean important) {
        this.name = name.toLowerCase();
        this.value = value;
        this.important = important;
    }

    /**
     * A declaration built from text is parsed into a Style and is never !important.
     */
    StyleProperty(String name, String value) {
        this(name, Style.parse(value), false);
    }

    String getName() {
        return name;
    }

    Style getValue() {
        return value;
    }

    boolean isImportant() {
        return important;
    }

    private AbstractCssProperty handler() {
        return AbstractCssProperty.forName(name);
    }

    @Override
    public void visitParagraph(ParagraphBox paragraph) throws Exception {
        AbstractCssProperty h = handler();
        // With no handler, or a value the handler rejects, the declaration leaves the paragraph
        // unchanged.
        if (h != null && h.isApplicable(value.getValue())) h.applyToParagraph(value, paragraph);
    }

    @Override
    public void visitTable(Table table) throws Exception {
        AbstractCssProperty h = handler();
        if (h != null && h.isApplicable(value.getValue())) h.applyToTableCell(value, table);
    }

    @Override
    public void visit(InlineBox cell) throws Exception {
        AbstractCssProperty h = handler();
        if (h != null && h.isApplicable(value.getValue())) h.applyToInlineBox(value, cell);
    }

    @Override
    public String toString() {
        return name + ": " + value.getText() + (important ? " !important" : "");
    }
}
