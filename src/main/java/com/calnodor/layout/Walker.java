/*
 * Fits a column's main flow, its line notes (the bottom flow) and its endnotes (the end flow) into
 * the available height. fit resets every field per call and tries the main flow alone when no
 * notes apply. Otherwise it may reserve note space, place line notes and hand both flows to a
 * ColumnFitter. Endnotes that cannot stay are sent on by resetEndnote, according to the page
 * setup's endnote location. advance rebalances lines between two columns of one row.
 */
package com.calnodor.layout;

class Walker {
  private ColumnPart box;
  private LayoutCursor mainFlow;
  private NoteFitter endFlow, bottomFlow;
  private int available, extraSpace;
  private ColumnFitter fitter;
  /**
   * Returns true only when the content fits; every other path returns false, after placing notes
   * or after detaching a column left empty with no note groups.
   */
  boolean fit(ColumnPart target, int space)
      throws Exception {
    box = target;
    available = space;
    extraSpace = 0;
    mainFlow = new LayoutCursor();
    bottomFlow = new NoteFitter();
    endFlow = new NoteFitter();
    fitter = new ColumnFitter();
    // Notes are ignored when the context skips them, or when the column has no endnote group and
    // its section has neither kind of note.
    if (box.getContext().skipsNotes() || (box.endnoteNode() == null
        && !box.sectionOf().hasLineNotes() && !box.sectionOf().hasEndnotes())) {
      if (tryFitMainFlow())
          return true;
      if (!box.canContinue())
          return false;
    } else {
      // When reserveSpace already completed the bottom flow, the main flow is not run; the
      // column's content moves to its previous part and its endnotes are sent on.
      reserveSpace();
      if (!hasBottomFlow()) {
          if (tryFitMainFlow()) return true;
          if (!box.canContinue()) return false;
          // The fitting flag keeps the column locked (isLocked) while the fitter trades height
          // between the flows.
          box.setLaidOut(true);box.setFitting(true);
          if ((fitBottomFlow()) && (fitWithFitter()))
            return true;
          if ((hasMainFlow()) || (hasBottomFlow()))
              resetEndnote();
          else
            placeEndFlow();
          box.setFitting(false);
      } else {
        placeEndnotesInBox();
        resetEndnote();
      }
    }
    // A column that keeps content or a note group has its cached sizes invalidated and is closed
    // with onEnd.
    if ((!box.isFirst()) || (box.lineNode() != null) || (box.endnoteNode() != null)) {
      placeNotes();
      box.setLaidOut(true);
      box.onEnd();
      return false;

    }
    box.detach();
    if (box.canContinue())
      box.setLaidOut(true);

    return false;
  }
        
  /**
   * Lays a page's column out again into the height space (Balancer.fitColumn), no more than the
   * height set on the row's first column: the lines of the row's next column come back after its
   * own, and from the first line whose bottom passes that height they go on to the next column
   * (LayoutCursor places each column's lines); the row's last column keeps what it has. True when
   * lines came back and all stayed, so that the walk starts again at the row's first column.
   */
  boolean advance(ColumnPart target, int space) throws Exception {
    ColumnPart next = target.nextInRow() != null && target.nextInRow().rowHead() == target.rowHead() ? target.nextInRow() : null;
    boolean back = next != null && !next.isFirst();
    if (back) {
      next.getFirst().moveAllInto(target);
    }
    space = Math.min(space, target.rowHead().getHeight());
    if (next != null && !new LayoutCursor().run(target, space, true, false)) {
      Part rest = target.getFirst();
      // Stops at the first part whose bottom passes space. With space 500 and parts ending at 200,
      // 450 and 620, the third part and those after it move on; a first part that already passes
      // stays, so the column is never emptied.
      while (rest != null && rest.getDescent() + (rest instanceof BoxNode ? rest.getExtent() : rest.getHeight()) <= space) {
        rest = rest.getNextSibling();
      }
      if (rest != null && rest != target.getFirst()) {
        rest.moveAllInto(next);
        back = false;
      }
      new LayoutCursor().run(next, next.getHeight(), true, false);
    }
    return back;
  }

