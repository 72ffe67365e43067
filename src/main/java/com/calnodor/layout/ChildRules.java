package com.calnodor.layout;

/** Which child nodes a container accepts (ContainerNode.buildAncestorStack of shapes and inline tags). */
final class ChildRules {
    private ChildRules() {
    }

    /** A shape's text holds paragraphs and tables, and the markers and tags that stand between them. */
    static boolean allowsInShape(ContainerNode node) {
        // Types 8 and 5 pass directly; any other node passes only when NodeUtil3 counts it inline.
        return node.getNodeType() == 8 || node.getNodeType() == 5 || NodeUtil3.isInlineNode(node);
    }

    /** An inline tag holds what a paragraph holds. */
    static boolean allowsInElement(ContainerNode node) {
        return NodeUtil3.isTextNode(node);
    }
}
