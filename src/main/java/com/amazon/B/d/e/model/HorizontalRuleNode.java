package com.amazon.B.d.e.model;

/**
 * A horizontal rule.
 */
public interface HorizontalRuleNode extends Container, com.amazon.sdk.model.entity.node.Element {
}
