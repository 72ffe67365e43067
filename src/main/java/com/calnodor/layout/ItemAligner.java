/*
 * Places the items of a line along its run direction. alignItems first packs the items from the
 * line start, or from the right edge when the line is reversed. It then measures the free space
 * and, by an alignment mode read from the style, shifts the whole group or gives space items extra
 * width; when the line has extra spacing, the space is shared by each space item's span instead.
 * scanRange is the shared walk that counts space items and sums their spans between flow items and
 * later movable items, and the two measure methods return its span or count. The predicates at the
 * end decide which items may move, which anchors may grow and which items act as line breaks.
 */
package com.calnodor.layout;

import app.stream.IntPointCodec;

/**
 * Realisiert die Verteilung und Ausrichtung von Einzelobjekten innerhalb einer Linie.
 */
class ItemAligner {

  /**
   * Container node types that NodeKinds marks as unaligned are left untouched.
   */
  static void alignItems(final BoxNode target) throws Exception {
    if (NodeKinds.isUnaligned(target.getContainer().getNodeType())) {
      return;
    }

    // AlignMode festlegen
    int mode = target.getTypeset().getStyle().getDpi();

    // A reversed line is packed leftward from its right edge, any other line rightward from zero.
    // The mode is then used as read: 1 shifts by half the free space, 2 by all of it, and 3 and 4
    // distribute it over space items.
    final boolean vertical = target.isReversed();

    if (vertical) {
      shiftItemsLeft(target);
    } else {
      alignItemsReverse(target);
    }

    SpaceBox extentHead = null;
    int itemCount = 0;
    int itemSpan = 0;

    // Space items are scanned only when they are needed: for extra line spacing or for modes 3 and
    // 4.
    if (target.getLineExtra() != 0 ||
        mode == 3 ||
        mode == 4) {
      // Spannen und Extent bestimmen
      final SpaceBox[] extentHeadHolder = {extentHead};
      final int[] itemCountHolder = {itemCount};
      final int[] itemSpanHolder = {itemSpan};
      // The walk goes forward (autoExtent true), so the first counted space item becomes
      // extentHead, where the later placement starts.
      scanRange(target.getStartMark(), target.getEndMark(),
          target.getLineExtra(), false, true,
          extentHeadHolder, itemCountHolder, itemSpanHolder);
      extentHead = extentHeadHolder[0];
      itemCount = itemCountHolder[0];
      itemSpan = itemSpanHolder[0];
    }

    // Freier Platz in der Linie
    final int position = vertical ? computeEdge(target.getStartMark(), true) :
        target.getWidth() - computeEdge(target.getStartMark(), false);

    // The free space is, on a reversed line, the ascent of the last movable item; otherwise it is
    // the line width minus the last movable item's leading extent. For example, width 600 and
    // extent 450 give 150.
    if (target.getLineExtra() == 0) {
      // With no free space (zero or less), every nonzero mode falls back to 0 and the packed
      // positions stay.
      if (mode != 0 && position <= 0) {
        mode = 0; // Nothing to align.
      }
      switch (mode) {
        case 1:
          // The space is halved before the sign is applied, so 151 moves the group by 75. A
          // reversed line moves the other way, toward its start.
          shiftSiblings(target.getFirstBoxInGroup(), position / 2 * (vertical ? -1 : 1));
          break;
        case 2:
          shiftSiblings(target.getFirstBoxInGroup(), position * (vertical ? -1 : 1));
          break;
        case 3:
          if (vertical) {
            // A reversed line places the space items right to left.
            distributeBackward(target, position, extentHead, itemCount);
          } else {
            distributeForward(target, position, extentHead, itemCount);
          }
          break;
        case 4:
          if (vertical) {
            distributeBackwardChecked(target, position, extentHead, itemCount);
          } else {
            distributeForwardChecked(target, position, extentHead, itemCount);
          }
          break;
      }
    } else if (vertical) {
      // With extra line spacing the space is shared by span rather than evenly.
      spreadBackward(target, position, extentHead, itemCount, itemSpan);
    } else {
      spreadForward(target, position, extentHead, itemCount, itemSpan);
    }
  }

  /**
   * Adds n to the ascent of every box chained by getNextInGroup, starting at first.
   */
  private static void shiftSiblings(final LayoutBox first, final int n) throws Exception {
    for (LayoutBox e = first; e != null; e = e.getNextInGroup()) {
      e.setAscent(e.getAscent() + n);
    }
  }

