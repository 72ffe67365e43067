// Stand-in for the maker's book model (com.amazon.book.model): the anchor the node factory makes on
// a content node, an anchor of the book model on the same container.
package com.amazon.book.model.element.anchor;

import com.amazon.B.d.e.node2.AnchorType;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.document.anchor.Anchor;

public class PageAnchor implements NodeAnchor {
    private final Anchor anchor;
    private final ContentNode node;

    public PageAnchor(Anchor anAnchor, ContentNode aNode) {
        anchor = anAnchor;
        node = aNode;
    }

    /** The anchor of the book model. */
    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    public ContentNode getNode() {
        return node;
    }

    @Override
    public String getName() {
        return anchor.getName();
    }

    @Override
    public ContainerKind getKind() {
        return anchor.getKind();
    }

    @Override
    public AnchorType getAnchorType() {
        return anchor.getAnchorType();
    }

    @Override
    public long getId() {
        return anchor.getId();
    }
}
