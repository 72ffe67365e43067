// Stand-in for the maker's book model (com.amazon.book.model): a content node is a container of
// the book model.
package com.amazon.book.model.element.node;

public interface ContentNode extends com.amazon.B.d.e.model.Container {
}
