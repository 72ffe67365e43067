package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.stream.Drawable;
import app.stream.Polyline;
import app.stream.Codes;
import app.stream.ResultValue;
import app.stream.Lists;
import app.stream.Points;
import app.stream.Rect;
import app.stream.ShapeGroup;
import app.stream.Stroke;

/**
 * A column within a row. A row is entered at rowHead() and its other boxes are reached through
 * nextInRow(), so getNextSibling maps to nextInRow and getPreviousSibling maps to prevInRow.
 */
class ColumnPart extends ContainerPart implements FlowContainer {
  /** The flow before a part of this column is its previous sibling in the column (NodeUtil, level 0). */
  public Part findTargetOf(Part start) {
    return start.getPreviousSibling();
  }

  /** A column is measured from its bottom (BoxSizeCalculator): its visible parts from the last one up. */
  @Override
  Part findForward(Part after) {
    return findBackward(after);
  }

  /** A column of a page is a top-level flow container (ColumnBox2). */
  public boolean isTopLevel() {
    return true;
  }

  private boolean flaggedSplit;
  private ColumnPart parentBox;
  private TableCellLayout lineBox;
  private ShapeRecordAction endnoteBox;
  private int sizeValue;
  private Ends frameSet;
  private boolean fitting;
  /** The group that recomposes this column (FrameWrapper's refresh handlers). Nothing sets it yet. */
  Group container;

  /**
   * Flag 2 is what findAncestorWithFlag(2) and isAncestryValid use to stop at the enclosing
   * column.
   */
  @Override
  int getFlags() {
    return 2;
  }

  /** The story that lays the column out (its editor). */
  EditorBase getContext() {
    return getEditor();
  }
        
  @Override
  Ends frameSetOrCreate() {
    if (null == this.frameSet) 
      this.frameSet = new Ends(this);
    
    return this.frameSet;
  }
        
  @Override
  Ends getOwner() {
    return frameSet;
  }

  @Override
  void setOwner(Ends fs) {
    frameSet = fs;
  }

  @Override
  void setFrameSet(Ends fs) {
    frameSet = fs;
  }
        
  @Override
  Part getNextSibling() {
    if (nextInRow() != null) {
        return nextInRow().layoutNode() == layoutNode() ? nextInRow() : null;
    } else {
      ColumnPart box = findNextRow(true);
      return (box != null) && (box.layoutNode() == layoutNode()) ? box : null;
    }
  }
        
  @Override
  Part getPreviousSibling() {
    if (null != prevInRow()) {
        return prevInRow().layoutNode() == layoutNode() ? prevInRow() : null;
    } else {
      ColumnPart box = findPreviousRow(true);
      return (null != box) && (box.layoutNode() == layoutNode()) ? box.lastInRow() : null;
    }
  }
        
  @Override
  int computeSize()
    throws Exception
  {
    // An invalid box reports 0 and leaves the cache alone.
    if (!isValid()) return 0;
    // Integer.MIN_VALUE marks the cached size as not yet computed
    if (sizeValue == -2147483648) {
      Part node = getLast();
      // For example, a last child with descent 40, next height 12 and trailing space 18 gives 40 +
      // max(12, 18) = 58. When isFirst() holds, 0 is cached.
      sizeValue = isFirst() ? 0 : node.getDescent() + 
        Math.max(node.getNextHeight(), node.trailingSpace());
    }
        
    return sizeValue;
  }
        
  @Override
  void setSize(int size) {
    sizeValue = size;
  }
        
  @Override
  int trailingSpace()
      throws Exception
  {
    if (isFirst()) return 0;
    Part node = getLast();
    // A trailing BoxNode that fits on a line and is not replaced inline is measured through its
    // previous sibling; if it is the only child, the result is 0.
    if (getLast().getFlags() == 32)
    {
      BoxNode boxNode = (BoxNode)getLast();
      if ((boxNode.fitsOnLine()) && (!boxNode.isReplacedInline())) {
        if (getLast() == getFirst())
            return 0;
        node = node.getPreviousSibling();
      }
    }
    
    return node.getDescent() + node.trailingSpace();
  }
        
