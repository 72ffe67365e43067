/*
 * Builds a node tree from a stream of parse callbacks. Each begin call links a new container under
 * the current node and makes it current (appendNode). Each end call checks the current node's
 * type, throwing IllegalStateException on a mismatch, and then moves to the parent
 * (advanceCursor). Field markers are kept on a separate stack so that separators and ends can be
 * matched to their start, and nodes the current node cannot hold wait in a queue for the next
 * paragraph. Tables are split by row format and normalized when they end, and recorded field codes
 * and style content are applied after finishDocument.
 */
package com.calnodor.layout;

import util.Casts;
import app.stream.DateTimeValue;
import util.Lists;
import app.stream.MessageFormat;
import app.stream.NodeStack;
import util.StyleTypes;
import app.stream.Strings;
import util.Texts;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DocumentReader implements DocumentHandler {

  /**
   * The root of the tree, and the owner passed to every node created here.
   */
  private DocumentBase document;
  /**
   * Open field markers in nesting order: a FieldBegin, possibly followed by its FieldResult.
   * fieldEnd pops them, and getFontName and getStackOffset read them.
   */
  private NodeStack stack = new NodeStack();
  /**
   * The insertion point. Leaves are linked under it, begin calls descend into the new container,
   * and end calls move to its parent.
   */
  private NodeList2 currentNode;
  /**
   * The insertion point saved by beginTable and restored by endTable. Only one level is kept.
   */
  private NodeList2 savedNode;
  /**
   * Children that the current node could not contain (appendOrQueue). flushPendingNodes moves them
   * into the next paragraph it reaches.
   */
  private ArrayList pendingNodes = new ArrayList();
  /**
   * The drawing given to beginTable, kept only when it has a warp. While it is set, findOwnerTable
   * returns it for every field; endTable then empties it and clears this field.
   */
  private AutoShape activeTable;
  /**
   * Supplies the error sink and is passed on to FieldShapeHandler.
   */
  private ParseSettings context;
  private int sectionKind;
  /**
   * Maps each FieldBegin to its code, kept only for codes that Strings.hasText accepts.
   * getFontName reads it, and applyFieldInstructions writes the codes back after finishing.
   */
  private HashMap fieldInstructions = new HashMap();
  // Nodes recorded by addStyleDefinition and the styles created for them.
  private ArrayList tableCells = new ArrayList();
  /**
   * Parallel to tableCells: the style at index i belongs to the node recorded at index i.
   */
  private ArrayList tableCellProps = new ArrayList();

  DocumentReader(DocumentBase document, int sectionKind, ParseSettings settings) {
    this.document = document;
    this.sectionKind = sectionKind;
    currentNode = document;
    context = settings;
  }

  /**
   * Begins the document: the document itself is the insertion point.
   */
  @Override
  public void beginDocument() {
    currentNode = document;
  }

  /**
   * The code recorded for the innermost open field (beginField), else the name of its field type;
   * null when no field is open.
   */
  @Override
  public String getFontName() {
    // Scans from the top of the stack down, so the innermost FieldBegin wins and any FieldResult
    // above it is skipped.
    for (int i = stack.count() - 1; i >= 0; i--) {
      Object node = stack.get(i);
      if (node instanceof FieldBegin) {
        String code = (String) fieldInstructions.get(node);
        return code != null ? code : FieldTypeNames.getName(((FieldBegin) node).getFieldType());
      }
    }
    return null;
  }

  @Override
  public void finalizeElements() throws Exception {

    // The rule collection is validated as a whole before each rule runs its second pass.
    Validator.validate(document.getRules());
    for (RuleItem t : document.getRules()) {
      t.finalizeSecondPass();
    }
  }

  @Override
  public void finishDocument(boolean text) throws Exception {
    // Finishing comes first, then field codes are written back, and only for a document of node
    // type 29 is the recorded content moved under its styles.
    document.finish(text);
    applyFieldInstructions();

    if (document.getNodeType() == 29) {
      linkTableCells();
    }
  }

  /**
   * Begins a section
   */
  @Override
  public void addShapeAnchor(MarkerData anchor) {
    // The ParagraphMarker becomes current; endSection expects node type 2 when it closes it.
    ParagraphMarker section = new ParagraphMarker(document, anchor);
    appendNode(section);
  }

  /**
   * Ends a section
   */
  @Override
  public void endSection() {
    // Only a current node of type 2, the marker opened by addShapeAnchor, may be closed here;
    // anything left open inside it makes this throw.
    if (currentNode.getNodeType() != 2) {
      throw new IllegalStateException("End of section is out of sync.");
    }
    advanceCursor();
  }

  @Override
  public void beginSection() {
    ParagraphHolder good = new ParagraphHolder(document);
    appendNode(good);
  }

  @Override
  public void endHeaderStory() {
    // closeStory unwinds any table parts down to the story, and the advance then leaves the story
    // itself.
    closeStory(3);
    advanceCursor();
  }

  @Override
  public void addSectionBreak(int kind) {
    appendNode(new BorderSide(document, kind));
  }

  @Override
  public void endCommentStory() {
    closeStory(4);
    advanceCursor();
  }

  /**
   * Unwinds to the story of the given kind without leaving it. If the story is already current,
   * kinds 4 and 18 only have their trailing paragraph tidied. An open cell or row is deleted with
   * a report, and an open table is stepped out of. Each of these branches ends at the table's
   * parent, so only one table level is unwound. Any other node type throws.
   */
  private void closeStory(int storyKind) {
    if (currentNode.getNodeType() == storyKind) {
      switch (storyKind) {
        case 4:
        case 18:
          mergeTrailingParagraph(currentNode);
          break;
      }
    }
    else if (currentNode.getNodeType() == 7) {
      // Leave the open cell
      advanceCursor();
      FieldNode row = (FieldNode)currentNode;
      advanceCursor(); // Skip row
      report(16777216, "EndStory occurred in a cell, row will be deleted.");
      row.remove();
      // The remaining rows are regrouped by format, splitting the table where they differ.
      mergeAdjacentTables((Table)currentNode);
      // Just skip to the parent
      advanceCursor();
    }
    else if (currentNode.getNodeType() == 6) {
      FieldNode row = (FieldNode)currentNode;
      advanceCursor(); // Skip row
      // We have open row and story ends. Remove row
      report(16777216, "EndStory occurred in row, row will be deleted.");
      row.remove();
      // Just skip to the parent
      advanceCursor();
    }
    else if (currentNode.getNodeType() == 5) {
      // OK, just skip
      advanceCursor();
    }
    else {
      throw new IllegalStateException("End of story is out of sync.");
    }
  }

  /**
   * Begin a footnote separator block
   * @param type Footnote separator type
   */
  @Override
  public void beginFootnoteSeparator(int type) {
    // The separator node is stored in the document's stack state under its type and made current
    // without being linked into the tree. That is why endFootnoteSeparator returns to the document
    // directly instead of to a parent.
    if (currentNode != document) {
      throw new IllegalStateException("Footnote separators are expected to be processed at the document level.");
    }

    IndexedNode2 current = new IndexedNode2(document, type);
    document.getStackState().put(type, current);
    currentNode = current;
  }

  /**
   * End footnote separator block
   */
  @Override
  public void endFootnoteSeparator() {

    mergeTrailingParagraph(currentNode);
    // Return to the document level
    currentNode = document;
  }

  /**
   * Tidies the last child when it is a paragraph (type 8). An empty one is removed, and a
   * non-empty one that follows another paragraph has its children moved into that paragraph before
   * it is removed. The parent must have a last child, because it is dereferenced without a null
   * check.
   */
  private static void mergeTrailingParagraph(NodeList2 parent) {
    ContainerNode child = parent.getLastChild();
    if (child.getNodeType() == 8) {
      ElementNode src = (ElementNode)child;
      if (!src.hasChildren()) {
        src.remove();
      }
      else {
        ContainerNode prev = src.getPreviousSibling();
        if (prev != null && prev.getNodeType() == 8) {
          ElementNode dest = (ElementNode)prev;
          // Each pass moves the current first child, which keeps the order and empties src so the
          // loop ends.
          while (src.hasChildren()) {
            dest.appendChild(src.getFirstChild());
          }
          src.remove();
        }
      }
    }
  }

  /**
   * Begins a paragraph
   */
  @Override
  public void beginParagraph() {
    appendNode(new ElementNode(document));
  }

  /**
   * Ends a paragraph
   */
  @Override
  public void endParagraph(CharProperties props, ParagraphProperties cursor) throws Exception {
    // Smart tags still open at the paragraph mark are closed one by one, each with a report, until
    // the paragraph is current again.
    while (currentNode.getNodeType() == 27) {
      // Bad smart tag hierarchy. Try to ignore.
      report(16777216,
             MessageFormat.format("Smart tag '{0}' ends after paragraph mark.",
                       new Object[]{((ElementNode2)currentNode).getElement()}));
      endSmartTag();
    }

    if (currentNode.getNodeType() != 8) {
      throw new IllegalStateException("End of paragraph is out of sync.");
    }

    ElementNode par = (ElementNode)currentNode;
    par.setAttributes(props);
    // A list beyond the document's list count is reset to 0 (no list).
    if(par.getParagraphFormat().getIndentLeft() > par.getDocument().getLists().getCount())
    {
      par.getParagraphFormat().setIndentLeft(0);
    }
    par.setMarkProperties(cursor.deepClone());

    Validator.validate(par);
    // When a paragraph flagged for recalculation also carries a paragraph revision, the revision's
    // formatting is validated as character properties.
    if (par.needsRecalc() && par.getParagraphFormat().getRevision() != null) {
      Validator.validate((CharProperties)par.getParagraphFormat().getRevision().getFormatting());
    }
    advanceCursor();
  }

  /**
   * Inserts a text leaf
   */
  @Override
  public void insertText(String text, ParagraphProperties cursor) {
    // Leaves are linked without moving the insertion point.
    NoteRef leaf = new NoteRef(document, text, cursor);
    currentNode.linkAsLastChild(leaf);
  }

  @Override
  public void insertChar(char ch, ParagraphProperties cursor) throws Exception {
    // A '\0' is expanded into the nodes from SpecialCharExpander; any other character becomes a
    // single CharShape.
    if (!handleSpecialChar(ch, cursor)) {
      CharShape leaf = new CharShape(document, ch, cursor);
      currentNode.linkAsLastChild(leaf);
    }
  }

  private boolean handleSpecialChar(char ch, ParagraphProperties cursor) throws Exception {
    // Only '\0' is handled, because the switch has no other case.
    boolean handled = false;
    switch (ch) {
      case '\0':
        ContainerNode[] chars = SpecialCharExpander.expand(document, cursor);
        for(int i = 0; i < chars.length; i++) {
          currentNode.linkAsLastChild(chars[i]);
        }
        handled = true;


    }
    return handled;
  }

  @Override
  public void insertSymbol(FieldState cs, ParagraphProperties cursor) {
    FormField node = new FormField(document, cs, cursor);
    currentNode.linkAsLastChild(node);
  }

  /**
   * Begins a field marker
   */
  @Override
  public void beginField(ParagraphProperties cursor, int type, String fieldCode) {
    // The start marker is linked as a leaf and pushed onto the stack. A code that Strings.hasText
    // rejects is not stored, so getFontName falls back to the type's name.
    FieldBegin begin = new FieldBegin(document, cursor, type);
    currentNode.linkAsLastChild(begin);
    // Push to the stack
    stack.push(begin);

    if (Strings.hasText(fieldCode)) {
      fieldInstructions.put(begin, fieldCode);
    }
  }

  /**
   * Adds field separator marker
   */
  @Override
  public void fieldSeparator(ParagraphProperties cursor, SeparatorInfo data) {
    FieldResult node = new FieldResult(document, cursor, 0, data);
    // The separator is accepted only directly above a start (type 22). A second separator, or one
    // with no field start, is reported and dropped.
    if (!stackTopIs(22)) {
      report(16777216, "Invalid field separator without field start occurred.");
      return;
    }
    currentNode.linkAsLastChild(node);
    stack.push(node);
  }

  /**
   * Ends current field
   */
  @Override
  public void fieldEnd(ParagraphProperties cursor, boolean error, boolean locked, boolean dirty) throws Exception {
    // The end marker is always linked first. createFieldState then pops the matching separator and
    // start, and with no start the range's nodes are removed.
    LineElement end = new LineElement(document, cursor, 0, false);
    end.setLocked(locked);
    end.setHasError(error);
    end.setDirty(dirty);
    currentNode.linkAsLastChild(end);
    FieldRange state = createFieldState(end);

    // No field start on the stack
    if (state.getStart() == null) {
      state.removeNodes();
    } 
    else {
      // The type parsed from the code replaces the start's type only when it is nonzero and
      // differs, and that case is warned about. For example, a start of type 5 with a code parsing
      // to 7 gives 7 plus a warning, while a code parsing to 0 keeps 5. A final type of 1 becomes
      // 0.
      int type = FieldTypeNames.parseType(state.getCode());
      if (type == 0 || type == state.getStart().getFieldType()) {
        type = state.getStart().getFieldType();
      }
      else {
         WarningReporter.warn(getErrorSink(), 11, "Invalid field type specified while reading DOC file.", new Object[0]);
      }

      if (type == 1) {
        type = 0;
      }

      // Types whose result kind is 2 need a separator, so a missing one is inserted just before
      // the end marker. Both markers sit in the current node.
      if (state.getSeparator() == null && FieldTypeNames.getResultKind(type) == 2) {
        // Insert a missing separator before the field end
        state.setSeparator(new FieldResult(document, cursor.deepClone(), type));
        currentNode.insertBefore(state.getSeparator(), state.getEnd());
      }
      state.setType(type);
      state.syncFlags();
      state.getEnd().setHighlighted(state.getSeparator() != null);
      // The owner is looked up after any separator is inserted, so an inserted separator is used
      // to find the shape next to it.
      AutoShape table = findOwnerTable(state.getSeparator());

      FieldShapeHandler.handleFieldCode(state, table, context);

      // A shape of type 201 has attribute flag 508 cleared after the field code has been handled.
      if (table != null && table.getType() == 201) {
        table.getAttributes().setFlag(508, false);
      }
    }
  }

  private FieldRange createFieldState(LineElement end) {
    // Pops at most one separator (type 23) and then at most one start (type 22). A field with no
    // separator still finds its start, while a separator with no start below it leaves the start
    // null.
    FieldRange state = new FieldRange();
    state.setEnd(end);

    if (stackTopIs(23)) {
      state.setSeparator((FieldResult)stack.pop());
    }
    if (stackTopIs(22)) {
      state.setStart((FieldBegin)stack.pop());
    }
    return state;
  }

  private boolean stackTopIs(int type) {
    // An empty stack answers false, so callers need no count check.
    if (stack.count() == 0) {
      return false;
    }
    return ((ContainerNode)stack.peek()).getNodeType() == type;
  }

  /**
   * An open table-like drawing takes precedence. Otherwise the owner is the first non-text sibling
   * after the separator, or null when that sibling is not a shape.
   */
  private AutoShape findOwnerTable(FieldResult containingRange)
  {
    if(activeTable != null)
    {
      return activeTable;
    }
    else if(containingRange == null)
    {
      return null;
    }
    
    ContainerNode next = containingRange.getNextSibling();
    // Skip text data if any
    while (next != null && NodeUtil.isTextLike(next)) {
      next = next.getNextSibling();
    }
    return Casts.tryCast(next, AutoShape.class);
  }

  /**
   * Inserts a shape object
   */
  @Override
  public void insertShape(Node2 shape) {
    // Shapes that are not of the null kind and are document-level go into the document's lists
    // instead of the tree.
    if (!shape.isNullKind() && shape.isDocumentLevel()) {
      document.getLists().add(shape);
    }
    else {
      currentNode.linkAsLastChild(shape);
    }
  }

  /**
   * The Data stream block at a form field's data character (Chart): the FFDATA after the 68-byte
   * header (64 bytes once its length is read) gives the form field's state.
   */
  @Override
  public void writeChart(Chart chart, ParagraphProperties cursor) {
    byte[] data = chart.getData();
    // Skips min(64, length) bytes, so data shorter than 64 bytes gives an empty array rather than
    // an exception. A null state inserts nothing.
    FieldState state = BinaryFormFieldReader.read(java.util.Arrays.copyOfRange(data, Math.min(64, data.length), data.length));
    if (state != null) {
      insertSymbol(state, cursor);
    }
  }

  @Override
  public void beginTable(AutoShape drawing) {
    // The drawing becomes current without being linked; endTable restores the saved node instead
    // of moving to a parent.
    savedNode = currentNode;
    currentNode = drawing;
    if (drawing.hasWarp()) {
      activeTable = drawing;
    }
  }

  @Override
  public void endTable(AutoShape drawing) {
    // closeStory(18) tidies the drawing's trailing paragraph when it is current, and only after
    // that is the saved insertion point restored.
    closeStory(18);
    currentNode = savedNode;
    savedNode = null;
    if (activeTable != null) {
      activeTable.removeAllChildren();

      // A warped drawing with no text-path text after its children are removed gets group id 75.
      if (activeTable.hasWarp() && !Strings.hasText(activeTable.getTextPathText())) {
        activeTable.setGroupId(75);
      }
      activeTable = null;
    }
  }

  /**
   * Begins a footnote.
   */
  @Override
  public void beginAnnotation(int storyKind, boolean numAsIndex, String num, ParagraphProperties cursor) {
    // The footnote becomes current; endFootnote requires node type 20 to close it.
    Footnote fn = new Footnote(document, storyKind, numAsIndex, num, cursor);
    appendNode(fn);
  }

  @Override
  public void endFootnote() {
    if (currentNode.getNodeType() != 20) {
      throw new IllegalStateException("End of footnote is out of sync.");
    }
    advanceCursor();
  }

  @Override
  public void beginHyperlink(int annotType, String title, String author, DateTimeValue created, ParagraphProperties cursor) {
    // The annotation becomes current like any container, so the content that follows is nested
    // inside it.
    DocumentInfo annot = new DocumentInfo(document, cursor);
    annot.setId(annotType);
    annot.setInitial(title);
    annot.setAuthor(author);
    annot.setDateTime(created);
    appendNode(annot);
  }

  @Override
  public void closeOpenCells() {
    // Close open rows, cells and tables up to the enclosing node of type 19
    while (currentNode.getNodeType() != 19) {
      // A row still without properties gets Config.createDefault before it is left, and a cell
      // without state gets new CellProperties. After the loop, the type 19 node itself is left
      // too.
      if (currentNode.getNodeType() == 6) {
        FieldNode row = (FieldNode)currentNode;
        if (row.getProps() == null) {
          row.setProps(Config.createDefault());
        }
        advanceCursor();
        continue;
      }
      if (currentNode.getNodeType() == 7) {
        TableCell cell = (TableCell)currentNode;
        if (cell.getState() == null) {
          cell.setState(new CellProperties());
        }
        advanceCursor();
        continue;
      }
      if (currentNode.getNodeType() == 5) {
        advanceCursor();
        continue;
      }
      throw new IllegalStateException("End of cells is out of sync.");
    }
    advanceCursor();
  }

  @Override
  public void beginListFormat(int index) {
    // List entries are linked only where the current node accepts them; otherwise they wait for a
    // paragraph.
    appendOrQueue(new PaddingEffect(document, index));
  }

  @Override
  public void beginListOverride(int index) {
    appendOrQueue(new CommentStart(document, index));
  }

  @Override
  public void addSettingInt(String name, int value) {
    // A setting named _PictureBullets is dropped, and all others are placed or queued.
    if (!"_PictureBullets".equals(name)) {
      appendOrQueue(new NamedShapeOption(document, name, value));
    }
  }

  @Override
  public void addSettingString(String value) {
    // The comparison here is made against the value itself.
    if (!"_PictureBullets".equals(value)) {
      appendOrQueue(new NamedFieldNode(document, value));
    }
  }

  @Override
  public void addBookmark(NamedRangeNode bm) {
    // The node is attached to this document before it is placed or queued.
    bm.setDocument(document);
    appendOrQueue(bm);
  }

  @Override
  public void addIndexedNode(IndexedNode n) {
    n.setDocument(document);
    appendOrQueue(n);
  }

  /// Add style definitions.
  @Override
  public void addStyleDefinition(String style, String name) {
    Section part = Casts.tryCast(document, Section.class);
    // The style is not attached here. linkTableCells appends it to its document later, together
    // with the insertion point recorded now.
    NamedStyle styleNode = new NamedStyle(part);
    styleNode.setName(style);
    styleNode.setStyle(name);

    // Category and type are fixed values, and the sort index comes from StyleTypes.fromName
    // applied to the style text.
    styleNode.setCategory("General");
    styleNode.setType(1);
    styleNode.setSortIndex(StyleTypes.fromName(style));
    // Temporary store style and current node to properly configure it later
    Lists.add(tableCells, currentNode);
    Lists.add(tableCellProps, styleNode);
  }

  @Override
  public void beginTableNode() {
    appendNode(new Table(document));
  }

  @Override
  public void endTableNode() {
    // The loop below starts at the current table and steps through the following sibling tables,
    // while currentNode stays on the first one. Each table runs through row defaults, cell
    // offsets, the grid, and cell defaults in that order, and cell defaults are skipped when the
    // first row carries 4005.
    if (currentNode.getNodeType() != 5) {
      throw new IllegalStateException("End of table is out of sync.");
    }
    mergeAdjacentTables((Table)currentNode);
    // The rows of another format went into new tables after this one (mergeAdjacentTables): each is finished alike.
    for (ContainerNode part = currentNode; part instanceof Table; part = part.getNextSibling()) {
      Table table = (Table)part;
      applyRowDefaults(table);
      if (hasCellOffsets(table)) {
        normalizeCellOffsets(table);
      }
      // The table's grid: a column between each two cell boundaries of its rows.
      new CellWidthGrid(table).applyTo(table);
      if (table.getFirstRow() != null && !table.getFirstRow().getProps().contains(4005)) {
        applyCellDefaults(table);
      }
    }
    // Leaves the first table, the node this call found current.
    advanceCursor();
  }

  private static void applyCellDefaults(Table tableNode) {
    // Rows without 4020 get left padding 0 and, when the table is not under a section, their left
    // indent lowered by 108 (720 becomes 612). Rows without 4320 get right padding 0.
    for (FieldNode row : tableNode.getRows()) {
      if (!row.getProps().contains(4020)) {
        row.getProps().setLeftPadding(0);
        if (!tableNode.isUnderSection()) {
          row.getProps().setLeftIndent(row.getProps().getLeftIndent() - 108);
        }
      }

      if (!row.getProps().contains(4320)) {
        row.getProps().setRightPadding(0);
      }
    }
  }

  private static boolean hasCellOffsets(Table tableNode) {
    if (tableNode.getRows().size() == 0) {
      // No information available in this case, consider nothing to be done actually
      return false;
    }
    // Only the first row's 5102 decides this, but normalizeCellOffsets then reads 5102 from every
    // row and casts it to int.
    return tableNode.getRows().getRow(0).getProps().contains(5102);
  }

  /// Normalizes table indentation and right boundary values.
  private void normalizeCellOffsets(Table tableNode) {
    // Finds the row with the smallest 5102 offset, taking the first one on a tie.
    FieldNode narrow = tableNode.getRows().getRow(0);
    int leftPadding = (int)narrow.getProps().get(5102);
    for (FieldNode row : tableNode.getRows()) {
      int rowOffset = (int)row.getProps().get(5102);
      if (rowOffset < leftPadding) {
        leftPadding = rowOffset;
        narrow = row;
      }
    }
    int rightPadding = narrow.getFirstCell() != null && narrow.getFirstCell().getState().contains(
                         3090) ? narrow.getFirstCell().getState().getPadding() : narrow.getProps().getCellPadding();
    // Together with the next loop, this sets the left indent of rows without 4340 to the smallest
    // offset plus the row's own first-cell margin. For example, a minimum offset of 200 with a row
    // margin of 108 gives 200+108-108+108 = 308.
    rightPadding += (int)narrow.getProps().get(5102);
    // Now normalize indent in all rows
    for (FieldNode item : tableNode.getRows()) {
      Config kn = item.getProps();
      // Each row is shifted by how far its offset exceeds the minimum. For offsets 300 and 200,
      // the first row shifts by 100 and the second not at all.
      int indent = (int)kn.get(5102) - leftPadding;
      if (indent != 0) {
        kn.shiftIndent(indent);
      }

      if (!kn.contains(4340)) {
        // With the row's own first cell margin, which PieceLister.build takes off its first cell boundary.
        kn.setLeftIndent(rightPadding - firstCellMargin(narrow) + firstCellMargin(item));
      }
      kn.remove(5102);
    }

    // When the section kind is 0xC1, flag 944 is cleared on every type-18 descendant of the table.
    if (sectionKind == 0xC1) {
      Iterator cells = tableNode.getChildNodes(18, true).iterator();
      while (cells.hasNext()) {
        ((Node2)cells.next()).getAttributes().setFlag(944, false);

      }
    }
  }

  /** The left margin of the row's first cell: its own (3090), else the row's. */
  private static int firstCellMargin(FieldNode row) {
    return row.getFirstCell() != null && row.getFirstCell().getState().contains(3090)
        ? row.getFirstCell().getState().getPadding() : row.getProps().getCellPadding();
  }

  private static void applyRowDefaults(Table tableNode) {
    // When the first row has a 4020 (or 4320) value, each row lacking it gets left (or right)
    // padding 108. The first row has its own value and is not changed.
    if (tableNode.getFirstRow() != null) {
      Config kn = tableNode.getRows().getRow(0).getProps();
      Object align = kn.get(4020);
      Object width = kn.get(4320);

      for (FieldNode r : tableNode.getRows()) {
        Config kn2 = r.getProps();
        if (align != null && kn2.get(4020) == null) {
          kn2.setLeftPadding(108);
        }

        if (width != null && kn2.get(4320) == null) {
          kn2.setRightPadding(108);
        }
      }
    }
  }

  /**
   * Splits rather than merges. At the first row that cannot follow its predecessor, because of a
   * different format, incompatible first paragraphs or a different nesting level, that row and all
   * later ones move to a new table. The walk resumes there, so rows A A B B A become three tables:
   * AA, BB and A.
   */
  private static void mergeAdjacentTables(Table tableNode) {
    FieldNode prev = null;
    FieldNode row = tableNode.getFirstRow();
    while (row != null) {
      if (prev == null || (canMergeRows(prev, row) && prev.getProps().getNestingLevel() == row.getProps().getNestingLevel())) {
        prev = row;
        row = row.getNextRow();
      } 
      else {
        Table split = splitTableAtRow(row);
        row = split.getFirstRow();
        prev = null;
      }
    }
  }

  private static boolean canMergeRows(FieldNode row1, FieldNode row2) {
    // Formats must match. For rows that are not bidi, the first type-8 descendants must also be
    // compatible when both exist; bidi rows, or rows missing a paragraph, pass on format alone.
    if (!row1.getProps().hasSameFormat(row2.getProps())) {
      return false;
    }

    if (!row1.getProps().isBidi()) {
      ElementNode p1 = (ElementNode)row1.getChild(8, 0, true);
      ElementNode p2 = (ElementNode)row2.getChild(8, 0, true);
      if (p1 != null && p2 != null) {
        return p1.isCompatibleWith(p2);
      }
    }
    return true;
  }

  private static Table splitTableAtRow(FieldNode row) {
    Table table = row.getParentTable();
    // The new table goes right after the original in the same parent and takes the row and every
    // sibling after it, in order.
    Table idx = new Table(table.getDocument());
    table.getParentNode().insertAfter(idx, table);

    ContainerNode child = row;
    while (child != null) {
      // The next sibling is read before the node is moved, because the loop continues from it.
      ContainerNode next = child.getNextSibling();
      child.remove();
      idx.linkAsLastChild(child);
      child = next;
    }
    return idx;
  }

  /**
   * Begins a table row
   */
  @Override
  public void beginRow() {
    // The row starts with null properties; endRow or closeOpenCells supplies them.
    appendNode(new FieldNode(document, null));
  }

  /**
   * Ends a table row
   */
  @Override
  public void endRow(Config props) {
    if (currentNode.getNodeType() != 6) {
      throw new IllegalStateException("End of row is out of sync.");
    }
    FieldNode currentRow = (FieldNode)currentNode;

    // A row whose properties have no cell list is removed after the cursor leaves it. Otherwise
    // the later steps depend on their order: they need the row properties first, then the cells'
    // properties assigned by position, before revisions, formatting, validation, paragraph cleanup
    // and the style update.
    if (props.getCellList() != null) {
      currentRow.setProps(props);

      assignCellProperties(currentRow);

      syncCellPropertyChanges(currentRow);

      currentRow.getProps().applyCellFormat();

      Validator.validate(currentRow.getProps());

      ensureCellParagraphs(currentRow);
      currentRow.updateStyle();

      if (currentRow.getProps().isBidi()) {
        currentRow.commitChildren();
      }
      advanceCursor();
    }
    else {
      advanceCursor();
      currentRow.remove();
    }
  }

  private void ensureCellParagraphs(FieldNode currentRow) {
    // Only cells of kind 2 change. A single paragraph is emptied, other content is replaced by one
    // new empty paragraph, and an empty cell stays empty.
    for(TableCell cell: currentRow.getRanges()) {
      if (cell.getState().getKind() == 2) {
        if (cell.getContent().size() == 1 && cell.getContent().get(0).getNodeType() == 8) {
          ElementNode paragraph = (ElementNode)cell.getContent().get(0);
          if (paragraph.hasChildren()) {
            paragraph.getContent().clear();
          }
        }
        else {
          if (cell.hasChildren()) {
            cell.getContent().clear();
            cell.appendChild(new ElementNode(document));
          }
        }
      }
    }
  }

  private static void assignCellProperties(FieldNode row) {
    CellList cells = row.getProps().getCellList();
    TableCell cell = row.getFirstCell();
    int index = 0;
    // Cells and cell properties are paired by position. With 4 cells and 3 properties, the fourth
    // cell and everything after it are removed from that point with a null end; properties with no
    // cell stay unused.
    while (cell != null && index < cells.size()) {
      cell.setState(cells.getCell(index));
      cell = cell.getNextCell();
      index++;
    }
    // Remove all rest cells if any
    if (cell != null) {
      RangeRemover.removeRange(cell, null);
    }
  }

  /// <summary>
  /// Copies the row's cell property revision onto each cell.
  /// </summary>
  private static void syncCellPropertyChanges(FieldNode row) {
    if (!row.getProps().hasRevision()) {
      return;
    }

    FormatRevision rowProps = row.getProps().getRevision();
    CellList list = ((Config)rowProps.getFormatting()).getCellList();
    if (list == null) {
      // A row revision that has no cell list is dropped from the row instead of being copied.
      row.getProps().remove(AttributeBag.FORMAT_REVISION);
      return;
    }

    TableCell cell = row.getFirstCell();
    int index = 0;
    while (cell != null) {
      CellProperties cellProps = list.getCell(index);
      // Each cell gets its own FormatRevision with the row revision's info and its own cell
      // properties at the same index.
      FormatRevision cellRevision = new FormatRevision(rowProps.getInfo(), cellProps);
      cell.getState().setRevision(cellRevision);

      cell = cell.getNextCell();
      index++;
    }

    // The check runs after all cells have been updated, so a mismatch throws with the revisions
    // already set.
    if (index != list.size()) {
      // Invalid situation, must never occur
      throw new IllegalStateException("Number of cells does not match the number of cells properties.");
    }
  }

  /// <summary>
  /// Moves the content from each recorded node up to the next one into a copy
  /// of its section that is appended to the matching style.
  /// </summary>
  private void linkTableCells() throws Exception {
     int i = 0;
     while (i < tableCells.size()) {
        // Each recorded node is lifted to its ancestor just below a type 3 node. The range ends at
        // the next recorded ancestor, or runs to the end (null) for the last entry.
        ContainerNode startCell = findTableStart((ContainerNode)tableCells.get(i));
        ContainerNode afterEndCell = null;
        if (i != tableCells.size() - 1) {
           afterEndCell = findTableStart((ContainerNode)tableCells.get(i + 1));
        }

        NamedStyle style = (NamedStyle)tableCellProps.get(i);
        style.getDocument().appendChild(style);
        // A shallow clone of the enclosing type 2 node receives a new ParagraphHolder and the
        // moved content, and is then placed under the style.
        ParagraphMarker mappedSection = (ParagraphMarker)((ParagraphMarker)startCell.getAncestorByType(2)).cloneNode(false); 
        mappedSection.appendChild(new ParagraphHolder(style.getDocument()));
        mappedSection.buildChildMarkup().moveChildrenAndTrack(startCell, afterEndCell, null);

        style.appendChild(mappedSection);
        i++;
     }
     // After all entries have been moved, the document's first child is removed.
     document.getFirstChild().remove();
  }

  private static ContainerNode findTableStart(ContainerNode docStart) {
    ContainerNode startCell = docStart;
    // There is no stop at the root, so the node must lie somewhere under a type 3 node.
    while (startCell.getParentNode().getNodeType() != 3) {
      startCell = startCell.getParentNode();
    }
    return startCell;
  }

  /**
   * Begins a table cell
   */
  @Override
  public void beginCell() {
    // The cell starts with null state; endRow assigns it, or closeOpenCells supplies a default.
    appendNode(new TableCell(document, null));
  }

  /**
   * Ends a table cell
   */
  @Override
  public void endCell() {
    if (currentNode.getNodeType() != 7) {
      throw new IllegalStateException("End of cell is out of sync.");
    }
    advanceCursor();
  }

  /**
   * Begins smart tag
   */
  @Override
  public ElementNode2 beginSmartTag() {
    ElementNode2 elem = new ElementNode2(document);
    appendNode(elem);
    return elem;
  }

  /**
   * Ends smart tag
  */
  @Override
  public void endSmartTag() {
    // Returns quietly when no smart tag is current, so extra ends do no harm; endParagraph's loop
    // relies on this check.
    if (currentNode.getNodeType() != 27) {
      return;
    }
    advanceCursor();
  }

  @Override
  public void insertFileReference(FileReference x) {
    currentNode.linkAsLastChild(x);
  }

  /**
   * Gets a stack offset
   */
  @Override
  public int getStackOffset() {
    // The top entry is read as a BoxElement and its field type returned, or 0 when the stack is
    // empty.
    if (stack.count() > 0) {
      BoxElement holder = (BoxElement)stack.peek();
      return holder.getFieldType();

    }
    return 0;
  }

  /// <summary>
  /// Reports an error
  /// </summary>
  @Override
  public void report(int severity, String message) {
    // Messages are dropped when there is no error sink. Unlike getErrorSink, this requires a
    // non-null context.
    if (context.getErrorSink() != null) {
      CssError error = new CssError(severity, 11, message);
      context.getErrorSink().report(error);
    }
  }

  MessageSink getErrorSink() {
    return context != null ? context.getErrorSink() : null;
  }

  private void appendNode(NodeList2 node) {
    // Queued nodes are flushed after descending. When the new node is a paragraph, they land at
    // its start, before any content.
    currentNode.linkAsLastChild(node);
    currentNode = node;
    flushPendingNodes();
  }

  private void advanceCursor() {
    // The flush comes before leaving, so queued nodes go into the paragraph being closed or into
    // the current node's last paragraph.
    flushPendingNodes();
    currentNode = currentNode.getParentNode();
  }

  /// <summary>
  /// Appends the node to the current node, or queues it until a paragraph can take it.
  /// </summary>
  private void appendOrQueue(ContainerNode child) {
    // Nodes that can be linked now are linked in place; the rest keep their order in the queue.
    if (currentNode.canContain(child)) {
      currentNode.linkAsLastChild(child);
    }
    else {
      // Queued until a paragraph becomes available
      Lists.add(pendingNodes, child);
    }
  }

  private void flushPendingNodes() {
    if (pendingNodes.size() == 0) {
      return;
    }

    // The target is the current paragraph, or else the current node's last child. When that is not
    // an ElementNode, the queue is kept for a later flush.
    ContainerNode previous = currentNode.getNodeType() == 8 ? currentNode : currentNode.getLastChild();
    if (previous instanceof ElementNode) {
      for (Object item : pendingNodes) {
        ((ElementNode)previous).linkAsLastChild((ContainerNode)item);
      }
      pendingNodes.clear();
    }
  }

  private void applyFieldInstructions() throws Exception {
    if (fieldInstructions.size() == 0) {
      return;
    }

    // Only start markers found in the node map whose field type is 88 are changed. The stored code
    // replaces the first state's text when the two differ as paths.
    HashMap map = NodeMatcher2.mapNodes(document);
    Iterator it = fieldInstructions.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry item = (Map.Entry)it.next();
      FieldBegin marker = (FieldBegin)item.getKey();
      ContentBlock body = (ContentBlock)map.get(marker);
      if (body != null && marker.getFieldType() == 88) {
        String instruction = (String)item.getValue();
        String result = body.getState().get(0).getValue();
        if (!sameFilePath(result, instruction)) {
          body.getState().setText(0, instruction);
        }
      }
    }
  }

  private static boolean sameFilePath(String path1, String path2) {
    // Slashes become backslashes and both strings are normalized and lowercased before comparison,
    // so "C:/Docs/A.txt" and "c:\docs\a.txt" reach the same form.
    path1 = MessageFormat.replace(path1, '/', '\\');
    path1 = Texts.normalize(path1);
    path1 = path1.toLowerCase();

    path2 = MessageFormat.replace(path2, '/', '\\');
    path2 = Texts.normalize(path2);
    path2 = path2.toLowerCase();

    return MessageFormat.sameText(path1, path2);
  }
}
