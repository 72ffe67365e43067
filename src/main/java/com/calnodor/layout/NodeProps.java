package com.calnodor.layout;

/**
 * The run attributes of a drawing object (Node2), resolved like those of a text run: its own,
 * then its character style, the style of its anchor paragraph, and the document defaults
 * (ProtectionUtil does the lookup).
 */
final class NodeProps {
    private NodeProps() {
    }

    /** The node's run attributes with the inherited ones filled in; key 0 takes all of them. */
    static ParagraphProperties loadProperties(Node2 node, int key) throws Exception {
        return ProtectionUtil.expandProperties(view(node), key);
    }

    /** The inherited value of the run attribute, or null when nothing sets it. */
    static Object loadValue(Node2 node, int key) throws Exception {
        return ProtectionUtil.fetchInherited(view(node), key);
    }

    /** Hidden (run attribute 130), set on the node or inherited. */
    static boolean isHidden(Node2 node) {
        try {
            // The checked exception is rethrown unchecked, so callers of this boolean test need no
            // throws clause.
            return ProtectionUtil.hasFlag(node, 130);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Anchor locked: drawing attribute 4153 (no reader sets it yet). */
    static boolean isLocked(Node2 node) {
        // Only Boolean.TRUE counts; an unset value or one that is not a Boolean reads as unlocked.
        return Boolean.TRUE.equals(node.getAnyAttribute(4153));
    }

    /**
     * Adapts the drawing to the GenericNode shape that ProtectionUtil resolves. Each method
     * forwards to the node when it is called, so changes made through the view land on the node
     * itself.
     */
    private static GenericNode view(final Node2 node) {
        return new GenericNode() {
            public int getDirectPropertyKey(int index) { return node.getPropertyFlags(index); }
            public Object getDirectProperty(int key) { return node.getProperty(key); }
            public int getDirectPropertyCount() { return node.getPropertyCount(); }
            public Object fetchInheritedProperty(int key) throws Exception { return loadValue(node, key); }
            public void setProperty(int key, Object value) { node.setProperty(key, value); }
            public void removeProperty(int key) { node.removeProperty(key); }
            public void clearProperties() { node.clearProperties(); }
            // The anchor paragraph, from which the paragraph style's run attributes are inherited.
            public ElementNode getOwnerParagraph() { return node.getElementNode(); }
            public DocumentBase getOwnerDocument() { return node.getDocument(); }
            public ParagraphProperties getExpandedProperties(int key) throws Exception { return loadProperties(node, key); }
            public ParagraphProperties getProperties() { return node.getProperties(); }
            public void setProperties(ParagraphProperties value) { node.setProperties(value); }
        };
    }
}
