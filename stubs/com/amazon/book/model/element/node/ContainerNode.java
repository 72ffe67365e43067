// Stand-in for the maker's book model (com.amazon.book.model): a content node that holds child
// nodes, laid out like a storyline box of the book model.
package com.amazon.book.model.element.node;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineContract;

import java.util.List;

public interface ContainerNode extends ContentNode, StoryLineContract {

    @Override
    default List<Container> getChildren() {
        return ContentNode.super.getChildren();
    }
}
