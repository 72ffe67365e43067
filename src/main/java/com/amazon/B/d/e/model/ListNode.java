package com.amazon.B.d.e.model;

/**
 * A list; its children are the list items.
 */
public interface ListNode extends Container, com.amazon.sdk.model.entity.node.Element {
}
