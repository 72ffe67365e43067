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

    /** The mark takes no room on the line: the field's result shows the value. */
    @Override
    boolean isHidden() {
        return true;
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
        return getBreakClass();
    }
}
