package com.calnodor.layout;

/**
 * Story helpers: maps a header or footer type (0 to 5) to the story kind it is stored under in its
 * section, and back (kind 1 is the body, so header and footer kinds start at 2), and completes a
 * story with its closing paragraph.
 */
final class ExprUtil {
    private static final int FIRST_HEADER_FOOTER_KIND = 2;

    private ExprUtil() {
    }

    static int toKey(int headerFooterType) {
        return headerFooterType + FIRST_HEADER_FOOTER_KIND;
    }

    static int fromKey(int kind) {
        return kind - FIRST_HEADER_FOOTER_KIND;
    }

    /** A story must end with a paragraph: an empty one is appended when the last child is not. */
    static void complete(KeyedCompositeNode story) {
        ContainerNode last = story.getLastChild();
        if (last == null || last.getNodeType() != 8) {
            story.appendChild(new ElementNode(story.getDocument()));
        }
    }
}
