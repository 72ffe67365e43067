package com.calnodor.layout;

import app.stream.Casts;
import app.stream.NodeLists;
import app.stream.Settings;
import app.stream.Strings;
import java.util.ArrayList;

/// Visitor that computes the styles of the nodes of a table. It tracks the indexes of the
/// current cell and row, merges the table rules, the callbacks and the node's own properties
/// into the properties set on each node, and remembers the nodes so that their resolved
/// properties can be applied later.
class RowLayoutState extends Visitor {
  // Table being visited
  ///////////////////////////////////////////////////////////////////

  private Table host;
  private RuleList hostStyle;

  // Rules taken from the table style
  /////////////////////////////////////////////////////////

  private Config leftColumn;
  private Config rightColumn;
  private CellProperties sizeSource;
  private CharProperties topSource;
  private ParagraphProperties bottomSource;
  private CellRule[] cellSlots;

  // Table-wide state
  ////////////////////////////////////////////////////////////////////////

  private int columnCount; // number of columns
  private int rowCount; // number of rows
  private boolean hasLeftFlag;
  private boolean hasRightFlag;
  private boolean hasTopFlag;
  private boolean hasBottomFlag;
  private boolean hasColumnSpan;
  private boolean hasRowSpan;
  private boolean topLeftFlag;
  private boolean bottomLeftFlag;
  private boolean topRightFlag;
  private boolean bottomRightFlag;

  // Per-node state
  /////////////////////////////////////////////////////////////////

  private int cellIndex; // the index of the cell
  private boolean leftOccupied;
  private boolean rightOccupied;
  private boolean columnGroupStart; // is this cell the start of a column group?
  private boolean columnGroupEnd; // is this cell the end of a column group?

  private int rowIndex; // the index of the row
  private boolean rowFirst; // is this the first row
  private boolean rowLast; // is this the last row
  private boolean rowGroupStart; // is this row the start of a row group?
  private boolean rowGroupEnd; // is this row the end of a row group?

  // Callbacks
  ///////////////////////////////////////////////////////

  private ConfigCallback configHandler = new ConfigCallback();
  private RowStyleCallback stateHandler = new RowStyleCallback();
  private CharCallback charHandler = new CharCallback();
  private ParagraphCallback paragraphHandler = new ParagraphCallback();

  // Private Member Variables
  //////////////////////////////////////////////////////////

  private ArrayList nodeList = new ArrayList();
  /**
   * This is read once per class and fixes the size of cellSlots; a rule index at or above it would
   * go out of bounds.
   */
  private static int maxCells = Settings.getInt(14);

  // Private Helper Methods
  /////////////////////////

  /// This method applies the resolved properties to every remembered node and clears the list.
  void flushPending() {
    // Nodes are applied in visiting order, and a node added twice is applied twice unless
    // NodeLists.add prevents it.
    for (ContainerNode memo : (ArrayList<ContainerNode>)nodeList) {
      switch (memo.getNodeType()) {
        case 6:
          FieldNode field = (FieldNode)memo;
          field.setProperties((Config)field.getProperties().getResolved());
          break;
        case 7:
          TableCell row = (TableCell)memo;
          row.setState((CellProperties)row.getCellProperties().getResolved());
          break;
        case 8:
          ElementNode element = (ElementNode)memo;
          // apply char properties
          element.commitCharProperties((CharProperties)element.getCharHolder().getResolved());
          // apply paragraph properties
          element.commitParagraphProperties((ParagraphProperties)element.getParagraphHolder().getResolved());
          break;
        case 21:
          NoteRef note = (NoteRef)memo;
          note.commitParagraphProperties((ParagraphProperties)note.getParagraphHolder().getResolved());
          break;
        default:
          break;
      }
    }
    // dump the list
    nodeList.clear();
  }

  /// This method sets the table to visit, remembers its style and registers this visitor with it.
  void addTable(Table table) throws Exception {
    // set the BlockBox
    host = table;
    // and get its style
    hostStyle = host.getDocument().getStyles();
    // listen for events from the BlockBox
    table.accept(this);
  }

  // Visitor BlockBox Callbacks
  /////////////////////////////

