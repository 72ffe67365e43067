package com.calnodor.layout;

/**
 * Resolves the run attributes that an inline node does not set itself: from its character style,
 * then the style of its paragraph, then the document's default run attributes.
 */
final class ProtectionUtil {
    private ProtectionUtil() {
    }

    /** The inherited value of the run attribute, or null when nothing sets it. */
    static Object fetchInherited(GenericNode node, int key) throws Exception {
        RuleList styles = node.getOwnerDocument().getStyles();
        int charStyle = node.getProperties().getStyleIndex();
        if (charStyle != 0) {
            RuleItem style = styles.getStyleById(charStyle, false);
            Object value = style != null ? style.getProperty(key) : null;
            if (value != null) {
                return value;
            }
        }
        ElementNode paragraph = node.getOwnerParagraph();
        if (paragraph != null) {
            RuleItem style = styles.getStyleById(paragraph.getCharProperties().getStyleIndex(), false);
            Object value = style != null ? style.getProperty(key) : null;
            if (value != null) {
                return value;
            }
        }
        return styles.getParagraphProperties().get(key);
    }

    /**
     * The node's run attributes with the inherited ones filled in where it sets none. The key
     * limits the result to that attribute; 0 takes all attributes the document defaults name.
     */
    static ParagraphProperties expandProperties(GenericNode node, int key) throws Exception {
        ParagraphProperties result = node.getProperties().deepClone();
        if (key != 0) {
            if (!result.contains(key)) {
                Object value = fetchInherited(node, key);
                if (value != null) {
                    result.set(key, value);
                }
            }
            return result;
        }
        ParagraphProperties defaults = node.getOwnerDocument().getStyles().getParagraphProperties();
        for (int i = 0; i < defaults.getCount(); i++) {
            int k = defaults.getKeyAt(i);
            if (!result.contains(k)) {
                result.set(k, fetchInherited(node, k));
            }
        }
        return result;
    }

    /** Whether the boolean run attribute is on, set directly or inherited. */
    static boolean hasFlag(ProtectionInfo node, int key) throws Exception {
        Object value = node.getDirectParagraphAttribute(key);
        if (value == null) {
            value = node.getInheritedParagraphAttribute(key);
        }
        return Boolean.TRUE.equals(value);
    }

    /** Whether the boolean run attribute is off: the node is not excluded by it. */
    static boolean isAllowed(ProtectionInfo node, int key) throws Exception {
        return !hasFlag(node, key);
    }
}