  private void placeNotes()
    throws Exception
  {
    // Integer.MIN_VALUE is the not-yet-computed mark that makes computeSize measure again.
    box.setSize(-2147483648);
    if (box.lineNode() != null) {
      box.lineNode().setSize(-2147483648);
      box.lineNode().setRightMargin(-2147483648);
    }
    if (box.endnoteNode() != null) {
      box.endnoteNode().setSize(-2147483648);
      box.endnoteNode().setRightMargin(-2147483648);
    }
  }
        
  private boolean hasMainFlow() {
    return (mainFlow != null) && (mainFlow.isFinished());
  }
        
  private boolean hasBottomFlow() {
    return (bottomFlow != null) && (bottomFlow.isComplete());
  }
  
  /**
   * Places line notes up front only for a column with a previous box in its row whose resolved
   * field lies in another column; their height becomes extraSpace, which then bars
   * mayUseExtraSpace.
   */
  private void reserveSpace()
      throws Exception {
    if (!box.sectionOf().hasLineNotes()) return;
    if (box.prevInRow() == null) return;
    Part field = ContainerFinder.resolveField(null, box);
    if (field == null) return;
    if ((ColumnPart)field.findAncestorWithFlag(2) == box) return;
    if (!placeBottomFlow()) return;
    extraSpace = bottomFlow.getHeight();
  }
        
  private boolean tryFitMainFlow()
      throws Exception
  {
    // A column whose previous box ends in a break kind or a hyphen needing endnote space is not
    // fitted here.
    if (box.needsEndnoteSpace())
        return false;
    return mainFlow.run(box, available, mayUseExtraSpace(), false);
  }
  
  private boolean fitBottomFlow()
      throws Exception {
    if (!box.sectionOf().hasLineNotes()) return false;
    Part field = ContainerFinder.resolveField(null, box);
    // Without a field, the line notes move to the next box in the row.
    if (field == null) {
      clearEndnoteFlow();
      return false;

    }
    if (!placeBottomFlow())
        return false;
    box.lineNode().onEnd();
    return true;
  }
        
  private boolean placeBottomFlow()
      throws Exception
  {
    // mainFlowContent first creates the line-note group if the column has none; success means a
    // group remains after placing.
    bottomFlow.place(mainFlowContent(), available, true, 
      false);
    return box.lineNode() != null;
  }
        
  private int bottomFlowHeight()
      throws Exception {
    return bottomFlow == null ? 0 : bottomFlow.getHeight();
  }
  
  private void placeEndFlow()
      throws Exception {
    if(!canPlaceEndFlow()) return;
    Object anchor = AnchorResolver.resolveAnchor(null, box);
    if(anchor == null) return;
    box.setSize(-2147483648);
    // Room left for endnotes: 10000 available, a size of 7000 and 2500 of line notes leave 500.
    int h = available - box.computeSize() - bottomFlowHeight();
    if (h <= 0) {
      if (box.isFirstSibling()) resetEndnote();
      return;
    }
    if(endFlow == null)
        endFlow = new NoteFitter();
    // soleBox holds for an empty column alone in its flow whose line-note group is absent or
    // empty.
    boolean soleBox = (box.getNextSibling() == null) && (box.getPreviousSibling() == null) && 
      (box.isFirst()) && ((box.lineNode() == null) || (box.lineNode().isFirst()));

    endFlow.place(endFlowTarget(), h, soleBox, false);
    // endFlow is dropped when nothing was placed, so a later call creates a new one.
    if(null == box.endnoteNode())
      endFlow = null;
  }
        