  /// This method starts the visit of a table: it looks up the table style and takes its rules.
  /// Returns 1 if the table is not the attached one or has no node or style, otherwise 0.
  @Override
  public int visitTableStart(Table table) throws Exception {
    // Make sure that this is my table
    if (table != host) {
      return 1;
    }
    FieldNode node = table.getFirstRow();
    if (null == node) {
      return 1;
    }
    // get the style for the table
    StructuredStyle myStyle =
      Casts.tryCast(table.getStyle(), StructuredStyle.class);
    if (null == myStyle) {
      // could not match
      return 1;
    }
    leftColumn = new Config();
    rightColumn = new Config();
    sizeSource = new CellProperties();
    topSource = new CharProperties();
    bottomSource = new ParagraphProperties();
    // make an array to hold possible cell styles
    cellSlots = new CellRule[maxCells];
    // The style takes what its base table styles set and it does not: the styles are laid down
    // from the farthest base on, each over the ones before (a loop of bases is taken once).
    ArrayList chain = new ArrayList();
    for (RuleItem style = myStyle; style instanceof StructuredStyle && !chain.contains(style); style = style.getBaseStyle()) {
      chain.add(0, style);
    }
    for (StructuredStyle style : (ArrayList<StructuredStyle>)chain) {
      style.getColumnRules().copyTo(leftColumn);
      style.getRowRules().copyTo(rightColumn);
      style.getRowStyle().copyTo(sizeSource);
      style.getCharProperties().copyTo(topSource);
      style.getParagraphProperties().copyTo(bottomSource);
      // index the cell rules
      for (CellRule stuff : style.getCellRules()) {
        // A rule's index is used directly as the slot, and a later rule with the same index is
        // laid over an earlier one.
        if (cellSlots[stuff.getIndex()] == null) {
          cellSlots[stuff.getIndex()] = new CellRule(stuff.getIndex());
        }
        stuff.copyTo(cellSlots[stuff.getIndex()]);
      }
    }
    // reset the core member variables
    columnCount = leftColumn.getColumns();
    rowCount = leftColumn.getRows();
    // The flags must be applied after cellSlots and the counts are set, because applyFlags reads
    // both.
    applyFlags(node.getProperties().getFlags());
    rowIndex = 0;
    return 0;
  }

  /// This method handles entering a row node: it updates the row state, resets the cell state
  /// and sets the merged configuration on the node.
  @Override
  public int visitRowStart(FieldNode node) throws Exception {
    rowFirst = node.isFirstChild();
    rowLast = node.isLastChild();
    if (hasRowSpan) {
      // Group boundaries use the index shifted by the top flag; hasRowSpan is only set when
      // rowCount is positive, which prevents division by zero.
      rowGroupStart = isGroupStart(topIndex(), rowCount);
      rowGroupEnd = isGroupEnd(topIndex(), rowCount);
    }
    // The cell state is reset for each row, so cell indexes count within the current row.
    cellIndex = 0;
    leftOccupied = false;
    rightOccupied = false;
    Config entityRules = new Config();
    // compose the column and row rules
    leftColumn.copyTo(entityRules);
    rightColumn.copyTo(entityRules);
    configHandler.apply(this, entityRules);
    // apply the node's own properties
    node.getProperties().copyTo(entityRules);
    entityRules.mergeFrom((Config)node.getProperties().getDeclared());
    // remember the node for flushPending
    NodeLists.add(nodeList, node);
    // apply the computed style
    node.setProperties(entityRules);
    return 0;
  }

  /// This method handles leaving a row node by advancing the row index.
  @Override
  public int visitRowEnd(FieldNode node) {
    ++rowIndex;
    return 0;
  }

  /// This method handles entering a cell node: it updates the cell state and sets the merged cell
  /// style on the node.
  @Override
  public int visitCellStart(TableCell node) throws Exception {
    // A cell is left-occupied when it is first in its row (or its row's cells are leading);
    // right-occupied only when it is last.
    leftOccupied = (node.getParentRow().getProperties().isLeading() || node.isFirst());
    rightOccupied = node.isLast();
    if (hasColumnSpan) {
      columnGroupStart = isGroupStart(leftIndex(), columnCount);
      columnGroupEnd = isGroupEnd(leftIndex(), columnCount);
    }
    CellProperties gaffer = new CellProperties();
    sizeSource.copyTo(gaffer);
    stateHandler.apply(this, gaffer);
    // apply the node's own properties
    node.getCellProperties().copyTo(gaffer);
    gaffer.mergeFrom((CellProperties)node.getCellProperties().getDeclared());
    // remember the node for flushPending
    NodeLists.add(nodeList, node);
    // apply the computed style
    node.setState(gaffer);
    return 0;
  }

  /// This method handles leaving a cell node by advancing the cell index.
  @Override
  public int visitCellEnd(TableCell node) {
    ++cellIndex;
    return 0;
  }

  /// This method returns true iff the given index is the first in its group.
  private static boolean isGroupStart(int indexAdjustment, int columnCount) {
    // Integer division rounds down to the start of the group; for example, index 7 with a size of
    // 3 starts its group at 6, so the result is false.
    int startOfGroup = (indexAdjustment / columnCount) * columnCount;
    return (startOfGroup == indexAdjustment);
  }

