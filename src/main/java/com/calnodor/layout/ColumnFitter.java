/*
 * Trades height between a column's main flow (the cursor) and its line-note flow (the NoteFitter)
 * until both fit under a limit. fit stores both flows and heights through init and collects the
 * column's LineMarkers into deferredBoxes. It then loops: tryRemoveBoxes shortens the main flow,
 * markers move to pendingBoxes, shrinkTo pulls back notes whose story is pending, and tryPlace
 * reruns the cursor. Every helper reads the column from the cursor's root, so init must run first.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import app.stream.Lists;
import app.stream.Casts;

class ColumnFitter {
  /**
   * pageHeight is the extra height given to fit, which shrinkTo shrinks the note flow toward;
   * limit is the total both flows must fit in.
   */
  private int pageHeight, limit;
  /**
   * deferredBoxes starts as every LineMarker of the column; pendingBoxes holds those whose note
   * stories shrinkTo may pull back.
   */
  private ArrayList pendingBoxes, deferredBoxes;
  private NoteFitter flow;
  private LayoutCursor tracker;
  /**
   * True only when a cursor rerun reports a fit; false when the flows already fit or nothing more
   * shrinks. For example, a limit of 1000 with a main flow of 700 and notes of 400 totals 1100, so
   * the loop goes on.
   */
  boolean fit(LayoutCursor layoutPtr, NoteFitter noteFlow, int extra, int height)
      throws Exception {
    init(noteFlow, layoutPtr, extra, height);
    int i = 0;
    do {
      int adjustedHeight = adjustedHeight();
      if (adjustedHeight + currentHeight() <= limit) {
        return false;
      }
      i = adjustedHeight <= 0 ? 1 : 0;
      if (i == 0) {
        if (tryRemoveBoxes())
            return true;
        // flowHeight is read again because tryRemoveBoxes reran the cursor; if the main flow did
        // not end below adjustedHeight, this pass is the last and every deferred marker becomes
        // pending.
        i = adjustedHeight <= flowHeight() ? 1 : 0;
      }
      if (i != 0) {

        for (int j = 0; j < deferredBoxes.size(); j++) {
          Lists.add(pendingBoxes, deferredBoxes.get(j));}
        if (currentBox().isFirst())
          adjustedHeight = pageHeight;

      } else if (pendingBoxes.size() <= 0)
        adjustedHeight = flowHeight();
      // The cursor is rerun at the target only when the notes shrink enough for the target plus
      // the notes to fit the limit.
      if (shrinkTo(adjustedHeight)) {
        return tryPlace(adjustedHeight);

      }
    } while (i == 0);

    return false;
  }
        
  /**
   * Refuses when the last note's story root shares the column's line ancestor and the column has
   * no next sibling.
   */
  private boolean tryPlace(int height)
      throws Exception
  {
    boolean atSameLineWrap = false;
    boolean placeOnNextLine = false;
    if (currentBox().lineNode() == null) return false;
    atSameLineWrap = 
      ((Siblings)currentBox().lineNode().getLast()
      .getOwnerLayout().getAncestor(2))
        .storyRoot().findAncestorWithFlag(1) == 
        currentBox().findLineAncestor();
    placeOnNextLine = currentBox().getNextSibling() != null;
    if ((atSameLineWrap) && (!placeOnNextLine)) {
        return false;
    }
    return tracker.run(currentBox(), height, true, false);
  }
        
  private void init(NoteFitter noteFlow, LayoutCursor layoutPtr, int extra, int height)
      throws Exception {
    flow = noteFlow;
    tracker = layoutPtr;
    pageHeight = extra;
    limit = height;
    pendingBoxes = new ArrayList();
    deferredBoxes = collectBoxes();
  }
        
  private int flowHeight()
      throws Exception {
    return tracker.computeOffset();
  }
        
  private int currentHeight()
      throws Exception {
    return currentBox().lineNode() == null ? 0 : flow.getHeight();
  }
        
  private boolean allowsExtra() {
    return (currentBox().isRootBox()) && (pageHeight <= 0);
  }
        
  private ColumnPart currentBox() {
    return (ColumnPart)tracker.getRoot();
  }
        
  /**
   * Pulls notes back one unit at a time while they are taller than pageHeight and their story is
   * pending. Once the flows fit, it stops rather than cut a note whose column disallows breaks,
   * whose story starts on its root's line, or that is a single-range last child with at most one
   * marker.
   */
  private boolean shrinkTo(int height) throws Exception {
    if (pendingBoxes.size() <= 0)
        return false;
    while (currentHeight() > pageHeight) {
      Siblings siblings = (Siblings)currentBox().lineNode().getLast()
        .getOwnerLayout().getAncestor(2);
      if (!pendingBoxes.contains(siblings.storyRoot()))
      {
        break;
      }
      if (limit >= height + currentHeight()) {
        if ((!currentBox().getSettings().allowsBreak()) || (
                (siblings.getStart().findLineAncestor() == 
                siblings.storyRoot().findLineAncestor())))
        {
          break;
        }
        StoryRange range = siblings.storyRoot().getRange();
        BoxNode node = (BoxNode)siblings.storyRoot().getParent();
        if ((range.first() == range.last()) && 
                (node.isLastChild()) && (
                (!hasMultipleMarkers(node))))
            break;
      }
      if (moveFlowUp())
          break;
    }
    return limit >= height + currentHeight();
  }
        
  /**
   * Reruns the cursor one unit below the margin size. On failure, markers of other columns move to
   * pendingBoxes, walked backward so remove(j) shifts no unvisited index.
   */
  private boolean tryRemoveBoxes()
      throws Exception {
    pendingBoxes.clear();
    int i = BoxSizeCalculator.computeMarginSize(currentBox(), false);
    if (tracker.run(currentBox(), i - 1, allowsExtra(), true))
        return true;
    if (i > flowHeight()) {
      for (int j = deferredBoxes.size() - 1; j >= 0; j--)
      {
        LineMarker box = (LineMarker)deferredBoxes.get(j);
        if (box.findAncestorWithFlag(2) != currentBox()) {
          Lists.add(pendingBoxes, box);
          deferredBoxes.remove(j);
        }
      }
    }
    return false;
  }
        
  private ArrayList collectBoxes()
      throws Exception {
    ArrayList markers = new ArrayList();
    SiblingCursor cursor = new SiblingCursor(currentBox(), 2, true, null);
    LineMarker marker = null;
    while ((marker = cursor.nextPosition()) != null) {
      Lists.add(markers, marker);
    }
    return markers;
  }
        
  private boolean hasMultipleMarkers(BoxNode node) throws Exception {
    LineMarker marker = SiblingCursor.findFrom(node, true, 2, 
      null);
    for (int i = 0; 
            (marker != null) && (marker
      .getBlockContainer() == node); marker = SiblingCursor.findFrom(
            marker, true, 2, null)) {
        if (++i > 1)
            return true;
    }
    return false;
  }
        
  /**
   * True to stop shrinking when the note group is gone or placing it one unit shorter did not
   * lower its height.
   */
  private boolean moveFlowUp() throws Exception {
    int i = currentHeight();
    flow.place(currentBox().lineNode(), i - 1, false, true);

    return (currentBox().lineNode() == null) || (i <= currentHeight());
  }
  
  /**
   * Spacing is added only when both flows already fit and the last block is a BoxNode holding a
   * LineMarker, in a column alone in its flow; space before counts only on a first sibling and
   * when not negative.
   */
  private int adjustedHeight()
      throws Exception
  {
    int i = flowHeight();
    if (i + currentHeight() <= limit)
    {
      BoxNode node = Casts.tryCast(currentBox().getLast(), BoxNode.class);
      if (node != null) {
        ColumnPart box = (ColumnPart)node.findAncestorWithFlag(2);
        if ((box.getNextSibling() == null) && (
                (box.getPreviousSibling() == null)) && 
                (hasChildOfType(node, LineMarker.class)))
        {
          if ((!hasBlockingContent(box)) && 
                  (!node.isLastSibling()))
              i += node.getTypeset().getSpacing().getAfter();
          if ((node.isFirstSibling()) && 
                  (node.getTypeset().getSpacing().getBefore() >= 0))
            i += node.getTypeset().getSpacing().getBefore();
        }
      }
    }
    return i;
  }
        
  /**
   * Compares exact classes, so a subclass of cls does not match.
   */
  private static boolean hasChildOfType(BoxNode node, Class cls)
    {
      for(LayoutBox mark = node.getFirstMark(); mark != null; mark = mark.getNextMark())
          if(cls == mark.getClass())
              return true;

      return false;
  }
        
  /**
   * Parts flagged 8 or 16, or flagged 32 with an ImageNode mark, block the space after.
   */
  private static boolean hasBlockingContent(ColumnPart box)
  {
      for(Part part = box.getFirst(); part != null; part = part.getNextSibling())
          switch(part.getFlags())
          {
          case 8:
          case 16:
              return true;

          case 32:
              if(hasChildOfType((BoxNode)part, ImageNode.class))
                  return true;
              break;
          }

      return false;
  }
}
