/*
 * Builds a new Document2 that holds a copy of the part of the tree a range is attached to.
 * resolveRange dispatches on the type of the range node. A type 1 node is cloned deeply as a whole
 * document, and a type 29 Section is cloned deeply as the data source of a fresh Document2. The
 * other listed types go through resolveNodeRange, which copies the owning document or section
 * shallowly and then rebuilds the chain of ancestors from the top down to the node. Only the range
 * node itself is imported with its children, and form fields (type 25) are rebuilt from their
 * widget's start node.
 */
package com.calnodor.layout;

import app.stream.NodeStack;

class NodeRangeResolver {
    Document2 resolveRange(NodeCursor3 range) throws Exception {
        if (range.getNode() == null)
            throw new UnsupportedOperationException(
                            "Not yet supported. Initially range was attached to a single node, but in the future it may be changed.");

        ContainerNode t = range.getNode();
        Document2 document;

        // Types 11 and 12, negative types and types above 36 fall to the default branch and throw
        // IllegalArgumentException.
        switch (t.getNodeType()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                document = resolveNodeRange(t);

                break;

            case 1:
                document = (Document2) t.cloneNode(true);

                break;

            case 29:
                document = resolveReference((Section) t, true);

                break;

            default:
                throw new IllegalArgumentException();
        }

        return document;
    }

    private static Document2 resolveReference(Section section, boolean deep)
                    throws Exception {
        Document2 document = new Document2();

        document.setDataSource((Section) section.cloneNode(deep));

        return document;
    }

    private static Document2 resolveNodeRange(ContainerNode t)
                    throws Exception {
        Document2 document;

        // The type of the owning document decides the container. If it is neither type 1 nor type
        // 29, the result is null.
        switch (t.getDocument().getNodeType()) {
            default:
                document = null;

                break;

            case 1:
                // cloneNode(false) copies the document without its children, and processNodes then
                // fills the copy with the node's ancestor chain.
                document = (Document2) t.getDocument().cloneNode(false);

                processNodes(document, t);

                break;

            case 29:
                document = resolveReference((Section) t.getDocument(), false);

                processNodes(document.getDataSource(), t);

                break;

        }

        return document;
    }

    private static void processNodes(DocumentBase documentBase,
                    ContainerNode t) throws Exception {
        NodeStack stack = collectNodes(t);
        NodeList2 v = documentBase;

        // Nodes pop from the outermost ancestor inward. A composite copy becomes the parent for
        // the next copy. Only t itself is imported deeply.
        while (stack.size() != 0) {
            ContainerNode node = (ContainerNode) stack.pop();
            ContainerNode copy = processNode(documentBase, node, node == t, v);

            v = copy.isComposite() ? (NodeList2) copy : null;
        }
    }

    private static ContainerNode processNode(DocumentBase documentBase,
                    ContainerNode t, boolean deep, NodeList2 v)
                                    throws Exception {
        ContainerNode result;

        if (t.getNodeType() == 25)
        	result = processDefinedNode(documentBase, (FormField) t, v);
        else {
            // Ordinary nodes are imported and appended under the copy of their parent.
            result = documentBase.importNode(t, deep, 1);
            v.appendChild(result);
        }

        return result;
    }

    /**
     * Copies the run of siblings that makes up a form field. It starts at the widget's start node,
     * or at the preceding sibling when that sibling is type 9. Each sibling is imported shallowly
     * until a type 10 node is reached (after a type 9 start) or a type 24 node (otherwise). That
     * terminating node is then imported deeply. The method returns the copy of the field itself,
     * or null if the field is not in the run.
     */
    private static ContainerNode processDefinedNode(DocumentBase documentBase,
                    FormField field, NodeList2 v) throws Exception {
        ContainerNode t = field.getWidget().getStartNode();

        boolean flag = t.getPreviousSibling() != null
                        && t.getPreviousSibling().getNodeType() == 9;

        if (flag)
            t = t.getPreviousSibling();

        ContainerNode result = null;

        ContainerNode current;
        for (current = t; current != null
                        && (!flag || current.getNodeType() != 10)
                        && (flag || current.getNodeType() != 24); current = current.getNextSibling()) {
            ContainerNode copy = documentBase.importNode(current, false);

            v.appendChild(copy);

            if (current == field)
                result = copy;
        }

        if (current != null) {
            current = documentBase.importNode(current, true);

            v.appendChild(current);
        }

        return result;
    }

    /**
     * Pushes t and its ancestors until it reaches a type 1 or type 29 node or runs out of parents,
     * so that popping yields the outermost node first. When isCharFieldBegin holds for a node, the
     * walk jumps from that node, counting the node itself, to the nearest node of type 3 or 4, and
     * skips the ancestors in between.
     */
    private static NodeStack collectNodes(ContainerNode t) {
        NodeStack stack = new NodeStack();
        ContainerNode node = t;

        while (node != null && node.getNodeType() != 1 && node.getNodeType() != 29) {
            stack.push(node);

            if (NodeUtil3.isCharFieldBegin(node)) {
                while (node != null && node.getNodeType() != 3
                                && node.getNodeType() != 4)
                    node = node.getParentNode();
            } else
                node = node.getParentNode();
        }

        return stack;
    }

}
