package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Drawable;
import app.stream.IntPoints;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ShapeGroup;
import java.util.List;

/**
 * Layout context of a column layout. It caches the column sizes, the extent and the offsets
 * computed for its rows.
 **/
class LayoutContext2 extends Chain {
  // the LayoutContext properties
  private int cachedWidth = Integer.MIN_VALUE;
  /**
   * Integer.MIN_VALUE marks a cached size as not yet computed; getCachedWidth, getCachedHeight and
   * consumeStaleSizes test for exactly this value.
   */
  private int cachedHeight = Integer.MIN_VALUE;
  /**
   * A null array means the sizes must be recomputed; handleEvent clears it for events of type 1
   * and 2.
   */
  private int[] columnSizes; // pixel widths of columns
  // the sizer used to measure the columns
  private ColumnSizer sizer; // memoized ColumnSizer instance for this context
  // the LayoutContext per-instance members
  private int lastVersion = -1;
  /**
   * Integer.MIN_VALUE means the sum has not been computed; getExtentSum fills it in on first use
   * and handleEvent resets it for events of type 1 and 2.
   */
  private int extentSum = Integer.MIN_VALUE;
  private int offsetX = Integer.MIN_VALUE;
  private int offsetY = Integer.MIN_VALUE;
  private int spanLeft = Integer.MIN_VALUE;
  private int spanTop = Integer.MIN_VALUE;
  private int baseline = Integer.MIN_VALUE;
  private boolean suppressed = false;

  /////////////////////////////////////////////////
  // Attributes and initialization overrides
  /////////////////////////////////////////////////

  @Override
  int getType() {
    return 4;
  }

  /// Returns the style of this context as query options.
  QueryOptions properties() {
    return (QueryOptions) super.getStyle();
  }

  /** Same as properties: the table's format. */
  QueryOptions getFormat() {
    return properties();
  }

  @Override
  void setLayoutSpec(StyleBase props) throws Exception {
    super.setLayoutSpec(props);
    // fire a version event if the version changed
    checkVersion(this);
  }

  // Part accessors
  //////////////////////////////////////

  @Override
  Part getFirstChild() {
    return null;
  }

  @Override
  void setFirstChild(Part child) { }

  @Override
  Part getLastChild() {
    return null;
  }

  @Override
  void setLastChild(Part child) { }

  @Override
  Group getChildLayout(Part forChild) throws Exception {
    return getOwner().getGroup(forChild);
  }

  /////////////////////////////////////////////////
  // Miscellaneous override methods
  /////////////////////////////////////////////////

  /// This returns a copy of this layout context with the same style and no elements.
  @Override
  Attributes getSibling() throws Exception {
    // create a new instance
    LayoutContext2 newItem = new LayoutContext2();
    // copy the style to the new instance
    newItem.setStyle(getStyle());
    // return the new instance, which contains no elements
    return newItem;
  }

  /// This method detaches the parts of this context, inserts a copy of this context at the head
  /// of the given chain (by default the next sibling of the owner) and passes the copy on to the
  /// attributes, last first.
  @Override
  void moveToBack(Chain creator) throws Exception {
    if (null == creator) {
      creator = (Chain)getOwner().getNextSibling();
    }
    // Detach the parts, last first.
    List sublist = collectChildren(null, null);
    int last = sublist.size() - 1;
    for (int i = last; i >= 0; i--) {
      ((Part)sublist.get(i)).getParent().detachChild((Part)sublist.get(i), true);
    }

    LayoutContext2 newStuff = (LayoutContext2)copy();
    // Insert the copy at the head of the target chain.
    creator.insert(null, creator.getHead(), newStuff);
    List layoutlist = collect(null, null);
    int end = layoutlist.size() - 1;
    for (int i = end; i >= 0; i--) {
      ((Attributes)layoutlist.get(i)).splitToNext(newStuff);
    }
  }

  /// This method inserts a copy of this context at the tail of the given chain (by default the
  /// previous sibling of the owner) and passes the copy on to the attributes, first first.
  @Override
  void moveToFront(Chain suspendPoint) throws Exception {
    if (null == suspendPoint) {
      suspendPoint = (Chain)getOwner().getPrev();
    }
    LayoutContext2 newStuff = (LayoutContext2)copy();
    // Insert the copy at the tail of the target chain.
    suspendPoint.insert(suspendPoint.getTail(), null, newStuff);
    List layoutlist = collect(null, null);
    int end = layoutlist.size();
    for (int i = 0; i < end; i++) {
      ((Attributes)layoutlist.get(i)).splitToPrevious(newStuff);
    }
  }