  @Override
  Drawable getApsProperty()
      throws Exception
  {
    // The drawable is built once and cached in the superclass.
    if (null == super.getApsProperty())
    {
      ShapeGroup group = new ShapeGroup();
      ArrayList consBorder = null;
      ArrayList greBorder = null;
      
      ArrayList list = ShapeConverter.collectParts(this);
      
      // The one-element arrays carry back the two lists that splitParts fills; they are read again
      // right after the call.
      ArrayList innerBorder[] = { consBorder };
      ArrayList outerBorder[] = { greBorder };
      
      ShapeConverter.splitParts(this, innerBorder, outerBorder);
      
      consBorder = innerBorder[0];
      greBorder = outerBorder[0];

      Lists.add(greBorder, list);
      Lists.add(greBorder, consBorder);
      int offset = leftOffset(this);
      
      Polyline border = computeOffset(this, offset);
      if (null != border) {
        Lists.add(greBorder, border);
        // Once a separator line is drawn, the rectangle is widened by two units on the left.
        offset += Codes.toUnits(2);
      }
      Rect shape = new Rect( - offset, 
          0, 
          getLeftMargin() + offset + 
          rightOffset(this), getRightMargin());
      
      ShapeConverter.addRectangle(group, shape.getBounds());
      ShapeConverter.applyPosition(group, getAscent(), getDescent());
      group.addAll(greBorder);
      super.setApsProperty(group);
    }
    
    return super.getApsProperty();
  }
        
  @Override
  Group firstLeaf()
    throws Exception
  {
    ColumnPart toMove = lastInRow();
    ColumnPart[] boxes = createSplitBoxes();
    for (int j = 0; j < boxes.length; j++)
    {
      sectionOf().insertBetween(toMove, null, boxes[j], true);
      toMove = boxes[j];
    }
    
    return findNextRow(false);
  }
        
  @Override
  void moveTo(Part parentTarget, Group target)
    throws Exception
  {
    if (target == this) return;
    if (target == null) target = firstLeaf();
    ColumnPart dest = (ColumnPart)target;
    if(!Reorder.canReorder(this, dest)) {
      super.moveTo(parentTarget, target);
      return;
    }
    
    // The children are collected before the swap and re-parented to this box after it.
    Part[] children = getChildren(null, parentTarget);      
    Reorder.swap(this, target);
    
    for (int j = 0; j < children.length; j++) {
      children[j].setParent(this);
    }
    
    // Points each note node back at this box now that the columns have been swapped.
    detachLinks();
    dest.detachLinks();
    target.setLast(parentTarget);
    target.setFirst(getLast());
    Box lastMoved = children.length <= 0 ? null : (Box)children[(children.length - 1)];
    
    setFirst(lastMoved);
            
    // With no children moved, the box is left without first or last, and a row that ends up blank
    // is detached.
    if (lastMoved == null) setLast(null);
    FrameWrapper.markPrecedingDirty(parentTarget);
    if (isBlankRow())
        detach();
  }
        
  /** A copy (the column a page split makes, PartCollector.newPage) starts without this column's notes. */
  @Override
  Part shallowCopy() {
    ColumnPart copy = (ColumnPart) super.shallowCopy();
    copy.lineBox = null;
    copy.endnoteBox = null;
    return copy;
  }

  private void detachLinks() {
    if (lineNode() != null)
        lineNode().setParent(this);
    if (endnoteNode() != null)
      endnoteNode().setParent(this);
  }
        
  @Override
  boolean markDirty(int flagsToRemove) throws Exception
  {
    // A true result from the superclass returns at once and skips clearing the flagged rows.
    if (super.markDirty(flagsToRemove))
        return true;
    // Bit 0x4 is also pushed down to both note nodes.
    if ((flagsToRemove & 0x4) != 0)
    {
      if (lineNode() != null)
          lineNode().markDirty(flagsToRemove);
      if (endnoteNode() != null)
        endnoteNode().markDirty(flagsToRemove);
    }
    clearFlaggedRows(this);
    
    return false;
  }
        
