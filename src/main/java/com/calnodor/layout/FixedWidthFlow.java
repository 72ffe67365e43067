/*
 * Lays out a chain of FlowBoxes linked by getNextBoxInGroup. accept draws each box through an
 * InlineView and stops after a box whose line info is final, leaving current at the next undrawn
 * box or null. For flows whose first frame has a border, it tracks the horizontal extent over all
 * drawn boxes and turns it into the node's rect. layout then sets nextNode so the caller's walk
 * resumes at the undrawn box or after the group. Width limits come either from a matching floater
 * found at construction or from setFixedWidth, which switches the min and max getters to a
 * translated value.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntPointCodec;
import app.stream.IntRect;
import app.stream.Rect;

final class FixedWidthFlow extends FlowBase {

  /**
   * Zero means no fixed width, and both width getters then defer to the base class.
   */
  private int fixedWidth = 0;

  FixedWidthFlow(final Part target) throws Exception {
    super(target);

    final FlowBox flow = (FlowBox) target;

    // For a floater host the width limits come from the matching floater's layout position. The
    // floater is looked up in the frame's floaters when the parent has type 16, and otherwise in
    // the end float list of the nearest line ancestor, if there is one.
    if (NodeUtil.isFloaterHost(flow)) {
      final ItemList floaters;
      if (target.getParent().getType() == 16) {
        floaters = ((LayoutFrame) target.getParent()).getFloaters(false);
      } else {
        floaters = target.findLineAncestor() == null ? null : target.findLineAncestor().getEndFloatList(false);
      }

      if (floaters != null) {
        final FloaterBase floater = floaters.findItem(flow.getBlock().getOwnerContext());
        if (floater != null) {
          setMinWidth((float) floater.getLayoutPosition().getWidth());
          setMaxWidth(floater.getLayoutPosition().getHeight());
        }
      }
    }
  }

  @Override
  float getMinWidth() throws Exception {
    if (fixedWidth == 0) {
      return super.getMinWidth();
    }

    // The fixed width is passed as the second coordinate to translatePoint, and the X part of the
    // result becomes the minimum.
    return Codes.toFloat(IntPointCodec.getX(Part.translatePoint(owner, 0L, fixedWidth, true, false)));
  }

  @Override
  float getMaxWidth() throws Exception {
    if (fixedWidth == 0) {
      return super.getMaxWidth();
    }

    // The maximum is the Y part of the same translation, less the flow box's padding.
    return Codes.toFloat(IntPointCodec.getY(Part.translatePoint(owner, 0L, fixedWidth, true, false)) -
        ((FlowBox) owner).getPadding());
  }

  /**
   * LayoutNode2.layoutParts lays the node out through layout: the rows are drawn (accept) and the
   * walk goes on at the row that was not drawn, or after the last row of the run.
   */
  @Override
  void layout(final Renderer renderer) throws Exception {
    accept(renderer);
    // Finds the last box of the group before current. After a full run current is null, so the
    // walk reaches the group's final box.
    Part last = owner;
    while (last instanceof FlowBox && ((FlowBox) last).getNextBoxInGroup() != null
        && ((FlowBox) last).getNextBoxInGroup() != current) {
      last = ((FlowBox) last).getNextBoxInGroup();
    }
    // If a box was left undrawn, layout resumes there; otherwise it resumes at the sibling after
    // the last box.
    nextNode = current != null ? current : last.getNextSibling();
  }

  @Override
  void accept(final Renderer renderer) throws Exception {
    renderer.visit(this);

    boolean fin = false;
    current = owner;

    final boolean inline = FrameMetrics.hasBorder(((FlowBox) owner).getFirstFrame());

    // Starting at the extreme int values lets the first bordered box's edges always replace them.
    int overflowMin = Integer.MAX_VALUE;
    int overflowMax = Integer.MIN_VALUE;
    // The top of the first box becomes the top edge of the overflow rect.
    int refMax = current.getTop();

    // The rect stays empty unless the last box of a bordered group overflows its parent.
    setRect(Rect.EMPTY);

    while (!fin && current != null) {
      // Die Linien erzeugen.
      new InlineView(current).accept(renderer);
      fin = current.getLineInfo().isFinal();

      if (inline) {
        final FlowBox fb = (FlowBox) current;
        final LayoutFrame trap = fb.getFirstFrame();
        final LayoutFrame hull = fb.getLastChild();
        // Half the left border width is taken off the first frame's ascent, and half the right
        // border width is added to the last child's leading extent. This puts half of each border
        // inside the extent.
        overflowMin = Math.min(overflowMin, trap.getAscent() - FrameMetrics.getEdgeWidth(trap.getBorder(), 1) / 2);
        overflowMax = Math.max(overflowMax, hull.getLeadingExtent() + FrameMetrics.getEdgeWidth(
            hull.getBorder(), 2) / 2);

        // Only the group's last box sets the rect, and only when its origin Y plus height passes
        // the parent's bottom.
        if (fb.getNextBoxInGroup() == null &&
            IntPointCodec.getY(fb.getOrigin()) + fb.getHeight() >
                fb.getParent().getBottom()) {
          // Berandung pruefen.
          final Rect traps = Codes.toFloatRect(
              IntRect.fromEdges(overflowMin, refMax, overflowMax, fb.getBottom() - fb.getFirstFrame().getTop() +
                  fb.getPadding()));

          // The rect grows by one on every side. For example, 10,20,100,50 becomes 9,19,102,52.
          setRect(new Rect(traps.getX() - 1.0F, traps.getY() - 1.0F, traps.getWidth() + 2.0F,
              traps.getHeight() + 2.0F));
        }
      }

      current = ((FlowBox) current).getNextBoxInGroup();
    }

    renderer.leave(this);
  }

  /**
   * The key packs the ascent and top of the group's first box, so every box in one group yields
   * the same key.
   */
  static long getRangeKey(final FlowBox item) throws Exception {
    final FlowBox head = item.getFirstBoxInGroup();
    return IntPointCodec.pack(head.getAscent(), head.getTop());
  }

  String getFontName() {
    // the table style's name
    return ((FlowBox) owner).getBlock().getOwnerContext().properties().getName();
  }

  void setFixedWidth(final int n) {
    this.fixedWidth = n;
  }

  private java.util.ArrayList links;

  /** The links drawn in the panel (DrawingVisitor hands over its link list). */
  void setLinks(java.util.ArrayList value) {
    links = value;
  }

  java.util.ArrayList getLinks() {
    return links;
  }
}