  /**
   * With b true this returns the ascent of the last movable sibling, or the line width if there is
   * none. With b false it returns that sibling's leading extent, or 0. The computed width of a
   * StretchNode end mark (kind 11799) is added in either case.
   */
  private static int computeEdge(final LayoutBox first, final boolean b) throws Exception {
    int e = b ? first.getLine().getWidth() : 0;
    for (LayoutBox i = first; i != null; i = (LayoutBox) i.getNextSibling()) {
      if (isMovable(i)) {
        e = b ? i.getAscent() : i.getLeadingExtent();
      }
    }

    final LayoutBox root = first.getLine().getEndMark();
    if (root.isTopLevelFlow() == 11799) {
      e += ((StretchNode) root).computeWidth();
    }
    return e;
  }

  /**
   * Walks backward from head through previous siblings, with advance set, and returns the summed
   * span.
   */
  static int measureSpan(final LayoutBox head, final LayoutBox tail, final int order)
      throws Exception {

    {
      SpaceBox extentHead = null;
      int itemCount = 0;
      int itemSpan = 0;
      final SpaceBox[] extentHeadHolder = {extentHead};
      final int[] itemCountHolder = {itemCount};
      final int[] itemSpanHolder = {itemSpan};
      scanRange(head, tail, order, true, false,
          extentHeadHolder, itemCountHolder, itemSpanHolder);
      extentHead = extentHeadHolder[0];
      itemCount = itemCountHolder[0];
      itemSpan = itemSpanHolder[0];
      return itemSpanHolder[0];
    }
  }

  /**
   * Walks backward from head without advance and returns the committed item count.
   */
  static int measureSpanStart(final LayoutBox head, final LayoutBox tail, final int value)
      throws Exception {

    {
      SpaceBox extentHead = null;
      int itemCount = 0;
      int itemSpan = 0;
      final SpaceBox[] extentHeadHolder = {extentHead};
      final int[] itemCountHolder = {itemCount};
      final int[] itemSpanHolder = {itemSpan};
      scanRange(head, tail, value, false, false,
          extentHeadHolder, itemCountHolder, itemSpanHolder);
      extentHead = extentHeadHolder[0];
      itemCount = itemCountHolder[0];
      itemSpan = itemSpanHolder[0];
      return itemCountHolder[0];
    }
  }

  /**
   * Counting begins only after a flow item is met, and a 12803 item resets all totals until the
   * next flow item. Space items (kind 10754) add their item count, and the value
   * setFlagsField(order) returns, to running totals. The totals reach the outputs only when a
   * later movable item appears, so space items after the last movable item are left out. With
   * order 2, only space items that are alone are counted.
   */
  private static void scanRange(
      final LayoutBox head,
      final LayoutBox tail,
      final int order,
      final boolean advance, final boolean autoExtent,
      final SpaceBox[] extentHead, final int[] outCount, final int[] outSpan) throws Exception {

    // The outputs are cleared first, so a range without a flow item reports null, 0 and 0.
    extentHead[0] = null;

    int count = 0;
    outCount[0] = 0;

    int span = 0;
    outSpan[0] = 0;

    LayoutBox current = head;
    boolean skipping = false;

    do {
      if (skipping) {
        switch (current.isTopLevelFlow()) {
          case 12803:
            // Neue Linie: Zaehlung zuruecksetzen
            count = outCount[0] = 0;
            span = outSpan[0] = 0;
            extentHead[0] = null;
            skipping = false;
            break;

          case 10754:
            final SpaceBox item = (SpaceBox) current;

            if (order == 2 && !item.isAlone()) {
              break;
            }

            if (extentHead[0] == null && autoExtent) {
              extentHead[0] = item;
            }

            count += current.getItemCount();
            span += item.setFlagsField(order);
            break;

          default:
            if (isMovable(current)) {
              outCount[0] = count;
              outSpan[0] = span;
            }
        }
      } else if (isFlowItem(current)) {
        skipping = true;
      }

      // tail is tested after it has been handled, so it is included. If tail is never reached, the
      // walk runs until a sibling is null.
      if (current == tail) {
        break;
      }
      current = (LayoutBox) (autoExtent ? current.getNextSibling() : current.getPreviousSibling());
    }
    while (current != null);

    // With advance set, a range ending on a space item keeps its running totals even without a
    // later movable item.
    if (advance && skipping && tail.isTopLevelFlow() == 10754) {
      // geht bis zum Ende
      outCount[0] = count;
      outSpan[0] = span;
    }
  }

