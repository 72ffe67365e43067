// Stand-in for the maker's book model (com.amazon.book.model): the container node the node
// factory makes, a storyline box of the book model that records the parent of the nodes it holds.
package com.amazon.book.model.element.node;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineNode;
import com.amazon.B.d.e.node2.ContentKind;

public class PageNode extends StoryLineNode implements ContainerNode {
    private ContentNode parent;

    @Override
    public ContentNode getParent() {
        return parent;
    }

    @Override
    public void setParent(ContentNode aParent) {
        parent = aParent;
    }

    @Override
    public void addContainer(Container aContainer) {
        super.addContainer(NodeView.unwrap(aContainer));
        if (aContainer instanceof ContentNode) {
            ((ContentNode) aContainer).setParent(this);
        }
    }

    @Override
    public void insertChild(ContentNode aChild, int anIndex) {
        if (aChild == null) {
            throw new NullPointerException("aChild");
        }
        changeContentKind(ContentKind.CONTENT_LIST);
        children.add(anIndex, NodeView.unwrap(aChild));
        aChild.setParent(this);
    }

    @Override
    public void removeChild(ContentNode aChild) {
        removeContainer(NodeView.unwrap(aChild));
        if (aChild.getParent() == this) {
            aChild.setParent(null);
        }
    }
}