  /**
   * Allowed when the location is not 3 or this is the last section, the column is empty or ends in
   * a block whose previous mark allows endnotes after it, and no line note continues an earlier
   * note of the same section. Every other case sends the endnotes on and returns false.
   */
  private boolean canPlaceEndFlow()
      throws Exception
  {
    if ((box.sectionOf().getPageSetup().getEndnoteLocation() != 3) ||
            (box.sectionOf().isLastSection())) {
      if ((box.isFirst()) || (
              ((box.getLast().getFlags() == 32))
          && (NodeKinds.allowsEndnotesAfter(((BoxNode)box.getLast()).findPrevMark().isTopLevelFlow())))) {
        if ((box.lineNode() == null) || (box.lineNode().isFirst()))
            return true;
        Siblings siblings = (Siblings)box.lineNode().getLast()
          .getOwnerLayout().getAncestor(2);
        Siblings previous = (Siblings)siblings.getPrevious();
        if ((previous == null) || (siblings.storyRoot().getPaintTarget().getSection() !=
          previous.storyRoot().getPaintTarget().getSection()))
            return true;
      }

    }

    resetEndnote();
    
    return false;
  }
        
  private void resetEndnote()
      throws Exception
  {
    if (box.endnoteNode() == null) return;
    // Location 0 hands endnotes to the next box in the row, 3 moves them to the current
    // selection's column, and any other value throws.
    switch (box.sectionOf().getPageSetup().getEndnoteLocation()) {
    case 0: 
      placeEndnotesHere();
      break;
    case 3: 
      moveEndnotes();
      break;
    default: 
      throw new IllegalStateException("Unexpected endnote location.");
    }
  }
        
  private void moveEndnotes()
      throws Exception
  {
    ColumnPart box = this.box.getEngine().getSelection().getCurrent()
      .getColumn();
    if (box == this.box.nextInRow()) {
      placeEndnotesHere();
    } else {
      // When the selection is in this column, firstLeaf adds a new row of split columns after it,
      // and that row's head takes the endnotes.
      if (box == this.box) box = (ColumnPart)box.firstLeaf();
      ShapeRecordAction target = (ShapeRecordAction)box.getEngine().getEndnoteBuilder().create(
        box, true);
      Part[] children;
      children = this.box.endnoteNode().getChildren(null, null);

      // Children move one at a time, from last to first.
      for (int i = children.length - 1; i >= 0; i--)
          children[i].moveInto(target);
    }
  }
        
  private void placeEndnotesHere()
      throws Exception {
    // The target is null when this box has no nextInRow().
    ShapeRecordAction previous = box.nextInRow() != null ? 
      box.nextInRow().endnoteNode() : null;
    box.endnoteNode().getFirst().moveAllInto(previous);
  }
        
  private void clearEndnoteFlow()
      throws Exception {
    if ((box == null) || (box.lineNode() == null) || (box.lineNode().isFirst())) return;
    TableCellLayout previous = box.nextInRow() != null ? 
      box.nextInRow().lineNode() : null;
    box.lineNode().getFirst().moveAllInto(previous);
  }
        
  private void placeEndnotesInBox()
      throws Exception
  {
    if (!box.isFirst())
      box.getFirst().moveAllInto(box.getPrev());
  }
        
  private boolean mayUseExtraSpace() {
    return (box.isRootBox()) && (extraSpace <= 0);
  }
  
  private TableCellLayout mainFlowContent()
      throws Exception {
    if (box.lineNode() == null)
      box.getEngine().getLineNodeBuilder().create(box, true);
    return box.lineNode();
  }
        
  private ShapeRecordAction endFlowTarget()
      throws Exception
  {
    if (box.endnoteNode() == null) {
      box.getEngine().getEndnoteBuilder().create(box, true);
    }
    return box.endnoteNode();
  }
        
  private boolean fitWithFitter()
      throws Exception
  {
    // An empty column has no content to trade against its notes.
    if (box.isFirst())
        return false;
        
    boolean fitted = fitter.fit(mainFlow, bottomFlow, extraSpace, available);
    // Once the flows fit, the last placed line note is marked as not continued.
    if ((fitted) && (bottomFlow.getLastPlaced() != null))
        bottomFlow.getLastPlaced().setContinued(false);
    return fitted;
  }
}
