/*
 * Builds, for each row (block) of a layout, a group of column specs and a set of column slots, and
 * computes the width those columns may use. The constructor walks the blocks in order and turns
 * each cell into a spec with its starting column and its minimum and maximum widths. Leading and
 * trailing skipped columns get extra specs marked -1 and 1. It then sizes the slot array to the
 * widest row found by maxRowWidth. computeSlotWidth uses the specified absolute width if there is
 * one; otherwise it derives the width from the kind of group that holds the first row
 * (computeWidth and paddingWidth).
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Lists;
import java.util.ArrayList;

/**
 * Collects the column specifications of a layout's rows.
 */
class ColumnLayout {
  int spanCount;
  ArrayList lines;
  boolean wrapped;
  /**
   * Width property of the source, read once in the constructor and consulted by computeSlotWidth.
   */
  Length length;
  int padding;
  int gap;
  int offset;
  /**
   * One slot per column of the widest row, indexed by column number.
   */
  private ColumnSlot slots[];
  /**
   * One ColumnGroup per block, added in block order, so the row argument of getSpec and specCount
   * is the block's position.
   */
  private ArrayList groups = new ArrayList();
  private LayoutContext2 source;

  /**
   * Create a new column layout.
   * @param context the layout whose rows are measured.
   */

  ColumnLayout(LayoutContext2 context) throws Exception {
    source = context;
    length = source.properties().getWidth();

    spanCount = 0;
    offset = 0;

    // Example: skipStart 1, cells spanning 2 and 1, skipEnd 0 gives 4 columns; the largest row
    // total wins.
    int slots = ColumnLayout.maxRowWidth(source);
    int index = 0;

    for (BlockContainer b = source.getFirstBlock(); null != b; b = b.getNext()) {
      ColumnGroup group = new ColumnGroup();

      Lists.add(groups, group);

      // Column at which the first cell begins, after the skipped leading columns; each cell's span
      // advances it.
      int start = b.getLineStyle().getSkipStart();

      // Leading empty columns get a spec of their own.
      if (0 < (b.getLineStyle().getSkipStart())) {
        // The leading spec sits at column 0 and is anchored to the row's first cell.
        group.add(new ColumnSpec(b.getFirstCell(), 0, index, -1));
      }

      for (LayoutContext node = b.getFirstCell(); null != node && !node.isEnd(); node = node.getNextContext()) {
        ColumnSpec spec = new ColumnSpec(node, start, index, 0);

        // Cell widths come either from the cell's measured widths or, failing that, from an
        // absolute positive preferred width that fixes both bounds.
        if (source.properties().usesCellWidths()) {
          spec.minWidth = Math.max(spec.minWidth, node.getMaxWidth());
          spec.maxWidth = Math.max(spec.maxWidth, node.getMinWidth());
        }
        else if (node.getBox().getPreferredWidth().isAbsolute() &&
            0 < node.getBox().getPreferredWidth().getValue()) {
          spec.maxWidth = spec.minWidth = node.getBox().getPreferredWidth().getValue();
        }

        // Zero here means neither branch supplied a width, so the default 1440 is used.
        if (0 == spec.maxWidth) {
          spec.maxWidth = 1440;
        }

        // Enforce a minimum width of 20 and keep the larger width
        // no smaller than the smaller one.
        spec.minWidth = Math.max(spec.minWidth, 20);
        spec.maxWidth = Math.max(spec.maxWidth, spec.minWidth);
        group.add(spec);
        start += node.getBox().getColumnSpan();
      }

      // Trailing empty columns get a spec of their own.
      if (0 < (b.getLineStyle().getSkipEnd())) {
        // The trailing spec starts at the column after the last cell and is anchored to the cell
        // before the end cell.
        group.add(new ColumnSpec(b.getEndCell().getPrevious(), start, index, 1));
      }

      index++;
    }

    this.slots = new ColumnSlot[slots];

    // The post-decrement fills slots from the last index down to 0; a zero count leaves an empty
    // array.
    while (0 < slots--) {
      this.slots[slots] = new ColumnSlot();
    }
  }

