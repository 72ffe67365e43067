// Stand-in for the maker's book model (com.amazon.book.model): an anchor on a content node.
package com.amazon.book.model.element.anchor;

import com.amazon.book.model.element.node.ContentNode;

public interface NodeAnchor extends com.amazon.document.anchor.Anchor {
    /** The node the anchor is on. */
    ContentNode getNode();
}
