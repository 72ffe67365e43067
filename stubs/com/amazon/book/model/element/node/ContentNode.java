// Stand-in for the maker's book model (com.amazon.book.model): a content node is a container of
// the book model that knows its parent, seen through the page model's names (sub type = content
// kind, container type = element type).
package com.amazon.book.model.element.node;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;

import java.util.ArrayList;
import java.util.List;

public interface ContentNode extends com.amazon.B.d.e.model.Container {

    /** The node that holds this one, or null for a top node. */
    ContentNode getParent();

    /** Set by the parent when it takes the node in or lets it go. */
    void setParent(ContentNode aParent);

    /** Puts the child at the index among the children. */
    void insertChild(ContentNode aChild, int anIndex);

    void removeChild(ContentNode aChild);

    /** The child containers as nodes of this one. */
    default List<Container> getChildren() {
        List<Container> nodes = new ArrayList<>();
        for (Container child : getFilters()) {
            ContentNode node = NodeView.of(child);
            node.setParent(this);
            nodes.add(node);
        }
        return nodes;
    }

    default ContentKind getSubType() {
        return getContentKind();
    }

    default ElementType getContainerType() {
        return getElementType();
    }
}
