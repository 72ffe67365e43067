package com.amazon.ebook.document.content;

import com.amazon.B.d.binding.Condition;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.e.pipeline.DefaultPipeline;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.entity.ConditionalNode;

/**
 * A page template: a container laid out under a condition.
 */
public interface PageTemplateSetting extends ConditionalNode {

    Container getContainer();

    ContainerKind getKind();

    Condition getCondition();

    void setCondition(Condition aCondition);

    /** The whole template container, as visitors walk it. */
    @Override
    default Pipeline getPipeline() {
        // A new pipeline is made on each call. Implementers only supply getContainer().
        return new DefaultPipeline(0, 0, getContainer());
    }
}