  @Override
  void insert(Attributes child, Attributes oldLeft, Attributes oldRight) throws Exception {
    // create a version event if necessary
    checkVersion(this);
    super.insert(child, oldLeft, oldRight);
  }

  @Override
  void remove(Attributes child) throws Exception {
    // create a version event if necessary
    checkVersion(this);
    super.remove(child);
  }

  /// This method forwards the call to each row.
  @Override
  void validate() throws Exception {
    BlockContainer row = firstRow();
    while (null != row) {
      row.validate();
      row = row.getNextRow();
    }
  }

  /// This method forwards the call to each row.
  @Override
  void invalidate() {
    BlockContainer row = firstRow();
    while (null != row) {
      row.invalidate();
      row = row.getNextRow();
    }
  }

  /// This method handles events of type 2 and 1. An event of type 2 whose cached sizes turn out
  /// to be stale is passed on to the root layout when it is flagged, otherwise it is handled
  /// like an event of type 1. Both types reset the cached column sizes and the layouts and
  /// frames of the rows.
  @Override
  void handleEvent(Object who, VisitContext vctxt) throws Exception {
    // don't do anything if there is no owner (not attached)
    if (null == getOwner()) {
      return;
    }
    int eventType = vctxt.getType();
    if (2 == eventType) {
      if (consumeStaleSizes()) {
        if (16 == getOwner().kind()) {
          // The owning cell drops its cached widths (they follow this table's sizes).
          ((LayoutContext)getOwner()).invalidateLayout();
          // The root context is taken as the owner three levels up, and it is cast to
          // LayoutContext2 without a check, so the owner chain must have that shape whenever the
          // owner is of kind 16.
          LayoutContext2 rootLayout = (LayoutContext2)getOwner().getOwner().getOwner();
          if (rootLayout.properties().isFlagged()) {
            // The event is built for the root context but fired from this one, carrying the last
            // version seen here.
            VisitContext rc = new VisitContext(rootLayout, 2, lastVersion, null);
            fireEvent(this, rc);
          }
          else {
            // When the root is not flagged the event is downgraded, and this context resets its
            // own caches as for an event of type 1.
            eventType = 1;
          }
        }
        else {
          eventType = 1;
        }
      }
    }

    if (2 == eventType || 1 == eventType) {
      // forget cached sizes
      setColumnSizes(null);
      extentSum = Integer.MIN_VALUE;
      // firstRow() is dereferenced without a null check, so an attached context is expected to
      // hold at least one row here.
      FloaterBase cell = firstRow().getBox().getFloater();
      if (null != cell) {
        cell.applyToLayout();
      }
      // reset the layouts of every row
      BlockContainer row = firstRow();
      while (null != row) {
        LayoutContext layout = row.getFirstLayout();
        while (null != layout) {
          // Integer.MIN_VALUE marks the layout offset as unset.
          layout.setCachedSpan(Integer.MIN_VALUE);
          // Deliver events to the attributes of this layout.
          Attributes stuff = layout.getHead();
          while (null != stuff) {
            if (4 == stuff.kind()) {
              fireEvent(this, new VisitContext(stuff, 1, lastVersion, null));
            }
            else if (32 == stuff.kind()) {
              FrameWrapper.markBoundaryDirty(stuff);
            }
            stuff = stuff.getNextSibling();
          }
          // reset the right edge of every frame of this layout
          LayoutFrame frame = layout.asFrame();
          while (null != frame) {
            // Frames are walked from the layout's own frame through getNextPart.
            frame.setRightEdge(0);
            frame = frame.getNextPart();
          }
          layout = layout.getNextLayout();
        }
        row = row.getNextRow();
      }
    }
  }

  /////////////////////////////////////////////////
  // BlockContainer traversal methods
  /////////////////////////////////////////////////

  /// This method returns the first BlockContainer in this ColumnLayout.
  BlockContainer getFirstBlock() {
    return firstRow();
  }

  BlockContainer firstRow() {
    return (BlockContainer)getHead();
  }

  /** Same as firstRow. */
  BlockContainer getFirstRow() {
    return firstRow();
  }