  void alignRow() throws Exception {
    // Sets ascent, left margin, descent and right margin for every box in this row, in nextInRow()
    // order.
    long rowOffset = sectionOf().computeOffset(layoutNode().isWithinBounds());

    int left = Points.x(rowOffset);
    int leadingEdge = left;
    int extraEdge = 0;
    int leftMargin = 0;
    int indexOffset = 0;
    ColumnPart currentBox = null;
    if (isFirstInContainer()) {
      leftMargin = layoutNode().computeStartLimit(true);
      currentBox = this;
    } else if (isFlagged()) {
      ColumnPart prevBox = findPreviousRow(true);
      leftMargin = prevBox.getDescent();
      extraEdge = layoutNode().getEndLimit() - leftMargin;
      currentBox = this;
      do {
        currentBox.setAscent(prevBox.getAscent());
        currentBox.setLeftMargin(prevBox.getLeftMargin());
        currentBox.setDescent(leftMargin);
        currentBox.setRightMargin(extraEdge);
        prevBox = prevBox.nextInRow();
        leadingEdge = prevBox.getAscent();
        indexOffset++;
        currentBox = currentBox.nextInRow();
      } while (currentBox.isFlagged());
    } else {
      leftMargin = 0;
      currentBox = this;
      ColumnPart rowEnd = this;
      // Descent becomes the largest trailing extent over all boxes from the row before on,
      // going a row further back while that row is flagged.
      do {
        rowEnd = rowEnd.findPreviousRow(true);
        for (ColumnPart box = rowEnd; box != null; box = box.nextInRow()) {
          leftMargin = Math.max(leftMargin, box.getTrailingExtent());
        }
      }while ( rowEnd.isFlagged());
    }
    
    // For example, an end position of 500 with a left margin of 620 gives 0, not -120.
    extraEdge = Math.max(0, layoutNode().computeEndLimit(true) - leftMargin);
    
    int i = indexOffset;
    
    // Both the widths and the gaps arrays must hold at least indexOffset plus the number of boxes
    // in the row, or indexing throws.
    int[] widths = sectionOf().getPageSetup().getColumnWidths();
    for (; 
        (currentBox != null) && (currentBox
        .rowHead() == rowHead()); 
        i++) {
      currentBox.setAscent(leadingEdge);
      currentBox.setLeftMargin(widths[i]);
      currentBox.setDescent(leftMargin);
      currentBox.setRightMargin(extraEdge);
      leadingEdge = currentBox.getLeadingExtent() + 
        sectionOf().getPageSetup().getColumnGaps()[i];
      if (hasFootnoteFlow())
        currentBox.setAscent(FrameSpacing.offsetFrom(currentBox, 
          Points.x(rowOffset), Points.y(rowOffset)));
      currentBox = currentBox.nextInRow();
    }
  }
        
  boolean isActiveRow()
  {
    return (getEngine().getEditedRow() != null) && (getEngine().getEditedRow().rowHead() == rowHead());
  }
        
  /**
   * Returns the first box after this row, or null. Rows are crossed like siblings (nextInRow runs
   * forward), so past the sheet's rows it goes on in the following sheet (getNextLayout). Sheets
   * without a first node are skipped, and a box without a layout node is skipped by recursing.
   */
  ColumnPart findNextRow(boolean continueToPage) {
    ColumnPart box = this;
    while ((box != null) && (box.rowHead() == rowHead()))
        box = box.nextInRow();
    if ((box == null) && (continueToPage)) {
      Sheet sheet = sectionOf().getNextLayout();
      while ((sheet != null) && (sheet.getFirstNode() == null))
          sheet = sheet.getNextLayout();
      if (sheet != null)
          box = sheet.getFirstNode();
    }
    if ((box != null) && (box.layoutNode() == null))
      return box.findNextRow(continueToPage);
    return box;
  }
        
  /**
   * Returns the head of the row before (prevInRow runs backward), falling back to the sheet
   * before (getPrevLayout) that has a last node, so a section's first page goes in after the page
   * of the section before it. A box without a layout node is skipped by recursing.
   */
  ColumnPart findPreviousRow(boolean continueToPage) {
    ColumnPart box = rowHead().prevInRow();
    while ((null != box) && (box != box.rowHead()))
        box = box.prevInRow();
    if ((null == box) && (continueToPage) && 
            (null != sectionOf().getPrevLayout()))
    {
      Sheet sheet = sectionOf().getPrevLayout();
      while ((null != sheet) && (null == sheet.getLastNode()))
          sheet = sheet.getPrevLayout();
      if (null != sheet)
          box = sheet.getLastNode().rowHead();
    }
    if ((null != box) && (null == box.layoutNode()))
      return box.findPreviousRow(continueToPage);
    return box;
  }
        
