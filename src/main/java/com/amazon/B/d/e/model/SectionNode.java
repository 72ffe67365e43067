package com.amazon.B.d.e.model;

/**
 * An element that is also a Storyline, with a flag for whether it can be selected.
 */
public abstract interface SectionNode
  extends Element3, Storyline, com.amazon.sdk.model.entity.node.Element
{
  public abstract boolean isSelectable();

  /** Makes the node stand for the given section's content. */
  public abstract void setSection(com.amazon.B.d.entity.Section aSection);
}