  /** The leading row (firstRow), whose borders are the table's (Borders.resolveSide). */
  BlockContainer getLeading() {
    return firstRow();
  }

  /** Same as lastRow. */
  BlockContainer getLastBlock() {
    return lastRow();
  }

  /// This method returns the last BlockContainer in this ColumnLayout.
  BlockContainer lastRow() {
    return (BlockContainer)getTail();
  }

  /////////////////////////////////////////////////
  // ColumnSizer and its aggregate methods
  /////////////////////////////////////////////////

  /// This method returns the cached width of the table. If the cached width has not been set,
  /// then the sizes are computed first.
  int getCachedWidth() throws Exception {
    if (Integer.MIN_VALUE == cachedWidth) {
      computeCachedSizes();
    }
    return cachedWidth;
  }

  /// This method returns the cached height of the table. If the cached height has not been set,
  /// then the sizes are computed first.
  int getCachedHeight() throws Exception {
    if (Integer.MIN_VALUE == cachedHeight) {
      computeCachedSizes();
    }
    return cachedHeight;
  }

  /// This method computes the column sizes if they are not already computed and then
  /// returns them.
  int[] getColumnSizes() throws Exception {
    if (null == columnSizes) {
      columnSizes = computeColumnSizes();
    }
    return columnSizes;
  }

  /// This method sets the array of cached column sizes.
  void setColumnSizes(int[] sizes) {
    columnSizes = sizes;
  }

  /// This method computes the width of the columns. The preset widths of the style are used
  /// when the measured width equals the style's and every preset width is positive; otherwise
  /// the columns are measured with a {@link ColumnSizer}.
  private int[] computeColumnSizes() throws Exception {
    int[] retval = null;

    int possibleWidth = ColumnLayout.maxRowWidth(this);
    // The preset widths are only considered when the widest row measures exactly the style's
    // mixHash value.
    if (possibleWidth == properties().mixHash()) {
      final int length = properties().getValues().length;
      for (int i = 0; i < length; i++) {
        if (properties().getValues()[i] <= 0) {
          // Setting possibleWidth to 0 disables the preset widths; for example, values {120, 0,
          // 80} fall back to measuring.
          possibleWidth = 0; // at least one of the column widths is 0
          break;
        }
      }
      // try to use the preset widths
      if (0 < possibleWidth) {
        // The style's own array is returned and cached, not a copy.
        retval = properties().getValues();
      }
    }
    if (null == retval) {
      // measure the columns
      sizerInstance().computeColumns();
      retval = new int[sizerInstance().getColumnCount()];
      for (int i = 0; i < retval.length; i++) {
        // The preferred width is in layout units (twips) like the cell widths it comes from;
        // negative results are clamped to 0.
        retval[i] = Math.max(0, sizerInstance().getColumn(i).preferredWidth);
      }
      // drop the sizer
      sizer = null;
    }
    return retval;
  }

  /////////////////////////////////////////////////
  // Per-instance methods
  /////////////////////////////////////////////////

  /// This method returns true iff the owner of this layout context is of kind 16.
  boolean isRootBox() {
    return getOwner().kind() == 16;
  }

  /// This method returns true if this context is not suppressed, its first row has content
  /// and its style is not hidden.
  boolean hasVisibleRows() {
    // Rows after the first row without content are not looked at here; only the first row's
    // content decides visibility.
    return !isSuppressed() && !firstRow().isEmpty() &&
           !properties().isHidden();
  }

  /// This method returns true iff this layout context has been suppressed.
  /** Same as isSuppressed (as LayoutContext.isLocked tests its row). */
  boolean isLocked() {
    return isSuppressed();
  }

  /** The table goes on to a later page or column: its first part is continued in a later one (ColumnBox2). */
  boolean isContinuation() {
    return getFirstPart() != null && getFirstPart().isContinued();
  }

  boolean isSuppressed() {
    return suppressed;
  }

  /// This method sets the suppressed state of this layout context.
  void setSuppressed(boolean isSuppressed) {
    suppressed = isSuppressed;
  }

  /// This method returns the height of the table's content laid out above a row that starts a
  /// page: no heading rows are repeated there, so it is 0 (ElementWidth.computeExtent places the
  /// row at its parent's top, before the row's merged cells have their part on the page).
  int getContentHeight() {
    return 0;
  }

