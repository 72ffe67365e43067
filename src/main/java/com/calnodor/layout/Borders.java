/*
 * Holds the eight side borders of a frame as a style value that can be edited until it is hashed
 * and is compared and hashed side by side. resolveSide picks a side for a frame, taking sides 0
 * and 3 through neighbouring layout contexts. intern shares equal instances through the context's
 * borders cache, and copy makes a deep copy that can be edited.
 */
package com.calnodor.layout;

/**
 * Frame Borders
 */
final class Borders extends StyleBase {
  /**
   * Eight slots, each starting as the shared Border.NONE; keys passed to getSide and setSide must
   * be 0 to 7 or the array access throws.
   */
  private Border[] sides = {
      Border.NONE, Border.NONE, Border.NONE, Border.NONE,
      Border.NONE, Border.NONE, Border.NONE, Border.NONE};

  Borders(StyleContext context, boolean interned) {
    super(context);

    // Computing the hash at once sets the hashed flag, so any later setSide call throws.
    if (interned)
      hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!isSameClass(obj))
      return false;

    Borders o = (Borders) obj;
    // isSameClass has already matched the hash codes; this compares each side with
    // Objects2.areEqual.
    return arraysEqual(sides, o.sides);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  protected void hashFields() {
    for (Border side : sides) {
      mixNullable(side);
    }
  }

  /**
   * Gets a side's border.
   */
  Border getSide(int key) {
    return sides[key];
  }

  /** Same as getSide. */
  Border get(int key) {
    return getSide(key);
  }

  /**
   * Sets a side's border.
   */
  void setSide(int key, Border value) {
    checkMutable();
    sides[key] = value;
  }

  /**
   * Resolves the border of a side for the given frame. Sides 0 and 3 may be
   * taken from the borders of a neighbouring layout context.
   */
  Border resolveSide(int sideType, LayoutFrame frame) {
    // Read before the early return, though only side 0 uses it: side 0 counts as a neighbour when
    // attribute 7938 is false.
    boolean alone = !frame.getAttribute(7938).toBoolean();
    // Only sides 0 and 3 go through the layout contexts; every other side comes from this set.
    if (sideType != 0 && sideType != 3)
      return getSide(sideType);
    int direction = frame.getLayoutContext().getDirection();
    boolean neighbor;
    Border src;
    if (sideType == 3) {
      neighbor = frame.getFrame().isLastLine() && !frame.getFrame().hasContinuation();
      boolean useLeading = direction == 2 || direction == 3;
      // Directions 2 and 3 take side 3 from the leading context, or Border.NONE unless the frame
      // is the last line without continuation; other directions use the frame's own context.
      src = !neighbor && useLeading ? Border.NONE : useLeading ?
          frame.getLayoutContext().getLeading().getShapeStyle().getBorders().getSide(sideType) :
          frame.getLayoutContext().getShapeStyle().getBorders().getSide(sideType);
    }
    else {
      neighbor = frame.getFrame().isFirstLine() || alone;
      boolean useTrailing = direction == 2 || direction == 1;
      // Directions 2 and 1 take side 0 from the trailing context, or Border.NONE unless the frame
      // is a first line or alone; others use the frame's own context.
      src = !neighbor && useTrailing ? Border.NONE : useTrailing ?
          frame.getLayoutContext().getTrailing().getShapeStyle().getBorders().getSide(sideType) :
          frame.getLayoutContext().getShapeStyle().getBorders().getSide(sideType);
    }
    // An invisible source is returned as is; a visible one is replaced by the root's leading
    // borders, at sideType for a neighbour and otherwise at side 4.
    if (!src.isVisible()) {
      return src;
    }
    return frame.getLayoutContext().getRootContext().getLeading().getBorders().getSide(neighbor ? sideType : 4);
  }

  static Borders intern(Borders src) {
    // A null argument yields a new hashed Borders without a context, which the next check returns
    // without caching.
    if (null == src)
      src = new Borders(null, true);
    if (null == src.context)
      return src;
    if (src.isCachedOrDetached())
      return src;

    // The first equal instance stored stays in the cache; later equal ones are swapped for it.
    Borders dest = (Borders) src.context.bordersCache.get(src);
    if (null == dest)
      src.context.bordersCache.put(src, src);
    else
      src = dest;
    return src;
  }

  static Borders copy(Borders src) {
    // src must be non-null; each side goes through Border.copy, so the copy shares no Border with
    // src and can be edited.
    Borders dest = new Borders(src.context, false);
    dest.setSide(0, Border.copy(src.getSide(0)));
    dest.setSide(1, Border.copy(src.getSide(1)));
    dest.setSide(2, Border.copy(src.getSide(2)));
    dest.setSide(3, Border.copy(src.getSide(3)));

    dest.setSide(4, Border.copy(src.getSide(4)));
    dest.setSide(5, Border.copy(src.getSide(5)));
    dest.setSide(6, Border.copy(src.getSide(6)));
    dest.setSide(7, Border.copy(src.getSide(7)));
    return dest;
  }
}
