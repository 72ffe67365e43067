package com.amazon.image.style;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Tells whether an image stands alone in its block (a block image) or sits in a line of text
 * (an inline image).
 */
public final class LayoutTypeResolver {

    public enum LayoutType {
        BLOCK, INLINE
    }

    private LayoutTypeResolver() {
    }

    /**
     * An image is a block image when the nearest block around it (p, div, li, td, body...) holds
     * no text and no other image; otherwise it is inline.
     */
    public static LayoutType getLayoutType(Node img) {
        Node block = img.parent();
        // Climbs past inline elements; stops at the first block element or at a parent that is no
        // element.
        while (block instanceof Element && !((Element) block).isBlock()) {
            block = block.parent();
        }
        // An image with no parent is taken as a block.
        if (block == null) {
            return LayoutType.BLOCK;
        }
        return hasOtherContent(block, img) ? LayoutType.INLINE : LayoutType.BLOCK;
    }

    private static boolean hasOtherContent(Node node, Node img) {
        for (Node child : node.childNodes()) {
            if (child == img) {
                continue;
            }
            // Non-breaking spaces count as blank.
            if (child instanceof TextNode && !((TextNode) child).text().replace('\u00A0', ' ').trim().isEmpty()) {
                return true;
            }
            // Another image or text anywhere in the block, even inside nested elements, makes it
            // inline.
            if ("img".equals(child.nodeName()) || hasOtherContent(child, img)) {
                return true;
            }
        }
        return false;
    }
}
