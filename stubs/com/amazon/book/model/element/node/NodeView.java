// Stand-in for the maker's book model (com.amazon.book.model): a container of the book model seen
// as a content node of a page; everything but the parent is the container's own.
package com.amazon.book.model.element.node;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.document.value.Properties;
import com.amazon.document.value.TrackedContent;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.ArrayList;
import java.util.List;

public class NodeView implements ContentNode {
    private final Container container;
    private ContentNode parent;

    public NodeView(Container aContainer) {
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        container = aContainer;
    }

    /** The container as a node; a node stays itself. */
    public static ContentNode of(Container aContainer) {
        return aContainer instanceof ContentNode ? (ContentNode) aContainer : new NodeView(aContainer);
    }

    /** The container of the book model that the node stands for. */
    public static Container unwrap(Container aNode) {
        return aNode instanceof NodeView ? ((NodeView) aNode).container : aNode;
    }

    /** The container of the book model. */
    public Container getContainer() {
        return container;
    }

    @Override
    public ContentNode getParent() {
        return parent;
    }

    @Override
    public void setParent(ContentNode aParent) {
        parent = aParent;
    }

    @Override
    public void insertChild(ContentNode aChild, int anIndex) {
        List<Container> children = new ArrayList<>(container.getFilters());
        children.add(anIndex, unwrap(aChild));
        refill(children);
        aChild.setParent(this);
    }

    @Override
    public void removeChild(ContentNode aChild) {
        List<Container> children = new ArrayList<>(container.getFilters());
        children.remove(unwrap(aChild));
        refill(children);
        if (aChild.getParent() == this) {
            aChild.setParent(null);
        }
    }

    /** Only a storyline box of the book model takes its children anew. */
    private void refill(List<Container> children) {
        if (!(container instanceof StoryLineContract)) {
            throw new UnsupportedOperationException(container.getClass().getSimpleName() + " holds no child nodes");
        }
        StoryLineContract box = (StoryLineContract) container;
        box.reset();
        for (Container child : children) {
            box.addContainer(child);
        }
    }

    @Override
    public ContentKind getContentKind() {
        return container.getContentKind();
    }

    @Override
    public ElementType getElementType() {
        return container.getElementType();
    }

    @Override
    public List<Container> getFilters() {
        return container.getFilters();
    }

    @Override
    public Properties getProperties() {
        return container.getProperties();
    }

    @Override
    public long getId() {
        return container.getId();
    }

    @Override
    public Style getStyle() {
        return container.getStyle();
    }

    @Override
    public void setStyle(Style aStyle) {
        container.setStyle(aStyle);
    }

    @Override
    public void addChild(Container aChild) {
        container.addChild(unwrap(aChild));
        if (aChild instanceof ContentNode) {
            ((ContentNode) aChild).setParent(this);
        }
    }

    @Override
    public TrackedContent getChangeLog() {
        return container.getChangeLog();
    }

    @Override
    public List<Boolean> acceptVisitors(List<Visitor> aVisitors, VisitorContext aVisitorContext) {
        return container.acceptVisitors(aVisitors, aVisitorContext);
    }
}