  /// This method returns true iff the given index is the last in its group.
  private static boolean isGroupEnd(int indexAdjustment, int columnCount) {
    // The last index of a group is its start plus size minus 1; for example, index 8 with a size
    // of 3 gives 6 + 2 = 8, so the result is true.
    int startOfGroup = (indexAdjustment / columnCount) * columnCount + (columnCount - 1);
    return (startOfGroup == indexAdjustment);
  }

  /// This method handles an element node. Only elements whose parent has type 7 are processed;
  /// they get the char and paragraph properties. Returns 1 for other elements, otherwise 0.
  @Override
  public int visitParagraphStart(ElementNode node) throws Exception {
    // Only elements inside a node of type 7 are styled here; the others return 1 to the caller.
    if (7 != node.getParentNode().getNodeType()) {
      return 1;
    }
    applyCharProperties(node);
    applyParagraphProperties(node);
    return 0;
  }

  /// This method applies the computed character properties to the given node.
  private void applyCharProperties(ElementNode node) throws Exception {
    CharProperties myCharBag = new CharProperties();
    topSource.copyTo(myCharBag);
    charHandler.apply(this, myCharBag);
    dropStyled(myCharBag, node.getRunStyle().cloneCharProperties(1));
    // The declared properties become the base before the computed bag is set and committed.
    node.getCharHolder().setBase((CharProperties)node.getCharHolder().getDeclared());
    // remember the node for flushPending
    NodeLists.add(nodeList, node);
    node.setCharProperties(myCharBag, 0);
    node.commitCharProperties(myCharBag);
  }

  /// This method applies the computed paragraph properties to the given node.
  private void applyParagraphProperties(ElementNode node) throws Exception {
    ParagraphProperties myBag = node.getDocument().getStyles().getParagraphProperties().deepClone();
    myBag.clearProperties();
    bottomSource.copyTo(myBag);
    paragraphHandler.apply(this, myBag);
    dropStyled(myBag, node.getRunStyle().cloneParagraphProperties(1));
    node.getParagraphHolder().setBase((ParagraphProperties)node.getParagraphHolder().getDeclared());
    // These paragraph properties are set with 64, while the char properties in applyCharProperties
    // are set with 0.
    node.setParagraphProperties(myBag, 64);
    node.commitParagraphProperties(myBag);
  }

  /// This method applies the computed paragraph properties to the given note.
  private void applyNoteParagraph(NoteRef node) throws Exception {
    ParagraphProperties myBag = node.getDocument().getStyles().getParagraphProperties().deepClone();
    myBag.clearProperties();
    bottomSource.copyTo(myBag);
    paragraphHandler.apply(this, myBag);
    if (node.getCharacterStyle() != null) {
      dropStyled(myBag, node.getCharacterStyle().cloneParagraphProperties(1));
    }
    if (node.getParentParagraph() != null) {
      dropStyled(myBag, node.getParentParagraph().getRunStyle().cloneParagraphProperties(1));
    }
    node.getParagraphHolder().setBase((ParagraphProperties)node.getParagraphHolder().getDeclared());
    // remember the node for flushPending
    NodeLists.add(nodeList, node);
    node.setParagraphProperties(myBag, 64);
    node.commitParagraphProperties(myBag);
  }

  /// This method drops from the table style's computed attributes those that the node's styles
  /// set: a paragraph's style and a run's character style outrank the table style, as in the
  /// layers of ElementNode.fillAttributes and fillStyles.
  private static void dropStyled(AttributeBag computed, AttributeBag styled) {
    for (int i = 0; i < styled.getCount(); i++) {
      computed.remove(styled.getKeyAt(i));
    }
  }

  /// This method reads the side, span and corner flags from the given value. The side flags are
  /// only kept when the matching cell rule exists.
  private void applyFlags(int flags) {
    hasLeftFlag = (flags & 0x20) != 0;
    hasRightFlag = (flags & 0x40) != 0;
    hasTopFlag = (flags & 0x80) != 0;
    hasBottomFlag = (flags & 0x100) != 0;
    // The span flags need a positive count, because the group and alignment checks divide by it.
    hasColumnSpan = (flags & 0x200) != 0 && columnCount > 0;
    hasRowSpan = (flags & 0x400) != 0 && rowCount > 0;
    // corners need both of their sides
    topLeftFlag = hasLeftFlag && hasTopFlag;
    bottomLeftFlag = hasLeftFlag && hasBottomFlag;
    topRightFlag = hasRightFlag && hasTopFlag;
    bottomRightFlag = hasRightFlag && hasBottomFlag;
    // cellSlots must be filled before this point; the side flags survive only when the cell rule
    // of slots 6, 8, 5 and 7 exists.
    hasLeftFlag &= cellAt(6) != null;
    hasRightFlag &= cellAt(8) != null;
    hasTopFlag &= cellAt(5) != null;
    hasBottomFlag &= cellAt(7) != null;
  }