  /// This method returns the sum of the heights of the leading rows that have content.
  int getExtentSum() throws Exception {
    // cache the result if not already computed
    if (extentSum == Integer.MIN_VALUE) {
      extentSum = 0;
      if (!hasVisibleRows()) {
        return extentSum;
      }
      BlockContainer row = firstRow();
      // Only the leading rows that have content are summed; the first row without content ends the
      // sum even if later rows have content.
      while (null != row && !row.isEmpty()) {
        // add the height of the current row to the extent sum
        extentSum += row.getFirstPart().getNextHeight();
        row = row.getNextRow();
      }
    }
    return extentSum;
  }

  /// This method returns a group of the shapes of the leading rows that have content,
  /// translated by the origin of the first row and holding the bounds of the table.
  ShapeGroup buildOutline() throws Exception {
    if (!hasVisibleRows()) {
      return null;
    }
    // create a group to contain everything in the table
    ShapeGroup tableGroup = new ShapeGroup();
    // add the shape of each row to this group
    BlockContainer row = firstRow();
    while (null != row && !row.isEmpty()) {
      tableGroup.add((ShapeGroup)row.getFirstPart().getApsProperty());
      row = row.getNextRow();
    }
    // translate the group to the origin of the first row
    FlowBox containerBox = (FlowBox)firstRow().getFirstPart();
    // The origin is the parent position moved back by the ascent on x and by the descent on y, and
    // it is packed into a single long.
    long origin = IntPoints.pack(containerBox.getParent().x() - containerBox.getAscent(),
                                 containerBox.getParent().y() - containerBox.getDescent());

    long pointBits = Codes.toDevice(origin);
    tableGroup.setMatrix(new Matrix());
    tableGroup.getMatrix().translate(PointCodec.getX(pointBits), PointCodec.getY(pointBits), 1);

    // create a rectangle that is the bounds of this ColumnLayout and translate it
    Rect bounds = Codes.toRect(
      ShapeConverter.buildBounds(firstRow().getBox(), -IntPoints.getY(origin), getExtentSum()));
    // The bounds are shifted left by the device x of the origin, so after the group's translation
    // the clip lines up with the untranslated table.
    bounds.offset(-PointCodec.getX(pointBits), 0.0F);
    tableGroup.setClip(Polyline.fromRect(bounds));

    return tableGroup;
  }

  /// This method returns the last row of the leading rows that have content, or null if the
  /// first row has none.
  BlockContainer lastNonEmptyRow() {
    BlockContainer row = firstRow();
    BlockContainer nonEmptyRow = null;
    while (null != row && !row.isEmpty()) {
      nonEmptyRow = row;
      row = row.getNextRow();
    }
    return nonEmptyRow;
  }

  /// This method returns whether the style of this context is enabled
  boolean hasFlag() {
    return properties().isEnabled();
  }

  /** The table lays out right to left (bidi, attribute 4380: the style's enabled flag). */
  boolean isReversed() {
    return hasFlag();
  }

  /**
   * The outermost table this one is nested in (itself when it is not in a cell): the owner three
   * levels up from a cell, as handleEvent takes it.
   */
  LayoutContext2 getRoot() {
    LayoutContext2 root = this;
    while (root.getOwner() != null && root.isRootBox()
        && root.getOwner().getOwner() != null && root.getOwner().getOwner().getOwner() instanceof LayoutContext2) {
      root = (LayoutContext2)root.getOwner().getOwner().getOwner();
    }
    return root;
  }

  /** A table in the text flow, not nested in a cell. */
  boolean isRoot() {
    return getOwner() == null || !isRootBox();
  }

  /** A fixed-width table: it does not autofit (as lay5d read getFormat().isFixed()). */
  boolean isFixed() {
    return !isAutoFit();
  }

  /** The table autofits to its contents (attribute 4240). */
  boolean isAutoFit() {
    return properties().usesCellWidths();
  }

  /** The document settings the table alignment reads. */
  DocumentStyle getSettings() {
    DocumentLayout2 doc = getDocument();
    return doc != null ? doc.getDocumentStyle() : new DocumentStyle(null);
  }

  /////////////////////////////////////////////////
  /// Getters and setters for Offset and not simple members
  /////////////////////////////////////////////////

  int getOffsetX() {
    return offsetX;
  }

  private void setOffsetX(int value) {
    offsetX = value;
  }

