package com.calnodor.layout;

import app.stream.StringBuilders;

// ------------------------------------------------------------------
// Visits the nodes of an element collection, collects the text of all
// contained text nodes.
// ------------------------------------------------------------------
class TextCollector extends NodeCursor2 {
  private TextCollector(ContainerNode startNode, boolean includeStart, ContainerNode endNode, boolean includeEnd, boolean considerFieldsInText) {
    this(new ElementCollection(startNode, includeStart, endNode, includeEnd), considerFieldsInText);
  }

  private TextCollector(ElementCollection range, boolean considerFieldsInText) {
    super(range);
    this.considerFieldsInText = considerFieldsInText;
  }

  // Collects and returns the text of all text nodes in the range.
  static String collectText(ElementCollection range) throws Exception {
    return collectTextWithFlag(range, false);
  }

  static String collectTextWithFlag(ElementCollection range, boolean considerFieldsInText) throws Exception {
    return new TextCollector(range, considerFieldsInText).allowsCurrent();
  }

  // Collects and returns the text of all text nodes in the specified range.
  static String collectRange(ContainerNode startNode, boolean includeStart, ContainerNode endNode, boolean includeEnd) throws Exception {
    return collectRangeWithFlag(startNode, includeStart, endNode, includeEnd, false);
  }

  static String collectRangeWithFlag(ContainerNode startNode, boolean includeStart, ContainerNode endNode,
      boolean includeEnd, boolean considerFieldsInText) throws Exception {
    return new TextCollector(startNode, includeStart, endNode, includeEnd, considerFieldsInText).allowsCurrent();
  }

  /**
   * Field boundaries and field contents are skipped while collecting. A composite contributes its
   * own text here only when it has no children; otherwise afterAction adds it.
   */
  private String allowsCurrent() throws Exception {
    while (hasNodeAhead()) {
      // Must run before isCollecting, so that a boundary node has already changed the depth when
      // skipping is decided.
      updateDepth();

      if (isCollecting())
        continue;

      if (currentNode().isComposite()) {
        NodeList2 p = ((NodeList2) currentNode());
        if (!p.hasChildren())
          StringBuilders.append(text, p.getOwnText());
      }

      else
        StringBuilders.append(text, currentNode().getText());
    }

    return text.toString();
  }

  @Override
  protected void afterAction(int action) {
    // Appends regardless of the field depth.
    if (action == 4) {
      NodeList2 p = (NodeList2) currentNode();
      String c = p.getOwnText();

      StringBuilders.append(text, c);
    }
  }

  // We handle complex fields here.
  private void updateDepth() throws Exception {
    // Type 22 opens a level. Type 23 closes one unless checkSeparator holds. Type 24 closes one
    // unless it is highlighted and checkEnd fails.
    if (!considerFieldsInText)
      return;

    switch (currentNode().getNodeType()) {
    case 22:
      increaseDepth();
      break;

    case 23:
      if (!FieldTypeNames.checkSeparator((FieldResult) currentNode()))
        decreaseDepth();
      break;

    case 24:
      LineElement fe = (LineElement) currentNode();

      if (!fe.isHighlighted() || FieldTypeNames.checkEnd(fe))
        decreaseDepth();
      break;
    }
  }

  private void increaseDepth() {
    ++depth;
  }

  private void decreaseDepth() {
    if (depth > 0)
      --depth;
    else
      text.setLength(0); // If we have an unmatched end field, we assume that we have a field outwith
                         // the current collection.
  }

  private boolean isCollecting() {
    // Inside a field nothing is collected, and boundary nodes themselves are never collected when
    // fields are considered.
    if (depth > 0)
      return true;

    switch (currentNode().getNodeType()) {
    case 22:
    case 23:
    case 24:
      return considerFieldsInText;

    default:
      return false;
    }
  }

  // Stores the collected text.
  private StringBuilder text = new StringBuilder();

  // If enabled, complex fields are handled in a special way.
  private boolean considerFieldsInText;
  // The depth of the field stack.
  private int depth;
}
