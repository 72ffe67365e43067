/*
 * Steps a NodeCursor2 through a range and stops only at positions a caller must handle, reporting
 * each stop as a state from 0 to 6. State 0 is a character of a non-empty type-21 text node,
 * states 2 and 3 are type-8 and type-2 nodes, state 1 is any other reported node, and states 4 to
 * 6 mark field starts, separators and ends. Field nesting is tracked by two counters: nestingDepth
 * suppresses content stops, and fieldLevel decides which boundaries are reported and when the
 * handler runs. The optional handler both decides whether type-5 nodes are accepted while stepping
 * and receives each finished level-one field.
 */
package com.calnodor.layout;

import app.stream.NodeLookup;

// ------------------------------------------------------------------
// Moves through the content nodes and stops at the nodes the user of this
// class has to handle: characters of text nodes, other nodes, and field
// boundaries.
// ------------------------------------------------------------------
class TextRunIterator implements TextSource2 {
  /**
   * onSegment runs when a level-one field ends, and hasPending supplies the acceptance flag for
   * type-5 nodes during stepping.
   */
  private interface SegmentHandler {
    void onSegment(TextRunIterator iterator) throws Exception;

    boolean hasPending();
  }

  private TextRunIterator(ContentBlock document) {
    this(document, false);
  }

  // Runs through the content in the specified document. If isReadStart is set,
  // the iterator is already advanced once; otherwise, advance must be called
  // to move to the start.
  TextRunIterator(ContentBlock document, boolean isReadStart) {
    listener = new DocumentHandler(document);

    initCursor(document.getRange(0), isReadStart);
  }

  TextRunIterator(FieldInfo info, boolean isReadStart) {
    listener = new StructureHandler(info);

    // A complex field starts at level 1, so isTopLevel stays false until a type-24 node brings the
    // level back to 0. The level is set before initCursor, whose read-ahead advances already.
    if (info.isComplex())
      ++fieldLevel;

    initCursor(info.getRange(), isReadStart);
  }

  TextRunIterator(FieldBegin begin, BoxElement end, boolean isReadStart) {
    listener = null;

    // No handler is set, so type-5 nodes are never accepted and no field end is reported. The
    // range excludes both begin and end.
    initCursor(new ElementCollection(begin, false, end, false), isReadStart);
  }

  private void initCursor(ElementCollection range, boolean isReadNext) {
    cursor = new NodeCursor2(range);

    if (isReadNext)
      advance();
  }

  /**
   * Characters are appended only in state 0, and only when the cursor is not at the end of the
   * node's text; all boundary and node states add nothing.
   */
  static String extractText(ContentBlock document) {
    TextRunIterator it = new TextRunIterator(document);
    StringBuilder sb = new StringBuilder();

    while (it.advance()) {
      switch (it.getState()) {
      case 0:
        if (!it.isAtEnd())
          sb.append(it.getChar());
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        // do nothing
        break;
      default:
        throw new IllegalArgumentException();
      }
    }

    return sb.toString();
  }

  // Moves to the next position that must be handled by the user of this class.
  @Override
  public boolean advance() {
    try {
      // A visible type-24 end at top level is reported twice: first as state 5, then on the next
      // call as state 6 without moving the cursor.
      if (isTopLevel() && this.state == 5 && currentNode().getNodeType() == 24) {
        this.state = 6;
        return true;
      }

      while (true) {
        // The flag is false only on a type-5 node when the handler is absent or has nothing
        // pending.
        boolean accept = currentNode() == null || currentNode().getNodeType() != 5 || listenerAccepts();

        if (!cursor.stepNodeWithin(accept, isTextRun())) {
          finished = true;
          return false;
        }

        if (advanceNode())
          return true;
      }

    } catch (Exception ex) {
      // advance declares no checked exceptions, so failures from the cursor or the handler surface
      // as RuntimeException.
      throw new RuntimeException(ex);
    }
  }

  private boolean advanceNode() throws Exception {
    if (currentNode() instanceof BoxElement)
      return processBoundary();

    // Non-boundary nodes met while nestingDepth is above zero are skipped without a stop.
    return isNested() ? false : processNode();
  }

  private boolean processBoundary() throws Exception {
    switch (currentNode().getNodeType()) {
    case 22:
      // Both counters rise at every start, but only a start that brings fieldLevel to 1 is
      // reported, as state 4, and recorded as fieldStart.
      ++nestingDepth;
      ++fieldLevel;

      if (isFieldLevelOne()) {
        fieldStart = currentNode();
        this.state = 4;
        return true;
      }

      break;
    case 23: {
      if (isFieldLevelOne())
        fieldSeparator = currentNode();

      // A separator for which checkSeparator holds is recorded but leaves nestingDepth unchanged
      // and produces no stop.
      if (FieldTypeNames.checkSeparator((FieldResult) currentNode()))
        return false;

      --nestingDepth;

      if (isFieldLevelOne()) {
        this.state = 5;
        return true;
      }

      break;
    }
    case 24: {
      if (isFieldLevelOne()) {
        // The handler runs before fieldStart and fieldSeparator are cleared, so it still sees the
        // field's start and separator.
        notifyListener();
        fieldStart = null;
        fieldSeparator = null;
      }

      --fieldLevel;

      LineElement f = (LineElement) currentNode();
      // Only an end counted as visible lowers nestingDepth. At top level, it yields state 5 when
      // visible and state 6 when not.
      boolean visibleInList = !f.isHighlighted() || FieldTypeNames.checkEnd(f);

      if (visibleInList)
        --nestingDepth;

      if (isTopLevel()) {
        this.state = visibleInList ? 5 : 6;
        return true;
      }

      break;
    }
    default:
      throw new IllegalArgumentException();
    }

    return false;
  }

