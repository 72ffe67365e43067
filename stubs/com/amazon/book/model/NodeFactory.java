// Stand-in for the maker's book model (com.amazon.book.model): makes the nodes of a page through
// the book model's factory, so they are the book's containers, anchors and page templates.
package com.amazon.book.model;

import com.amazon.B.d.binding.Condition;
import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.book.model.element.ConditionalBlock;
import com.amazon.book.model.element.PageBlock;
import com.amazon.book.model.element.anchor.NodeAnchor;
import com.amazon.book.model.element.anchor.PageAnchor;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.book.model.element.node.NodeView;
import com.amazon.book.model.element.node.PageNode;
import com.amazon.book.model.element.node.PageSectionNode;
import com.amazon.document.anchor.Anchor;
import com.amazon.ebook.document.binding.BindingOperator;
import com.amazon.ebook.document.entity.style.Style;

public class NodeFactory {
    private final BookFactory factory;

    public NodeFactory(BookFactory aFactory) {
        factory = aFactory;
    }

    public ContainerNode createContainer() {
        return new PageNode();
    }

    /** A page section node: the text storyline of the section it is given. */
    public SectionNode createSection() {
        return new PageSectionNode();
    }

    public ConditionalBlock createConditionalBlock(ContentNode aContent) {
        return new PageBlock(aContent);
    }

    /** The conditional node of the book model as a block; a block stays itself. */
    public ConditionalBlock asBlock(ConditionalNode aNode) {
        return aNode instanceof ConditionalBlock ? (ConditionalBlock) aNode : new PageBlock(aNode, asNode(aNode.getContainer()));
    }

    /** The container as a node of the page; a node stays itself. */
    public ContentNode asNode(Container aContainer) {
        return aContainer instanceof ContentNode ? (ContentNode) aContainer : new NodeView(aContainer);
    }

    public NodeAnchor createAnchor(String aName, ContentNode aNode) {
        Container target = aNode instanceof NodeView ? ((NodeView) aNode).getContainer() : aNode;
        return new PageAnchor(factory.createAnchor(aName, target), aNode);
    }

    public Condition createCondition(BindingOperator anOperator, Anchor anAnchor) {
        Anchor anchor = anAnchor instanceof PageAnchor ? ((PageAnchor) anAnchor).getAnchor() : anAnchor;
        return factory.createCondition(anOperator, anchor);
    }

    public Style createStyle(String aName) {
        return factory.createStyle(aName);
    }
}
