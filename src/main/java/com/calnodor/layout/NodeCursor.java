/*
 * Character cursor over a chain of LayoutBox nodes bounded by start and end. current is a node
 * with content found by findNode, and index is the position inside it. An index of -1 means before
 * the start. moveNext steps through the node's positions and then on to the next content node
 * reached through getPrevNode; movePrevious does the reverse through getNextNode. Stepping past
 * either boundary resets the cursor to before the start, and stepping from there wraps to the
 * first or last position.
 */
package com.calnodor.layout;

/**
 * Used to navigate through a list of text nodes.
 */
class NodeCursor {
  LayoutBox start;
  LayoutBox end;
  private LayoutBox current;
  /**
   * While this is -1, the members that call checkValid throw IllegalStateException.
   */
  private int index = -1;

  NodeCursor(LayoutBox first, LayoutBox last) throws Exception {
    start = first;
    end = last;

    reset();
  }

  /**
   * Copies the position; afterwards each cursor moves on its own.
   */
  NodeCursor(NodeCursor model) throws Exception {
    start = model.start;
    end = model.end;
    index = model.index();
    current = model.current();
  }

  /**
   * current is still set to the first content node, but the -1 index makes the next moveNext land
   * on it through moveToStart.
   */
  void reset() throws Exception {
    seek(start, true);
    index = -1;
  }

  /** Places the cursor on the node (moveTo from the start). */
  void reset(LayoutBox node) throws Exception {
    moveTo(node, false);
  }

  /** Same as moveNext. */
  boolean advance() throws Exception {
    return moveNext();
  }

  /** Whether the cursor is not past the end (isAtEnd). */
  boolean hasMore() throws Exception {
    return !isAtEnd();
  }

  /** Same as movePrevious. */
  boolean stepBack() throws Exception {
    return movePrevious();
  }

  /**
   * From before the start, this wraps to the last position. At the start, it resets and returns
   * false. Otherwise it steps the index down, or from index 0 moves to the previous content node
   * at its last position.
   */
  boolean movePrevious() throws Exception {
    if (isBeforeStart()) {
      return moveToEnd();
    }

    if (isAtStart()) {
      reset();
      return false;
    }

    if (0 == index()) {
      seek(current().getNextNode(), false);
      index = Math.max(0, segmentLength() - 1);
    }
    else {
      --index;
    }

    return true;
  }

  /**
   * Mirror of movePrevious: from before the start it wraps to the first position, and at the end
   * it resets and returns false.
   */
  public boolean moveNext() throws Exception {
    if (isBeforeStart()) {
      return moveToStart();
    }

    if (isAtEnd()) {
      reset();
      return false;
    }

    if (isLastIndex()) {
      seek(current().getPrevNode(), true);
      index = 0;
    }
    else {
      ++index;
    }

    return true;
  }

  boolean moveToStart() throws Exception {
    seek(start, true);
    index = 0;
    return true;
  }

  boolean moveToEnd() throws Exception {
    // With no end node, seek is given the paint target's last item.
    seek(null == end ? start.getPaintTarget().getLastItem() : end, false);
    index = Math.max(0, segmentLength() - 1);
    return true;
  }

  boolean moveTo(LayoutBox node, boolean fromEnd) throws Exception {
    seek(node, true);
    index = fromEnd ? Math.max(0, segmentLength() - 1) : 0;
    return true;
  }

  /**
   * Stops early and returns false once a step fails; example: offset 2 on a five-character node
   * ends at index 2.
   */
  boolean moveBy(LayoutBox node, int offset) throws Exception {
    boolean found = moveTo(node, false);
    int count = 0;
    while (found && count < offset) {
      found = moveNext();
      count++;
    }
    return found;
  }

  char currentChar() throws Exception {
    checkValid();
    return current().getText().charAt(index());
  }

  boolean isBeforeStart() {
    return 0 > index();
  }

  /**
   * True only at the node's last position when no further content node exists: there is no next
   * node, current is end, or findNode finds nothing.
   */
  boolean isAtEnd() throws Exception {
    checkValid();

    if (!isLastIndex()) {
      return false;
    }

    if (null == current().getPrevNode()) {
      return true;
    }

    if (end == current()) {
      return true;
    }

    return null == findNode(current().getPrevNode(), start, null == end ? null : end.getPrevNode(), true, true);
  }

  boolean isAtStart() throws Exception {
    checkValid();

    if (0 != index()) {
      return false;
    }

    if (null == current().getNextNode()) {
      return true;
    }

    if (start == current()) {
      return true;
    }

    return null == findNode(
        current().getNextNode(), start, end, false, true);
  }

  /**
   * A node of one position or less reports its left margin; otherwise the inner offset at the
   * index is used.
   */
  int width() throws Exception {
    checkValid();

    return segmentLength() <= 1 ?
               current().getLeftMargin() : current.getInnerOffset(index());
  }

  LayoutBox current() throws Exception {
    return current;
  }

  boolean isLastIndex() throws Exception {
    // Before the start there is never a last index; a single-position node is at its last index at
    // 0.
    return isBeforeStart() ? false : index() >= (segmentLength() - 1);
  }

  int index() {
    return index;
  }

  private int segmentLength() throws Exception {
    // Special nodes count as a single position.

    if (25604 == current().isTopLevelFlow()) {
      return 1;
    }

    if (NodeKinds.isAtomicKind(
        current().isTopLevelFlow()) || NodeKinds.isBreakKind(
        current().isTopLevelFlow()) ||
        10528 == current().isTopLevelFlow()) {
      return 1;
    }

    if (5121 == current().getDisplayType()) {
      return 1;
    }

    if (current() instanceof StretchNode) {
      return 1;
    }

    if (current() instanceof MarkerBox) {
      return 1;
    }

    // Empty text yields 0, which is why callers clamp the last index with Math.max(0, ...).
    return current().getText().length();
  }

  /**
   * Returns the first node with content, beginning at node itself. A backward walk follows
   * getPrevNode and returns null on reaching end, so end itself is never tested. A forward walk
   * tests start and then stops. With applyColumns, every visited node with a top border is
   * changed, including nodes that are not returned.
   */
  static LayoutBox findNode(LayoutBox node, LayoutBox start,
                            LayoutBox end, boolean backward,
                            boolean applyColumns) throws Exception {
    while (null != node) {
      if (applyColumns && 0 != node.getBorderTop()) {
        // Nodes with a top border are given column index 1.
        node.setColumnIndex(1);
      }

      if (node.hasContent()) {
        return node;
      }

      if (backward) {
        node = node.getPrevNode();

        if (end == node) {
          return null;
        }
      }
      else {
        if (start == node) {
          return null;
        }

        node = node.getNextNode();
      }
    }

    return null;
  }

  private void checkValid() {
    if (isBeforeStart()) {
      throw new IllegalStateException();
    }
  }

  private void seek(LayoutBox node, boolean backward)
      throws Exception {
    // findNode stops a backward walk on the node it is given as end, so the node after end is
    // passed and end itself is still returned.
    current = findNode(node, start, null == end ? null : end.getPrevNode(), backward, true);
  }
}
