// Stand-in for the maker's book model (com.amazon.book.model): the conditional block the node
// factory makes: a page template (conditional node) of the book model on a content node.
package com.amazon.book.model.element;

import com.amazon.B.d.binding.Condition;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.PageTemplate;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.List;

public class PageBlock implements ConditionalBlock {
    private final ContentNode content;
    private final ConditionalNode template;

    /** The content must be a container of the book model that takes page templates. */
    public PageBlock(ContentNode aContent) {
        content = aContent;
        template = new PageTemplate(aContent);
    }

    /** A block over a conditional node of the book model, whose container the content node is. */
    public PageBlock(ConditionalNode aNode, ContentNode aContent) {
        content = aContent;
        template = aNode;
    }

    @Override
    public ContentNode getContent() {
        return content;
    }

    @Override
    public Container getContainer() {
        return template.getContainer();
    }

    @Override
    public Pipeline getPipeline() {
        return template.getPipeline();
    }

    /** A conditional node of the book model carries one condition: the last one added. */
    @Override
    public void addCondition(Condition aCondition) {
        template.setCondition(aCondition);
    }

    @Override
    public void setCondition(Condition aCondition) {
        template.setCondition(aCondition);
    }

    @Override
    public List<Boolean> acceptVisitors(List<Visitor> aVisitors, VisitorContext aVisitorContext) {
        return template.acceptVisitors(aVisitors, aVisitorContext);
    }
}