  /// This method handles a note node by applying the paragraph properties.
  @Override
  public int visitNoteRef(NoteRef node) throws Exception {
    applyNoteParagraph(node);
    return 0;
  }

  // Query Methods
  ///////////////////////////

  /// This method returns true iff the top flag is set and the row is the first.
  boolean isTopEdge() {
    return (hasTopFlag && rowFirst);
  }

  /// This method returns true iff the bottom flag is set and the row is the last.
  boolean isBottomEdge() {
    return (hasBottomFlag && rowLast);
  }

  /// This method returns true iff the left flag is set and the cell is left occupied.
  boolean isLeftEdge() {
    return (hasLeftFlag && leftOccupied);
  }

  /// This method returns true iff the right flag is set and the cell is right occupied.
  boolean isRightEdge() {
    return (hasRightFlag && rightOccupied);
  }

  /// This method returns whether the column span flag is set and the cell is neither a left
  /// nor a right edge.
  boolean isColumnMiddle() {
    return (hasColumnSpan && !isLeftEdge() && !isRightEdge());
  }

  /// This method returns whether the row span flag is set and the row is neither a top
  /// nor a bottom edge.
  boolean isRowMiddle() {
    return (hasRowSpan && !isTopEdge() && !isBottomEdge());
  }

  /// This method returns whether the cell has a top-left corner.
  boolean isTopLeftCorner() {
    return (this.topLeftFlag && this.isLeftOccupied() && this.isRowFirst());
  }

  /// This method returns whether the cell has a bottom-left corner.
  boolean isBottomLeftCorner() {
    return (this.bottomLeftFlag && this.isLeftOccupied() && this.isRowLast());
  }

  /// This method returns whether the cell has a top-right corner.
  boolean isTopRightCorner() {
    return (this.topRightFlag && this.isRightOccupied() && this.isRowFirst());
  }

  /// This method returns whether the cell has a bottom-right corner.
  boolean isBottomRightCorner() {
    return (this.bottomRightFlag && this.isRightOccupied() && this.isRowLast());
  }

  /// This method returns true iff the current row is the first row.
  boolean isRowFirst() {
    return rowFirst;
  }

  /// This method returns true iff the current row is the last row.
  boolean isRowLast() {
    return rowLast;
  }

  boolean isLeftOccupied() {
    return leftOccupied;
  }

  boolean isRightOccupied() {
    return rightOccupied;
  }

  /// This method returns true iff the current cell is the beginning of a column group.
  boolean isColumnGroupStart() {
    return columnGroupStart;
  }

  /// This method returns true iff the current cell is the end of a column group.
  boolean isColumnGroupEnd() {
    return columnGroupEnd;
  }

  /// This method returns true iff the current row is the beginning of a row group.
  boolean isRowGroupStart() {
    return rowGroupStart;
  }

  /// This method returns true iff the current row is the end of a row group.
  boolean isRowGroupEnd() {
    return rowGroupEnd;
  }

  /// The cell index, one less when the left flag is set.
  private int leftIndex() {
    // The left flag shifts the index down by one, so the first cell gives -1.
    return (hasLeftFlag) ? (cellIndex - 1) : cellIndex;
  }

  /// The row index, one less when the top flag is set.
  private int topIndex() {
    return (hasTopFlag) ? (rowIndex - 1) : rowIndex;
  }

  /// Get the cell column alignment.
  int columnAlignment() {
    // Odd column groups give 3 and even ones give 1; for example, index 4 with 2 columns is group
    // 2, which gives 1.
    return Strings.isOdd((long)(leftIndex() / columnCount)) ? 3 : 1;
  }

  /// Get the cell row alignment.
  int rowAlignment() {
    // Division by rowCount requires it to be nonzero.
    return Strings.isOdd((long)(topIndex() / rowCount)) ? 4 : 2;
  }

  /// This method returns the number of columns of the table style.
  int columns() {
    return columnCount;
  }

  /// This method returns the number of rows of the table style.
  int rows() {
    return rowCount;
  }

  /// This method returns the cell rule at the given index.
  CellRule cellAt(int i) {
    return cellSlots[i];
  }
}
