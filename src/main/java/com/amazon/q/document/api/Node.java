package com.amazon.q.document.api;

/**
 * A node of a native document's tree, as returned by the node lookups of {@link Document2}.
 */
public interface Node {
}
