package com.amazon.B.d.e.model;

/**
 * An element that is also a Storyline, with a flag for whether it can be selected.
 */
public abstract interface SectionNode
  extends Element3, Storyline
{
  public abstract boolean isSelectable();
}