  /** The column part that encloses this one, or null. */
  ColumnPart getOuter() {
    return null == getParent() ? null : (ColumnPart) getParent().findAncestorWithFlag(2);
  }

  /** The line-note (footnote) group of this column; its notes may belong to other columns. */
  TableCellLayout getWrapPart() {
    return lineNode();
  }

  /** The endnote group of this column. */
  ShapeRecordAction getWrapAnchor() {
    return endnoteNode();
  }

  boolean isFitting() {
    return fitting;
  }

  void setFitting(boolean value) {
    fitting = value;
  }

  /** A column's height is its page's, never its content's (LayoutUtils tests frames in general). */
  boolean isAutoSized() {
    return false;
  }

  /** The column starts at its page's top: no earlier row on the same page. */
  boolean isTopAligned() {
    return getPreviousPart(false) == null;
  }

  /**
   * Whether set space before stays at the column's top (after a hard break). The break that started
   * the page is not recorded on the column, so space before is dropped at every column top.
   */
  boolean collapsesSpace() {
    return false;
  }

  /** The page (flow) this column is on. */
  LayoutNode getPage() {
    return layoutNode();
  }

  /** The space above the column on its page: its top. */
  int getPadding() throws Exception {
    return getTop();
  }

  /** The columns of this column's row, from the row head on. */
  ArrayList getColumns() {
    ArrayList list = new ArrayList();
    for (ColumnPart box = rowHead(); box != null && box.rowHead() == rowHead(); box = box.nextInRow()) {
      Lists.add(list, box);
    }
    return list;
  }

  static int indexOf(ColumnPart column) {
    return column.indexInRow();
  }

  Box firstBox() {
    return (Box) getFirst();
  }

  /** The document layout that runs the pagination of this column. */
  DocumentLayout2 getEngine() {
    return getDocument();
  }

  /** No earlier non-empty column shares this column's row head (PartSplitter.isContinuation). */
  boolean isContinuation() {
    return PartSplitter.isContinuation(this);
  }

  // Pagination links of a row (LayoutNode): a row is entered at its head (the primary part) and
  // its boxes follow through nextInRow, so the row's last box in sibling order is lastInRow.
  ColumnPart getPrimary() {
    return rowHead();
  }

  /**
   * Whether a note reference mark's note is laid out: its story section (a Siblings) has a first
   * part placed in a group (ContainerFinder then returns that part).
   */
  static boolean isLinked(LayoutBox mark) {
    if (!(mark instanceof MarkBase) || !(((MarkBase) mark).getStory() instanceof Siblings))
      return false;
    Siblings story = (Siblings) ((MarkBase) mark).getStory();
    if (story.getHead() == null)
      return false;
    Part first = story.containerPart();
    return first != null && first.getParent() != null;
  }

  /** Laid out on a flow (page). */
  boolean isLinked() {
    return layoutNode() != null;
  }

  /** The head of the next row (as getNextSibling reaches it), across sheets when asked. */
  ColumnPart getNextPart(boolean continueToPage) {
    return findNextRow(continueToPage);
  }

  /** The head of the previous row (as getPreviousSibling reaches it). */
  ColumnPart getPreviousPart(boolean continueToPage) {
    return findPreviousRow(continueToPage);
  }

  /** The last box of this row in sibling order. */
  ColumnPart getTopPart() {
    return lastInRow();
  }

  /** The boxes of this row. */
  ArrayList getLinkedParts() {
    return rowBoxes();
  }

  /** The row head is the part that keeps its sheet's start and end flows up to date. */
  boolean ownsSheet() {
    return isRowHeadSelf();
  }

  /** The first box laid out in this column. */
  Part getAnchor() {
    return getFirst();
  }

  ColumnPart rowHead() {
    return parentBox;
  }

  /**
   * Whether content that does not fit may continue in a following column: the column belongs to a
   * story that paginates (Walker).
   */
  boolean canContinue() {
    return getSection() != null && getSection().isSplittable();
  }

  /**
   * Whether text in the column wraps around floating shapes: the column is one of a story laid out
   * in pages, whose floats the exclusion lists keep.
   */
  boolean allowsWrap() {
    return getSection() != null && getSection().allowsBreak();
  }

