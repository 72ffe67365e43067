package com.calnodor.layout;

/**
 * Root of the layout tree elements (parts and attribute chains): the owning editor, the attached
 * attribute element, and event delivery. Events are VisitContexts; dispatch delivers one at once,
 * sendAsync queues it on the owning editor when there is one.
 */
abstract class Element4 {

    private EditorBase editor;

    private Attributes attributes;

    /**
     * The element that stands for this one in its editor; Part and the document layout override it.
     */
    Attributes self() {
        return getLayoutBox();
    }

    EditorBase getLayoutBox() {
        return null;
    }

    EditorBase getEditor() {
        return editor;
    }

    void setEditor(EditorBase editor) {
        this.editor = editor;
    }

    Attributes getAttributes() {
        return attributes;
    }

    void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    // Other names the layout files use for the attribute element.
    Attributes getHolder() {
        return getAttributes();
    }

    void setHolder(Attributes holder) {
        setAttributes(holder);
    }

    /**
     * The base element is always visible and never dirty; the setters ignore their argument.
     */
    boolean isVisible() {
        return true;
    }

    void setVisible(boolean visible) {
    }

    boolean isDirty() {
        return false;
    }

    void setDirty(boolean dirty) {
    }

    /**
     * A part needs a reflow once it belongs to an editor.
     */
    boolean needsReflow() {
        return getEditor() != null || getLayoutBox() != null;
    }

    void onReset() {
    }

    DocumentLayout2 getDocument() {
        // The layout box takes precedence over the editor. Null when the owner is this element
        // itself, so the owner is not asked on its own behalf.
        EditorBase owner = getLayoutBox() != null ? getLayoutBox() : getEditor();
        return owner == null || owner == this ? null : owner.getDocument();
    }

    /**
     * Hook for the events delivered to this element.
     */
    void onEvent(Object sender, VisitContext context) throws Exception {
    }

    /**
     * Both dispatch and fireEvent reach onEvent through this method.
     */
    void handleEvent(Object sender, VisitContext context) throws Exception {
        onEvent(sender, context);
    }

    /**
     * Delivers the event to its target element, or to this one when the target is not an element.
     */
    void dispatch(Object sender, VisitContext context) throws Exception {
        Object target = context.getTarget();
        // An event aimed at another element is handled by that element, not by this one; any other
        // target, null included, leaves it here.
        Element4 receiver = target instanceof Element4 ? (Element4) target : this;
        receiver.handleEvent(sender, context);
    }

    void fireEvent(Object sender, VisitContext context) throws Exception {
        dispatch(sender, context);
    }

    /**
     * Queues the event on the owning editor, which delivers it in its layout loop; without an
     * editor the event is delivered at once.
     */
    void sendAsync(Object sender, VisitContext context) throws Exception {
        // Same owner rule as getDocument: the layout box before the editor.
        EditorBase owner = getLayoutBox() != null ? getLayoutBox() : getEditor();
        if (owner != null) {
            owner.addListener(sender, context);
        } else {
            dispatch(sender, context);
        }
    }

    void addListener(Object listener, VisitContext source) {
    }
}