  int getOffsetY() {
    return offsetY;
  }

  private void setOffsetY(int value) {
    offsetY = value;
  }

  int getSpanLeft() {
    return spanLeft;
  }

  private void setSpanLeft(int value) {
    spanLeft = value;
  }

  int getSpanTop() {
    return spanTop;
  }

  private void setSpanTop(int value) {
    spanTop = value;
  }

  int getBaseline() {
    return baseline;
  }

  /// Computes the offsets of this context relative to offsetX; span top and baseline are
  /// measured from the parent's height when the box is reversed.
  void computeOffsets(int offsetX, int baseline) throws Exception {
    // Each offset is stored relative to the given offsetX, which is subtracted from every
    // measurement.
    setOffsetX(ElementWidth.alignInContainer(this, 0, offsetX, baseline) - offsetX);

    setOffsetY(ElementWidth.alignInContainer(this, 1, offsetX, baseline) - offsetX);

    setSpanLeft(ElementWidth.alignInContainer(this, 2, offsetX, baseline) - offsetX);

    Group parent = firstRow().getBox().getParent();
    int top;
    if (ElementWidth.isReversed(firstRow().getBox())) {
      // For a reversed box, span top and baseline are measured from the parent's height; for
      // example, a height of 500 and a baseline of 40 give 460.
      top = parent.getHeight() - baseline;
    }
    else {
      // When the box is not reversed, the top is offsetX itself, not the baseline.
      top = offsetX;
    }

    setSpanTop(top);
    setBaseline(top);
  }

  void setBaseline(int value) {
    baseline = value;
  }

  /////////////////////////////////////////////////
  // Helper methods
  /////////////////////////////////////////////////

  /// This method returns the sizer, creating it if it hasn't yet been created
  private ColumnSizer sizerInstance() throws Exception {
    if (null == sizer) {
      sizer = new ColumnSizer(this);
    }
    return sizer;
  }

  /// This method sets the cached values for the width and height of the table.
  private void computeCachedSizes() throws Exception {
    sizerInstance().computeExtent();
    cachedWidth = sizerInstance().getWidth();
    cachedHeight = sizerInstance().getHeight();
  }

  /// This method forgets the cached sizes of the table, which a change in one of its layouts
  /// (who) made stale; they are computed again when next asked for.
  void clearStale(Object who) {
    sizer = null;
    cachedWidth = Integer.MIN_VALUE;
    cachedHeight = Integer.MIN_VALUE;
  }

  /// This method returns true if either cached size is not set. Otherwise the sizes are
  /// recomputed and true is returned iff either of them changed.
  private boolean consumeStaleSizes() throws Exception {
    // handle the trivial case where either width or height hasn't been set
    if (Integer.MIN_VALUE == cachedWidth || Integer.MIN_VALUE == cachedHeight) {
      return true;
    }
    // save the current cached values
    int cachedTempWidth = cachedWidth;
    int cachedTempHeight = cachedHeight;
    // drop the sizer
    sizer = null;
    // reset the current length values
    cachedWidth = Integer.MIN_VALUE;
    cachedHeight = Integer.MIN_VALUE;
    // compute the current values for the sizes and compare against the saved values
    return cachedTempWidth != getCachedWidth() || cachedTempHeight != getCachedHeight();
  }

  /// This method checks whether the version of the store changed and if so:
  ///   * remembers the new version
  ///   * and fires an event of type 2 with it
  void checkVersion(Object who) throws Exception {
    // don't do anything without a style, or for another caller while the style is not flagged
    if (null == properties() || (who != this && !properties().isFlagged())) {
      return;
    }
    // The store whose counter versions the sizes is the editor (its layout-pass count).
    EditorBase boss = getEditor();
    if (null == boss) {
      return;
    }
    // An unchanged store counter means nothing is fired, so repeated calls without store changes
    // do nothing.
    if (lastVersion == boss.getCounter()) {
      return;
    }
    // not equal, set current version and fire an event with it
    lastVersion = boss.getCounter();
    VisitContext vctxt = new VisitContext(this, 2, lastVersion, null);
    fireEvent(this, vctxt);
  }

  /** Same as getCachedHeight: the table's height in layout units. */
  int getHeight() throws Exception {
    return getCachedHeight();
  }

  /** Nothing sets relative display on a column (called as getState().isRelative()). */
  boolean isRelative() {
    return false;
  }
}