  /** The editor (story) whose settings the column is laid out under. */
  EditorBase getSettings() {
    return getSection();
  }

  // Column states the callers (Reorder, Balancer, ConstraintResolver) test that no
  // code in the tree sets. A column never floats, spans, repeats or is compact or fixed, and never
  // hangs under another story's parent, so these answer false; moveTo then always moves children
  // (super.moveTo) instead of swapping the ends of two columns.
  boolean isFloating() {
    return false;
  }

  boolean isSpanning() {
    return false;
  }

  boolean isCompact() {
    return false;
  }

  boolean isFixed() {
    return false;
  }

  boolean isRepeating() {
    return false;
  }

  boolean hasForeignParent() {
    return false;
  }

  /** A column is locked while the Walker fits content into it (the fitting flag). */
  boolean isLocked() {
    return isFitting();
  }

  /**
   * The column's row closes its section before a section that starts continuously (the
   * case in which columns are balanced): the section's last row (its sheet's last node: a new
   * page's row is linked after the last, PartCollector.newPage) and a next section with section
   * start 0.
   */
  boolean isInline() {
    Sheet next = sectionOf().getNextLayout();
    return sectionOf().getLastNode() != null && sectionOf().getLastNode().rowHead() == rowHead()
        && next != null && next.getPageSetup().getSectionStart() == 0;
  }

  /** The row has content to measure (Balancer). */
  boolean isMeasurable() {
    return !isEmpty();
  }

  /** Same as rowHead: the first column of the row (ValueResolver). */
  ColumnPart getFirstColumn() {
    return rowHead();
  }

  /** The column lies in the document's first section. */
  boolean isInFirstSection() {
    return sectionOf().getPrevLayout() == null;
  }

  /** The column's section starts continuously (section start 0, as BreakBox maps it to 21858). */
  boolean isContinuous() {
    return sectionOf().getShadowStyle().getSectionStart() == 0;
  }

  /** Same as rowHead: the first column of this column's row, shared by all its columns. */
  ColumnPart getContainer() {
    return rowHead();
  }
        
  void setRowHead(ColumnPart rowHead) {
    parentBox = rowHead;
  }
        
  ColumnPart nextInRow() {
    return (ColumnPart)nextSibling;
  }
        
  ColumnPart prevInRow() {
    return (ColumnPart)prevSibling;
  }
        
  Sheet sectionOf() {
    return (Sheet)getOwnerLayout();
  }
        
  LayoutNode layoutNode() {
    return (LayoutNode)getParent();
  }

  /** Same as layoutNode: the flow (page) this column is laid out on. */
  LayoutNode getFlow() {
    return layoutNode();
  }
        
  boolean isRowEnd() {
    // True when the next box is missing or belongs to another row.
    return (null == nextInRow()) || (nextInRow().rowHead() != rowHead());
  }
        
  boolean isRowStart() {
    return (null == prevInRow()) || (prevInRow().rowHead() != rowHead());
  }
        
  boolean isRowHeadSelf() {
    return rowHead() == this;
  }
        
  boolean isRootBox() {
    return this == layoutNode().getHeadFw();
  }

  /**
   * The column that takes the rest of the row's flow: the row's last column (Balancer lifts its
   * limit while it fits, so that only the height set on the row's first column holds the others).
   */
  ColumnPart getRoot() {
    return getGroupEnd();
  }
        
  void mapState(int extraGap) throws Exception {
    // Applies the same right margin to every box in the row.
    for (ColumnPart box = rowHead(); (box != null) && (
            box.rowHead() == rowHead()); box = box.nextInRow())
        box.setRightMargin(extraGap);
  }
        
  int indexInRow() {
    // The head has index 0. This box must be reachable from the head through nextInRow(), or the
    // walk reaches null and throws.
    ColumnPart box = rowHead();
    int i = 0;
    while (this != box) {
        box = box.nextInRow();
        i++;
    }
    return i;
  }
        
  boolean isFirstPage() {
    return sectionOf().getLastNode().rowHead() == rowHead();
  }
        