  /**
   * Index i counts the empty-column specs as well, so a leading spec shifts the row's cells up by
   * one.
   */
  ColumnSpec getSpec(int row, int i) {
    return ((ColumnGroup) groups.get(row)).get(i);
  }

  /** The number of specs of a row (its cells and empty-column specs). */
  int specCount(int row) {
    return ((ColumnGroup) groups.get(row)).size();
  }

  ColumnSlot getSlot(int index) {
    return slots[index];
  }

  int size() {
    return groups.size();
  }

  int slotCount() {
    return this.slots.length;
  }

  /**
   * Example: with a 50% width and computeWidth giving 600, the value from Codes.adjust is halved;
   * without a percent it is capped at max. Either way the result is at least min.
   */
  int computeSlotWidth(int min, int max) throws Exception {
    int width;
    if (length.isAbsolute() && length.isSpecified()) {
      width = length.getValue();
    }
    else {
      width = Codes.adjust(computeWidth());

      if (length.isPercent() && length.isSpecified()) {
        width = (int) (width * length.getPercent() / 100.0);
      }
      else {
        width = Math.min(width, max);
      }
    }

    return Math.max(width, min);
  }

  /**
   * Takes the available width from the group holding the first row box, chosen by its kind, then
   * subtracts the indent.
   */
  int computeWidth() throws Exception {
    int width;
    // The group that holds the table's first row box.
    Group group = source.getFirstBlock().getFirstFlowBox().getParent();

    switch (group.getKind()) {
      case 2: {
        ColumnPart part = (ColumnPart) group;
        ShadowStyle shadow = part.sectionOf().getShadowStyle();
        int offset = part.getWidth();

        // Only with several offsets and an invisible shadow does the smallest offset replace the
        // part width.
        if (1 < shadow.getOffsetCount() && !shadow.isVisible()) {
          for (int i = 0; i < shadow.getOffsetCount(); i++) {
            offset = Math.min(offset, shadow.getOffsets()[i]);
          }
        }

        width = offset + paddingWidth();
        break;
      }

      case 16: {
        LayoutFrame frame = (LayoutFrame) group;
        width = frame.getWidth() - (frame.getLeftInset() + frame.getRightInset());
        break;
      }

      case 256:
      case 512: {
        width = ((PositionedElement) group).getHost().getWidth();
        break;
      }

      case 1024:
      case 2048: {
        width = group.getWidth() + paddingWidth();
        break;
      }

      // Group kinds other than those above throw.
      default:
        throw new UnsupportedOperationException(
            "Cannot compute width of " + group.toString());
    }

    // Example: width 500 with indent 40 gives 460; an indent of 600 gives 0, not a negative width.
    return Math.max(0, width - source.properties().getIndent());
  }

  /**
   * Outer padding of the first row: the first cell's left padding plus the last cell's right
   * padding, each with half its edge width; integer division makes an edge of 3 count as 1.
   */
  int paddingWidth() {
    return source.getFirstBlock().getFirstCell().getBox().getLeftPadding() +
        FrameMetrics.getEdgeWidth(source.getFirstBlock().getFirstCell(), 1) / 2 +
        source.getFirstBlock().getEndCell().getPrevious().getBox().getRightPadding() +
        FrameMetrics.getEdgeWidth(source.getFirstBlock().getEndCell().getPrevious(), 2) / 2;
  }

  /**
   * Column count of the widest row, counting skipped columns and spans; 0 when there are no
   * blocks.
   */
  static int maxRowWidth(LayoutContext2 source) {
    int count = 0;

    for (BlockContainer b = source.getFirstBlock(); null != b;
         b = b.getNext()) {
      int width = b.getLineStyle().getSkipStart() + b.getLineStyle().getSkipEnd();
      for (LayoutContext node = b.getFirstCell(); null != node && !node.isEnd();
           node = node.getNextContext()) {
        width += node.getBox().getColumnSpan();
      }
      count = Math.max(count, width);
    }

    return count;
  }
}
