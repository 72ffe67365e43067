// Stand-in for the maker's book model (com.amazon.book.model): a conditional node of the book
// model (a page template) whose content is a content node.
package com.amazon.book.model.element;

import com.amazon.B.d.binding.Condition;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.book.model.element.node.ContentNode;

public interface ConditionalBlock extends ConditionalNode {

    @Override
    ContentNode getContent();

    /** Adds a condition; the block applies where all its conditions hold. */
    void addCondition(Condition aCondition);
}