  boolean isFirstColumn() {
    Sheet prevDS = sectionOf().getPrevLayout();
    // Requires the last row of this sheet, plus a previous sheet with the same layout whose
    // section start is 0.
    return (isFirstPage()) && (prevDS != null) && 
      (prevDS.hasSameLayoutAsPrev()) &&
      (prevDS.getPageSetup().getSectionStart() == 0);
  }
        
  boolean hasEndnoteFlow() {
    // False when the owner is excluded, when the note layout is not 1, or when no box in the row
    // has a line node.
    if (DocumentStyle.isExcluded(getOwner()))
        return false;
    if (sectionOf().getPageSetup().getNoteLayout() != 1)
        return false;
    if (!hasLeafContent())
        return false;
    return true;
  }
        
  /** A column can split when its story paginates (it may continue on another page). */
  boolean canSplit() throws Exception {
    return canContinue();
  }

  /** The row has a place where the page may break: its page-break target (hasPageBreakTarget). */
  boolean hasBreakOpportunity() throws Exception {
    return hasPageBreakTarget();
  }

  boolean hasPageBreakTarget()
      throws Exception
  {
    // Scans the row from its head. The first box whose last child is a BoxNode decides: a
    // page-break kind gives true and a stopping kind gives false; any other kind keeps the scan
    // going.
    if (isFirstColumn()) {
      ColumnPart prev = rowHead();
      while ((null != prev) && (prev.rowHead() == rowHead())) {
        if ((!prev.isFirst()) && (prev.getLast().getFlags() == 32))
        {
          LayoutBox md = ((BoxNode)prev.getLast()).findPrevMark();
          if (NodeKinds.isPageBreak(md.isTopLevelFlow()))
              return true;
          if (NodeKinds.stopsPageBreakSearch(md.isTopLevelFlow()))
              return false;
        }
        prev = prev.nextInRow();
      }
    }
    return false;
  }
        
  boolean isFirstInContainer() {
    return layoutNode().getHeadFw() == rowHead();
  }
        
  boolean isEmpty() {
    ColumnPart box = rowHead();
    while ((null != box) && (box.rowHead() == rowHead())) {
      if ((null != box.getFirst()) || (null != box.getLast()))
          return false;
      box = box.nextInRow();
    }
    return true;
  }
        
  boolean isBlankRow() {
    // Blank means every box isFirst() and none has a line or endnote node; moveTo detaches such
    // rows.
    ColumnPart box = rowHead();
    while ((box != null) && (box.rowHead() == rowHead())) {
      if (!box.isFirst())
          return false;
      if (box.lineNode() != null)
          return false;
      if (box.endnoteNode() != null)
          return false;
      box = box.nextInRow();
    }
    return true;
  }
        
  /**
   * A column left without children detaches itself from its page (Group.remove) only when its row
   * is blank, as in moveTo: the sheet unlinks no other row (Sheet.unlinkChild), so a column still
   * holding notes stays on its page.
   */
  @Override
  void remove(Part part, boolean expendable) throws Exception {
    super.remove(part, false);
    if (expendable && isBlankRow()) {
      // The sheet unlinks a blank row as a whole (Sheet.unlinkChild), so each column of it leaves
      // the page first, and the page, left with none, leaves the sheet.
      for (ColumnPart box : (ArrayList<ColumnPart>) rowBoxes())
        if (box != this) box.layoutNode().remove(box, true);
      detach();
    }
  }

  boolean hasLeafContent() {
    for (ColumnPart box = rowHead(); 
            (box != null) && (box.rowHead() == rowHead()); 
            box = box.nextInRow())
    {
      if (box.lineNode() != null) {
          return true;
      }
    }
    return false;
  }
        
  boolean needsRelayout() {
    // True when any box in the row, or any of its note nodes, is invalid.
    for (ColumnPart box = rowHead(); 
            (null != box) && (box.rowHead() == rowHead()); 
            box = box.nextInRow()) {
      if ((!box.isValid()) || (
              (box.lineNode() != null) && 
              (!box.lineNode().isValid())) || (
              (box.endnoteNode() != null) &&
          (!box.endnoteNode().isValid())))
          return true;
    }
    return false;
  }
        
  ColumnPart lastInRow() {
    // Walks nextInRow() to the box for which isRowEnd() holds.
    ColumnPart firstMovableBox = this;
    while ((null != firstMovableBox) && 
            (!firstMovableBox.isRowEnd())) {
        firstMovableBox = firstMovableBox.nextInRow();
    }
    
    return firstMovableBox;
  }
        
