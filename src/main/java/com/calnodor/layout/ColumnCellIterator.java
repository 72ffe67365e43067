package com.calnodor.layout;

import java.util.Iterator;
import app.stream.Span;

/**
 * Serves as both the Iterable and its own Iterator, so it can be walked only once; iterator()
 * returns the same state.
 */
class ColumnCellIterator implements Iterable, Iterator {

  private ColumnPart[] parts;
  private Span stream;
  /**
   * -1 means iteration has not started; hasNext() then moves to the first visible column.
   */
  private int partIndex = -1;
  private Part current;

  ColumnCellIterator(LayoutNode table) throws Exception {
    parts = table.collectRange(
        table.getHeadFw(), table.getOtherEnd());
    // The stream covers from the first column up to the offset of the last one.
    stream = PartSplitter.buildRect(parts[0], parts[parts.length-1].getBottom());
  }

  ColumnCellIterator(ColumnPart part) throws Exception {
    parts = new ColumnPart[] {part};
    stream = PartSplitter.buildRect(part, part.getBottom());
  }

  Span getStream() {
    return stream;
  }

  Part findLastVisiblePart() {
    for (int i=parts.length-1; i>=0; i--) {
      ColumnPart part = parts[i];
      // A column whose isFirst() is true is treated as hidden and skipped, both here and in
      // skipHidden.
      if (!part.isFirst()) return part.getLast();
    }
    return null;
  }

  int offsetOf(Part part) throws Exception {
    // The offset is relative to the start of the first wrapped column.
    return part.getParent().getStartOffset() - parts[0].getStartOffset() + part.getOffset();
  }

  /** The first cell of the first visible column (null when all are hidden). */
  Part firstPart() {
    int i = skipHidden(0);
    return i == parts.length ? null : parts[i].getFirst();
  }

  /** The cell after the given one: its next sibling, else the first cell of the next visible column. */
  Part partAfter(Part cell) {
    if (cell == null) return null;
    Part next = cell.getNextSibling();
    if (next != null) return next;
    int index = 0;
    while (index < parts.length && parts[index] != cell.getParent()) index += 1;
    if (index >= parts.length - 1) return null;
    int i = skipHidden(index + 1);
    return i == parts.length ? null : parts[i].getFirst();
  }

  Part previousCell(Part cell) {
    Part prev = cell.getPreviousSibling();
    if (prev != null) return prev;

    ColumnPart column = (ColumnPart) cell.getParent();
    int index = 0;
    while (index < parts.length && parts[index] != column) index += 1;
    // Index 0 means the cell opens the first column, so no earlier cell exists.
    if (index == 0) return null;
    if (index == parts.length) throw new IllegalStateException(
        "Part does not belong to the wrapped columns");

    return parts[index-1].getLast();
  }

  @Override
  public Iterator iterator() {
    return this;
  }

  @Override
  public Object next() {
    // Does not advance; hasNext() moves to the next cell, so it must be called before each next().
    return current;
  }

  @Override
  public boolean hasNext() {
    if (partIndex == -1) {
      int i = skipHidden(partIndex+1);
      if (i == parts.length) return false; // If all columns are hidden.

      partIndex = i;
      current = parts[partIndex].getFirst();
      return true;
    }

    // Once the last sibling of the last visible column is passed, this returns false.
    Part next = current.getNextSibling();
    if (next == null) {
      if (partIndex == parts.length-1) return false;
      int i = skipHidden(partIndex+1);
      if (i == parts.length) return false;
      partIndex = i;
      current = parts[partIndex].getFirst();
    } else {
      current = next;
    }
    return true;
  }

  private int skipHidden(int index) {
    while (index < parts.length) {
      ColumnPart part = parts[index];
      if (part.isFirst()) index += 1;
      else break;
    }
    return index;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
