package com.calnodor.layout;

import java.util.List;

/**
 * Editor over a sequence of layout nodes.
 */
class FloatSequence extends EditorBase {
  private LayoutNode firstChild, lastChild;
  private NodeList children = new NodeList();

  FloatSequence(DocumentLayout2 parent) {
    super(parent);
  }

  @Override
  int kind() {
    return 1;
  }

  @Override
  Part getFirstChild() {
    return firstChild;
  }

  @Override
  void setFirstChild(Part value) {
    firstChild = (LayoutNode) value;
  }

  @Override
  Part getLastChild() {
    return lastChild;
  }

  @Override
  void setLastChild(Part value) {
    lastChild = (LayoutNode) value;
  }

  LayoutNode firstNode() {
    return (LayoutNode) getFirstNode();
  }

  void setFirst(LayoutNode node) {
    setFirstChild(node);
  }

  LayoutNode lastNode() {
    return (LayoutNode) getLastNode();
  }

  void setLast(LayoutNode node) {
    setLastChild(node);
  }

  /** The pages (flows) of this story in order. */
  NodeList getPages() {
    return children;
  }

  NodeList hasListener() {
    return children;
  }

  @Override
  Group getChildLayout(Part src) {
    return null;
  }

  @Override
  void insertBetween(Part prev, Part next, Part child, boolean prepend) {
    LayoutNode first;
    first = (LayoutNode) child;
    // The new child becomes the first node when the sequence is empty or its previous node is the
    // current first; likewise for the last node.
    if (null == firstNode() || first.getPrevNode() == firstNode())
      setFirst(first);
    if (null == lastNode() || first.getNextNode() == lastNode())
      setLast(first);
    // In the list, the child goes before its previous node when it has one. Otherwise it goes
    // after its next node, or at the cursor's current position if it has neither.
    if (first.getPrevNode() != null) {
      hasListener().moveTo(first.getPrevNode());
      hasListener().insertBefore(first);
    }
    else {
      if (first.getNextNode() != null)
        hasListener().moveTo(first.getNextNode());
      hasListener().insertAfter(first);
    }
    onChanged();
  }

  @Override
  void unlinkChild(Part child) throws Exception {
    // A box of the text leaves the chain of boxes as in any editor (Part.detach); the rest keeps
    // the page list.
    if (!(child instanceof LayoutNode)) {
      super.unlinkChild(child);
      return;
    }
    // Removing the first or last node moves that end pointer to its neighbour in the same way
    // insertNode does.
    if (firstNode() == child)
      setFirst(firstNode().getPrevNode());
    if (lastNode() == child)
      setLast(lastNode().getNextNode());
    if (hasListener().moveTo(child))
      hasListener().removeCurrent();
    onChanged();
  }

  /** The page list changed: the story is laid out again. */
  private void onChanged() {
    recalculate();
  }

  @Override
  void remove(Attributes detaching) throws Exception {
    Sheet body = (Sheet) detaching;
    FrameWrapper.refreshCurrentRange(body);
    // The host is the section's start flow (prevSection), dropped when empty as
    // Sheet.setLayoutSpec does it; the content is the section's first column.
    if (null != body.getPrevSection()) {
      if (body.getPrevSection().isFirst())
        body.getPrevSection().detach();
      else {
        // The body content is appended to the first node, so firstNode must be non-null at this
        // point.
        firstNode().append(body.getFirstNode());
      }
    }
    super.remove(detaching);
  }

  @Override
  boolean isSplittable() {
    return true;
  }

  @Override
  List collectChildren(Part top, Part start) {
    // Always throws; pages cannot be requested through this editor.
    throw new IllegalStateException("Use GetPages instead.");
  }
}