  BoxNode firstLineNode() {
    Group first = firstBox();
    // Inside a flow box (flag 8), each frame is descended through first children until a BoxNode
    // (flag 32) is reached. The result is null when no frame contains one.
    if ((first != null) && (first.getFlags() == 8))
    {
      for (LayoutFrame frame = ((FlowBox)first).getFirstChild(); 
              frame != null; 
              frame = (LayoutFrame)frame.getNextSibling()) {
        first = frame;
        while ((null != first) && (32 != first.getFlags()))
        {
          first = (Group)first.getFirst();
        }
        if (first != null)
            break;
      }
    }
    
    return first instanceof BoxNode ? (BoxNode)first : null;
  }
        
  TableCellLayout lineNode() {
    return lineBox;
  }
        
  void setLineNode(TableCellLayout group) {
    // The old node is detached before the new one is attached, so only the current node has this
    // box as parent. The same rule holds for setEndnoteNode.
    if (lineBox != null) lineBox.setParent(null);
    if (group != null) group.setParent(this);
    lineBox = group;
  }
        
  ShapeRecordAction endnoteNode() {
    return endnoteBox;
  }
        
  void setEndnoteNode(ShapeRecordAction group) {
    if (endnoteBox != null) endnoteBox.setParent(null);
    if (group != null) group.setParent(this);
    endnoteBox = group;
  }
        
  ColumnPart nextBoxForward()
  {
    if (prevInRow() != null)
        return prevInRow();
    if (sectionOf().getNextLayout() != null) {
        return sectionOf().getNextLayout().getLastNode();
    }
    return null;
  }
        
  ColumnPart nextBoxBackward()
  {
    if (nextInRow() != null)
        return nextInRow();
    if (sectionOf().getPrevLayout() != null) {
        return sectionOf().getPrevLayout().getFirstNode();
    }
    return null;
  }
        
  ColumnPart[] createSplitBoxes() {
    // Every new box shares element 0 as its row head, so element 0 heads itself. A column count of
    // 0 gives an empty array.
    ColumnPart[] boxes = 
      new ColumnPart[sectionOf().getPageSetup()
      .getColumnCount()];
    for (int i = 0; i < boxes.length; i++) {
      boxes[i] = new ColumnPart();
      boxes[i].setRowHead(boxes[0]);
    }
    return boxes;
  }
        
  boolean needsEndnoteSpace() throws Exception {
    // False at the row start or when the previous box is flagged. Boxes for which isFirst() holds are
    // skipped up to the row head. The result is true when the reached box ends in a BoxNode whose
    // previous mark is a break kind other than 21861, or that ends with a hyphen.
    if (isRowStart()) return false;
    ColumnPart nextBox = prevInRow();
    if (nextBox.isFlagged()) return false;
    while ((nextBox.isFirst()) && (
            (!nextBox.isRowHeadSelf())))
        nextBox = nextBox.prevInRow();
    return (!nextBox.isFirst()) && 
      (nextBox.getLast().getFlags() == 32) && (
            (
            (((BoxNode)nextBox.getLast()).findPrevMark().isTopLevelFlow() != 21861) && 
                    (NodeKinds.isBreakKind(((BoxNode)nextBox.getLast())
          .findPrevMark().isTopLevelFlow()))) || 
                    (((BoxNode)nextBox.getLast()).endsWithHyphen()));
  }
        
  /** A column collapses when its row holds no content (isEmpty). */
  boolean isCollapsed() {
    return isEmpty();
  }

  /** A column is frozen while it is locked (the fitting flag, as isLocked). */
  boolean isFrozen() {
    return isLocked();
  }

  /** A column can be broken unless it is fixed (isFixed). */
  boolean isBreakable() {
    return !isFixed();
  }

  /** The last column of this column's row (the row is walked through nextInRow). */
  ColumnPart getGroupEnd() {
    ColumnPart box = this;
    while (box.nextInRow() != null && box.nextInRow().rowHead() == rowHead()) {
      box = box.nextInRow();
    }
    return box;
  }

  /** The row's end forces its neighbours to be laid out again when it is flagged as split. */
  boolean forcesRelayout() {
    return isFlagged();
  }