  private void notifyListener() throws Exception {
    if (listener != null)
      listener.onSegment(this);
  }

  private boolean processNode() {
    // Inline-style types and empty type-21 text produce no stop; type 2 gives state 3, type 8
    // gives state 2, non-empty type 21 gives state 0, and every other type gives state 1.
    switch (currentNode().getNodeType()) {
    case 2:
      this.state = 3;
      break;
    case 8:
      this.state = 2;
      break;
    case 9:
    case 10:
    case 13:
    case 14:
    case 15:
    case 16:
    case 25:
    case 27:
    case 28:
    case 31:
    case 32:
      return false;
    case 21:
      if (((NoteRef) currentNode()).getText().length() == 0)
        return false;

      this.state = 0;
      break;
    default:
      this.state = 1;
    }

    return true;
  }

  private boolean isTextRun() {
    // This answer goes to stepNodeWithin as its second flag; an absent node gives false.
    if (currentNode() == null)
      return false;

    switch (currentNode().getNodeType()) {
    case 9:
    case 10:
    case 22:
    case 23:
    case 24:
    case 27:
    case 28:
    case 31:
    case 32:
      return true;
    default:
      return false;
    }
  }

  // Returns the cursor position of the current state.
  @Override
  public Cursor getFormat() {
    // Field boundaries map to a cursor before or after the boundary node. Otherwise a leaf returns
    // a copy of the cursor position, and a composite node returns the point before or after it,
    // depending on whether the cursor is at its start.
    switch (this.state) {
    case 4:
    case 6:
      return Cursor.startAt(currentNode());
    case 5:
      return Cursor.endAt(currentNode());
    default:
      if (!currentNode().isComposite())
        return getCursorFormat().copy();
      else
        return getCursorFormat().isAtStart() ? currentNode().getCursorBefore() : currentNode().getCursorAfter();
    }
  }

  // Returns the position of the cursor.
  private Cursor getCursorFormat() {
    return cursor.getPosition();
  }

  // Returns the node at the current position.
  public ContainerNode currentNode() {
    return cursor.currentNode();
  }

  private boolean isNested() {
    return nestingDepth > 0;
  }

  private boolean isFieldLevelOne() {
    return fieldLevel == 1;
  }

  private boolean isTopLevel() {
    return fieldLevel == 0;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public boolean isAtEnd() {
    return getCursorFormat().isAtEnd();
  }

  // Returns the current char code.
  // The return value is valid if the state is 0.
  @Override
  public char getChar() {
    return ((NoteRef) currentNode()).getText().charAt(getCursorFormat().getOffset());
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public int getFontWidth() throws Exception {
    NoteBlock t = NodeLookup.findAncestor(currentNode(), NoteBlock.class);
    // Without a NoteBlock ancestor the size defaults to 1024.
    return t != null ? t.getMetrics().getWidth() : 1024;
  }

  @Override
  public int getFontHeight() throws Exception {
    NoteBlock t = NodeLookup.findAncestor(currentNode(), NoteBlock.class);
    return t != null ? t.getMetrics().getHeight() : 1024;
  }

  private boolean listenerAccepts() {
    return this.listener != null && this.listener.hasPending();
  }

  private class DocumentHandler implements SegmentHandler {
    private ContentBlock document;

    DocumentHandler(ContentBlock document) {
      this.document = document;
    }

    @Override
    public void onSegment(TextRunIterator textIterator) throws Exception {
      // Passes the field's start, separator and current end node to the document's updater, and
      // does nothing when the document has none. hasPending is true when there is no updater or
      // the updater is active.
      if (document.hasFieldUpdater())
        document.getFieldUpdater().update((FieldBegin) textIterator.fieldStart, (FieldResult) textIterator.fieldSeparator, (LineElement) textIterator.currentNode());
    }

    @Override
    public boolean hasPending() {
      return !document.hasFieldUpdater() || document.getFieldUpdater().isActive();
    }
  }

  private class StructureHandler implements SegmentHandler {
    StructureHandler(FieldInfo source) {
      this.source = source;
    }

    @Override
    public void onSegment(TextRunIterator it) {
    }

    @Override
    public boolean hasPending() {
      // The handler ignores field ends and accepts type-5 nodes only when the source reports
      // isPlain.
      return source.isPlain();
    }

    private FieldInfo source;
  }

  private SegmentHandler listener;
  // Used to iterate through the content nodes.
  private NodeCursor2 cursor;
  // The current state.
  private int state;
  /**
   * nestingDepth and fieldLevel start at 0, except that a complex FieldInfo raises fieldLevel to 1
   * before the first read.
   */
  private int nestingDepth, fieldLevel;
  private boolean finished;
  private ContainerNode fieldStart;
  private ContainerNode fieldSeparator;
}
