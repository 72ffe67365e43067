package com.amazon.B.d.entity;

import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.reader.visitor.Visitable;

/**
 * A part of a section that applies under a condition (a page template), with the region that
 * visitors walk.
 */
public interface ConditionalNode extends Visitable {

    /**
     * The region that visitors walk for this node.
     */
    Pipeline getPipeline();

    /** The container the node lays out. */
    com.amazon.B.d.e.model.Container getContainer();

    /** Sets when the node applies. */
    void setCondition(com.amazon.B.d.binding.Condition aCondition);

    /**
     * Returns the same container as getContainer.
     */
    default com.amazon.B.d.e.model.Container getContent() {
        return getContainer();
    }
}
