/*
 * Marker type joining Element3 and the SDK Element, with no members of its own.
 */
package com.amazon.B.d.e.model;

public abstract interface InlineNode
  extends Element3, com.amazon.sdk.model.entity.node.Element
{}
