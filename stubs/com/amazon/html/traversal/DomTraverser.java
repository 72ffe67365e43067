// Stand-in for the maker's DOM walker: walks a jsoup tree depth-first, calling the visitor's
// head on the way down and tail on the way up.
package com.amazon.html.traversal;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public class DomTraverser {
    private final NodeVisitor visitor;

    public DomTraverser(NodeVisitor visitor) {
        this.visitor = visitor;
    }

    public void traverse(Node root) {
        walk(root, 0);
    }

    private void walk(Node node, int depth) {
        visitor.head(node, depth);
        for (int i = 0; i < node.childNodeSize(); i++) {
            walk(node.childNode(i), depth + 1);
        }
        visitor.tail(node, depth);
    }
}