  /**
   * Packs items rightward from 0, because current starts at the start mark. Each item's ascent
   * becomes the previous item's leading extent and its order is reset to 0. Items of kind 25604
   * with a nonzero wrap mode are skipped and keep their position.
   */
  static void alignItemsReverse(final BoxNode mark) throws Exception {
    LayoutBox current = mark.getStartMark();
    int position = mark.getStartMark() == current ? 0 : ((LayoutBox) current.getPreviousSibling()).getLeadingExtent();

    while (current != null) {
      if (current.isTopLevelFlow() == 25604 &&
          current.getStyleModel().getFrame().getWrapMode() != 0) {
      } else {
        current.setAscent(position);
        current.setOrder(0);

        position = current.getLeadingExtent();
      }
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * Packs items leftward from the mark's leading extent less its origin X; each item ends where
   * the one before it began. For example, a start of 500 and widths 100 and 40 give ascents 400
   * and 360.
   */
  static void shiftItemsLeft(final BoxNode mark) throws Exception {
    LayoutBox current = mark.getStartMark();
    int position = mark.getStartMark() == current ?
        mark.getLeadingExtent() - IntPointCodec.getX(mark.getOrigin()) :
        ((LayoutBox) current.getPreviousSibling()).getLeadingExtent();

    while (current != null) {
      if (current.isTopLevelFlow() == 25604 &&
          current.getStyleModel().getFrame().getWrapMode() != 0) {
      } else {
        current.setAscent(position - current.getWidth());
        current.setOrder(0);

        position = current.getAscent();
      }
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * Lays boxes end to end from the first counted space item. While the remaining count is
   * positive, each space item gets its share of n and the count drops by its item count. Nothing
   * is done when no space item was found.
   */
  private static void spreadForward(final BoxNode mark, final int n, SpaceBox target, final int count, final int span)
      throws Exception {
    if (target == null) {
      return;
    }
    int position = target.getAscent();
    int remaining = count;
    LayoutBox current = target;

    while (current != null) {
      current.setAscent(position);

      if (remaining > 0 && current.isTopLevelFlow() == 10754) {
        remaining -= spreadShare(mark.getLineExtra(), n, span, (SpaceBox) current);
      }

      position = LayoutUtils.getOuterEnd(current);
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * Same as spreadForward but right to left, starting from the ascent of the first space item's
   * last box.
   */
  private static void spreadBackward(final BoxNode mark, final int n, SpaceBox target, final int count, final int span)
      throws Exception {
    if (target == null) {
      return;
    }
    int position = target.getLastBox().getAscent();
    int remaining = count;
    LayoutBox current = target;

    while (current != null) {
      if (remaining > 0 && current.isTopLevelFlow() == 10754) {
        remaining -= spreadShare(mark.getLineExtra(), n, span, (SpaceBox) current);
      }
      current.setAscent(position - current.getWidth());
      position = current.getAscent();
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * Sets the item's order to variableSpace / variableItemCount / its item count, times its span,
   * where the caller passes the total span as variableItemCount. For example, space 120, total
   * span 4, item count 1 and item span 2 give 60. A zero span gives no share and returns 0.
   */
  private static int spreadShare(final int minSpan, final int variableSpace, final int variableItemCount, final SpaceBox item)
      throws Exception {
    // Spanne je Item anteilig am freien Platz veraendern
    final int span = item.setFlagsField(minSpan);
    if (span == 0) {
      return 0;
    }

    item.setOrder((int) (((float) variableSpace / variableItemCount / item.getItemCount()) * span));
    return item.getItemCount();
  }

  /**
   * Gives each counted space item the same order, n / count in integer division (150 / 4 = 37),
   * until count items are used, and lays the boxes end to end. Nothing happens when the anchor box
   * cannot grow or count is 0 or less.
   */
  private static void distributeForward(final BoxNode mark, final int n, SpaceBox target, final int count) throws Exception {
    if (!isGrowable(mark.getAnchorBox())) {
      return;
    }

    if (count <= 0) {
      return;
    }

    int position = target.getAscent();
    final int delta = n / count;
    int variableItems = count;

    LayoutBox current = target;
    while (current != null) {

      current.setAscent(position);

      if (current.isTopLevelFlow() == 10754 && variableItems > 0) {
        current.setOrder(delta);
        variableItems -= current.getItemCount();
      }

      position = LayoutUtils.getOuterEnd(current);
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * Mirror of distributeForward for reversed lines, placing boxes right to left from the first
   * space item's last box.
   */
  private static void distributeBackward(final BoxNode target, final int n, SpaceBox itemHead, final int itemCount) throws Exception {
    if (!isGrowable(target.getAnchorBox())) {
      return;
    }

    if (itemCount <= 0) {
      return;
    }

    int position = itemHead.getLastBox().getAscent();
    int variableItems = itemCount;
    final int deltaAscent = n / itemCount;

    LayoutBox current = itemHead;
    while (current != null) {
      if (current.isTopLevelFlow() == 10754 && variableItems > 0) {
        current.setOrder(deltaAscent);
        variableItems -= current.getItemCount();
      }

      current.setAscent(position - current.getWidth());
      position = current.getAscent();
      current = (LayoutBox) current.getNextSibling();
    }
  }

  /**
   * The forward distribution runs only when the anchor box can grow.
   */
  private static void distributeForwardChecked(final BoxNode mark, final int position, final SpaceBox itemHead, final int itemCount)
      throws Exception {
    if (isGrowable(mark.getAnchorBox())) {
      distributeForward(mark, position, itemHead, itemCount);
    }
  }

  private static void distributeBackwardChecked(final BoxNode mark, final int position, final SpaceBox itemHead, final int itemCount)
      throws Exception {
    distributeBackward(mark, position, itemHead, itemCount);
  }

  /**
   * A box cannot move when it is a line-break item whose paint target's format is collapsed, a
   * hidden kind, a 25604 item with a nonzero wrap mode, or kind 0.
   */
  static boolean isMovable(LayoutBox node) throws Exception {
    final boolean isEmpty = node.getPaintTarget().getFormat().isCollapsed();

    return !(isLineBreakItem(node) && isEmpty ||
        NodeKinds.isHidden(node.isTopLevelFlow()) ||
        node.isTopLevelFlow() == 25604 &&
            node.getStyleModel().getFrame().getWrapMode() != 0 ||
        node.isTopLevelFlow() == 0);
  }

  /**
   * The anchor cannot grow when it is a fixed-size kind, one of three listed kinds, an embedded
   * kind holding an OleObject, or kind 21514 with fixed spacing.
   */
  private static boolean isGrowable(LayoutBox node) throws Exception {
    if (NodeKinds.isFixedSize(node.isTopLevelFlow())) {
      return false;
    }

    if (node.isTopLevelFlow() == 21537 ||
        node.isTopLevelFlow() == 21515 ||
        node.isTopLevelFlow() == 21639) {
      return false;
    }

    if (NodeKinds.isEmbedded(node.isTopLevelFlow()))
      if (node.getContent() instanceof OleObject) {
        return false;
      }

    if (node.isTopLevelFlow() == 21514) {
      if (DocumentStyle.hasFixedSpacing(node.getPaintTarget())) {
        return false;
      }
    }
    return true;
  }

  static boolean isLineBreakItem(LayoutBox node) throws Exception {
    // The && binds only to the 10769 test, so isSpecialMark can exclude only that kind.
    return node.isTopLevelFlow() == 10754 ||
        node.isTopLevelFlow() == 10782 ||
        node.isTopLevelFlow() == 10783 ||
        node.isTopLevelFlow() == 10768 ||
        node.isTopLevelFlow() == 10770 ||
        node.isTopLevelFlow() == 10769 &&
            !isSpecialMark(node);
  }

  /**
   * A flow item is a flow-start kind, or a 25604 item with wrap mode 0 whose display type is not
   * 5121.
   */
  static boolean isFlowItem(LayoutBox node) throws Exception {
    return NodeKinds.isFlowStart(node.isTopLevelFlow()) ||
        node.isTopLevelFlow() == 25604 &&
            node.getStyleModel().getFrame().getWrapMode() == 0 &&
            node.getDisplayType() != 5121;
  }

  // Prueft den naechsten umgebenden TagNode auf den Code 70.
  private static boolean isSpecialMark(final LayoutBox item) {
    // Only the nearest FieldNode2 in the linked chain decides the result; any further ancestors
    // are not checked.
    for (LayoutBox parent = item.getLinkedNode(); parent != null; parent = parent.getLinkedNode()) {
      if (parent instanceof FieldNode2) {
        return ((FieldNode2) parent).getFieldType() == 70;
      }
    }
    return false;
  }
}
