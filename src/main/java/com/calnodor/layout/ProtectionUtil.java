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
        // Sources are tried strongest first, and the first non-null value wins: the node's
        // character style, then its paragraph's style, then the document's default run attributes.
        RuleList styles = node.getOwnerDocument().getStyles();
        int charStyle = node.getProperties().getStyleIndex();
        // Style index 0 means the node has no character style of its own, so that step is skipped.
        if (charStyle != 0) {
            RuleItem style = styles.getStyleById(charStyle, false);
            // An id that finds no style, or a style that lacks the attribute, falls through to the
            // next source.
            Object value = style != null ? style.getProperty(key) : null;
            if (value != null) {
                return value;
            }
        }
        // A node outside any paragraph goes straight to the document defaults.
        ElementNode paragraph = node.getOwnerParagraph();
        if (paragraph != null) {
            RuleItem style = styles.getStyleById(paragraph.getCharProperties().getStyleIndex(), false);
            Object value = style != null ? style.getProperty(key) : null;
            if (value != null) {
                return value;
            }
        }
        // Null when the defaults do not name the key either.
        return styles.getParagraphProperties().get(key);
    }

    /**
     * The node's run attributes with the inherited ones filled in where it sets none. The key
     * limits the result to that attribute; 0 takes all attributes the document defaults name.
     */
    static ParagraphProperties expandProperties(GenericNode node, int key) throws Exception {
        // Values are set on this clone and never through node.getProperties().
        ParagraphProperties result = node.getProperties().deepClone();
        if (key != 0) {
            // A value the node sets itself is kept; only a missing one is looked up.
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
                // Every key the defaults list gets set here. fetchInherited ends at those same
                // defaults, so a key neither style sets takes the default value.
                result.set(k, fetchInherited(node, k));
            }
        }
        return result;
    }

    /** Whether the boolean run attribute is on, set directly or inherited. */
    static boolean hasFlag(ProtectionInfo node, int key) throws Exception {
        // A direct value, even false, hides the inherited one; only null falls through to
        // inheritance.
        Object value = node.getDirectParagraphAttribute(key);
        if (value == null) {
            value = node.getInheritedParagraphAttribute(key);
        }
        // Only Boolean.TRUE counts as on; null or any other value reads as off.
        return Boolean.TRUE.equals(value);
    }

    /**
     * The run attribute layers of a paragraph mark below its character style: the run formats of
     * the paragraph's style and its base styles (with bit 1 set, nearest first).
     */
    static java.util.List<ParagraphProperties> collectSources(ElementNode paragraph, int flags) {
        java.util.ArrayList<ParagraphProperties> sources = new java.util.ArrayList<>();
        RuleItem style = paragraph.getRunStyle();
        if (style != null) {
            // Only bit 1 of flags is passed on to the clone.
            sources.add(style.cloneParagraphProperties(flags & 1));
        }
        // The list is empty when the paragraph has no run style.
        return sources;
    }

    /**
     * Resolves the run attributes of a paragraph mark into target, weakest first: the document's
     * default run attributes (bit 1), the table style (bit 4), the paragraph style layers, the
     * character style, then the direct values, so direct values win.
     */
    static void resolve(DocumentBase document, java.util.List<ParagraphProperties> sources,
            RuleItem charStyle, RuleItem tableStyle, ParagraphProperties direct,
            ParagraphProperties target, int flags) {
        // Each copyTo overwrites what the earlier layers wrote, so the order of these steps is the
        // order of precedence.
        if ((flags & 1) != 0 && document.getStyles().getParagraphProperties() != null) {
            document.getStyles().getParagraphProperties().copyTo(target);
        }
        if ((flags & 4) != 0 && tableStyle != null) {
            tableStyle.cloneParagraphProperties(1).copyTo(target);
        }
        // Sources come nearest first, so they are copied last to first; the nearest layer lands
        // last and wins.
        for (int i = sources.size() - 1; i >= 0; i--) {
            sources.get(i).copyTo(target);
        }
        if (charStyle != null) {
            charStyle.cloneParagraphProperties(1).copyTo(target);
        }
        // No null check: direct must be given, even if it is empty.
        direct.copyTo(target);
    }

    /** The run attribute as the node sets it, else as it inherits it; null when neither does. */
    static Object fetchValue(ProtectionInfo node, int key) throws Exception {
        Object value = node.getDirectParagraphAttribute(key);
        return value != null ? value : node.getInheritedParagraphAttribute(key);
    }

    /** Whether the boolean run attribute is off: the node is not excluded by it. */
    static boolean isAllowed(ProtectionInfo node, int key) throws Exception {
        // True when the attribute is unset or anything but Boolean.TRUE.
        return !hasFlag(node, key);
    }

    /** resolve with one paragraph style (its run attributes) as the only style layer. */
    static void resolveProperties(DocumentBase document, RuleItem paragraphStyle, RuleItem charStyle,
            RuleItem tableStyle, ParagraphProperties direct, ParagraphProperties target, int flags) {
        // The paragraph style's run attributes are always taken with bit 1, whatever flags says.
        java.util.List<ParagraphProperties> sources = new java.util.ArrayList<ParagraphProperties>();
        if (paragraphStyle != null) {
            sources.add(paragraphStyle.cloneParagraphProperties(1));
        }
        resolve(document, sources, charStyle, tableStyle, direct, target, flags);
    }
}
