/*
 * Marker type that joins Element3 with the SDK Element and adds no members.
 */
package com.amazon.B.d.e.model;

public abstract interface BlockNode
  extends Element3, com.amazon.sdk.model.entity.node.Element
{}
