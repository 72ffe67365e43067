package com.calnodor.layout;

/**
 * The mark span of a form field (FormField, node type 25) in a line: LayoutCursor2 names it
 * FORMFIELD with its control class, FormFieldValue draws it. The class (getBreakClass) is the
 * field's kind: 0 text, 1 check box, 2 drop-down; a check box (getSymbolKind 1) outside a field
 * result is drawn as a symbol (RunLayout).
 */
class SymbolSpan extends SpanBase implements CheckableNode {
    private final FormField node;

    SymbolSpan(FormField node) {
        super(0);
        this.node = node;
    }

    FormField getNode() {
        return node;
    }

    /**
     * A text field's mark takes no room on the line: the field's result shows the value. A check box
     * and a drop-down have no result: FormFieldValue draws them on their mark.
     */
    @Override
    boolean isHidden() {
        try {
            return node.getKindIndex() == 0;
        } catch (Exception e) {
            // isHidden declares no exception, so the one getKindIndex may throw is wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** The room of a check box (a square of the font's size) or a drop-down (its selected entry) on the line. */
    @Override
    int getTextExtent() throws Exception {
        if (isHidden()) {
            return 0;
        }
        if (node.getKindIndex() == 1) {
            // The font size as a double, times 10 and rounded: a size of 12.0 gives 120.
            return (int) Math.round(app.stream.Codes.fixedToDouble(getLayoutContext().getSize()) * 10);
        }
        String selected = node.getText2();
        // The shaped advance of the selected entry's text, plus a fixed 40.
        return getLayoutContext().computeAdvance(getLayoutContext().buildLayout().shape(selected), selected.length(), false) + 40;
    }

    @Override
    int getItemCount() {
        return 0;
    }

    @Override
    int getBreakClass() throws Exception {
        return node.getKindIndex();
    }

    /** The form field's own field (FORMTEXT 70, FORMCHECKBOX 71, FORMDROPDOWN 83) in the linked chain. */
    FieldNode2 findLinked() {
        return findNodeByType(true, 70, 71, 83);
    }

    @Override
    public boolean isChecked() {
        return node.isChecked();
    }

    int getSymbolKind() throws Exception {
        // The symbol kind is the field's kind, so 1 (check box) is the kind drawn as a symbol.
        return getBreakClass();
    }
}