  boolean isFlagged()
  {
    return flaggedSplit;
  }
        
  void setFlagged(boolean flag) {
    flaggedSplit = flag;
  }
  
  ArrayList rowBoxes()
  {
      ArrayList arraylist = new ArrayList();
      for(ColumnPart cp = rowHead(); null != cp && cp.rowHead() == rowHead(); cp = cp.nextInRow())
          Lists.add(arraylist, cp);

      return arraylist;
  }
        
  static int maxRowExtent(ColumnPart box)
      throws Exception
  {
      int i = 0;
      Part part = null;
      for(Iterator iterator = box.rowBoxes().iterator(); iterator.hasNext();)
      {
          ColumnPart column = (ColumnPart)iterator.next();
          if(!column.isFirst())
          {
              part = column.getLast();
              // A trailing BoxNode of a skipped-at-end kind is measured through its previous
              // sibling.
              if(part instanceof BoxNode && NodeKinds.isSkippedAtEnd(((BoxNode)part).getFirstMark().isTopLevelFlow()))
                  part = part.getPreviousSibling();
              if(null != part)
              {
                  int j = ((Box)part).getOffset();
                  // For example, descent 300, right margin 20 and offset 10 give 330. A row whose
                  // boxes all satisfy isFirst() yields 0.
                  i = Math.max(i, part.getDescent() + part.getRightMargin() + j);
              }
          }
      }

      return i;
  }
        
  @Override
  boolean hasFootnoteFlow()
  {
      return sectionOf().getPageSetup().usesFootnoteFlow();
  }

  @Override
  Box getLineStart() {
    return findFirstLine();
  }

  Box findFirstLine()
  {
      Box box = null;
      ColumnPart column = this;
      do
      {
          // Stops at the first box with a layout node different from this one, so later rows in
          // another layout are never searched.
          if(column == null || column.layoutNode() != layoutNode())
              break;
          box = column.firstBox();
          if(box != null)
              break;
          column = column.nextInRow();
      } while(true);
      return box;
  }
	


  private static Polyline computeOffset(ColumnPart box, int offset)
      throws Exception
  {
      // A separator is drawn only for a box that is not at the row start, for which isFirst() is
      // false, and only when the page setup has a separator line. It runs from 0 down to the row's
      // largest extent.
      if(box.isFirst() || box.isRowStart() || !box.sectionOf().getPageSetup().hasSeparatorLine())
          return null;
      Polyline line = Polyline.of(Codes.convertPoint(Points.pack(-offset, 0)), Codes.convertPoint(Points.pack(-offset, 0 + maxRowExtent(box.rowHead()))));
      line.setStroke(new Stroke(ResultValue.SEPARATOR));
      return line;
  }

  private static int leftOffset(ColumnPart box)
      throws Exception
  {
      // The row start uses its own ascent. Otherwise half of the gap at the previous box's index is
      // used; for example, a gap of 720 gives 360.
      return box.isRowStart() ? box.getAscent() : box.sectionOf().getPageSetup().getColumnGaps()[box.prevInRow().indexInRow()] / 2;
  }

  private static int rightOffset(ColumnPart box)
      throws Exception
  {
      return box.isRowEnd() ? box.layoutNode().getLeftMargin() - box.getLeadingExtent() : box.sectionOf().getPageSetup().getColumnGaps()[box.indexInRow()] / 2;
  }

  private static void clearFlaggedRows(ColumnPart cp)
  {
      ColumnPart last;
      // Clears flags forwards across rows and sheets until findNextRow(true) returns null.
      for(ColumnPart row = cp; row != null; row = last.findNextRow(true))
      {
          last = null;
          for(ColumnPart column = row; column != null; column = column.nextInRow())
          {
              column.setFlagged(false);
              last = column;
          }

      }
  }

  static boolean isAncestryValid(Part part)
  {
      // Stops at the enclosing column, which is itself not checked.
      for(Group group = part.getParent(); group != null && group.getFlags() != 2; group = group.getParent())
          if(!group.isValid())
              return false;

      return true;
  }

    /** The page that holds the floaters of this column (LayoutNode.getFloaters). */
    LayoutNode getFloaterHost() {
        return layoutNode();
    }
}
