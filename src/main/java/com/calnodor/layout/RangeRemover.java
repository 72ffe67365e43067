package com.calnodor.layout;

import app.stream.Lists;
import java.util.ArrayList;

// ------------------------------------------------------------------
// Removes a range of nodes from a collection.
// ------------------------------------------------------------------
class RangeRemover extends NodeWalker {
  /**
   * An unknown joinMode is rejected only in applyJoinMode, after traversal and bookmark removal
   * have already changed the tree.
   */
  RangeRemover(ElementCollection range, int joinMode) {
    super(range);

    if (range.hasBookmark())
      throw new IllegalArgumentException("Table column bookmark range removal is not supported.\r\nParameter name: range");

    this.joinMode = joinMode;
  }

  // Removes the range of elements included by startNode/endNode from a shared
  // parent.
  static void removeRange(ContainerNode startNode, ContainerNode endNode) {
    // endNode is excluded, and a null endNode removes everything to the end of the parent.
    if (endNode != null && endNode.getParentNode() != startNode.getParentNode())
      throw new IllegalArgumentException("Start and end nodes must have the same parent.");

    for (ContainerNode p = startNode; p != endNode;) {
      // Read before removal, since the node is detached on the next line.
      ContainerNode next = p.getNextSibling();
      p.remove();
      p = next;
    }
  }

  static void removeRangeInclusive(ContainerNode startNode, ContainerNode endNode) throws Exception {
    removeRangeWithFlags(startNode, true, endNode, true);
  }

  // Removes the range of elements included by node1/node2 from any nested
  // parent.
  // includeFirst/includeLast determines whether the end elements are contained in
  // the removed range.
  static void removeRangeWithFlags(ContainerNode node1, boolean includeFirst, ContainerNode node2, boolean includeLast) throws Exception {
    removeRangeWithMode(node1, includeFirst, node2, includeLast, 1);
  }

  // Removes the range of elements included by node1/node2 from any nested
  // parent. joinMode controls how the two parts left by the removal are joined.
  // includeFirst/includeLast determines whether the end elements are contained in
  // the removed range.
  static void removeRangeWithMode(ContainerNode s, boolean includeStart, ContainerNode e, boolean includeEnd, int joinMode) throws Exception {
    ElementCollection range = new ElementCollection(s, includeStart, e, includeEnd);
    removeRangeInMode(range, joinMode);
  }

  // Removes the range of elements in range. joinMode controls how the two parts
  // left by the removal are joined.
  static void removeRangeInMode(ElementCollection range, int joinMode) throws Exception {
    RangeRemover rr = new RangeRemover(range, joinMode);
    rr.execute();
  }

  /**
   * Bookmarks and field nodes are only recorded during traversal. Bookmarks are removed afterwards
   * so the walk is not disturbed, and joining comes last.
   */
  void execute() throws Exception {
    traverse();
    removeBookmarks();
    applyJoinMode(joinMode);
  }

  private void removeBookmarks() {
    for (ContainerNode b : (ArrayList<ContainerNode>) bookmarks) {
      b.remove();
    }
  }

  void applyJoinMode(int joinMode) {
    // Mode 0 leaves both parts in place, mode 1 joins each into the node before it, and mode 2
    // joins the node before it into it.
    switch (joinMode) {
    case 0:
      break;

    case 1:
      joinWithNext();
      break;

    case 2:
      joinWithPrevious();
      break;

    default:
      throw new IllegalArgumentException("Parameter name: joinMode");
    }
  }

  // Joins each recorded node into the node before it.
  private void joinWithNext() {
    for (NodeList2 p : (ArrayList<NodeList2>) fieldNodes) {
      // Skips detached nodes and nodes with no previous sibling. For a non-composite previous
      // sibling, the content goes into that sibling's parent right after it.
      if (p.getParentNode() == null)
        continue;
      if (p.getPreviousSibling() == null)
        continue;
      NodeList2 pA;
      ContainerNode cB;

      if (p.getPreviousSibling().isComposite()) {
        pA = (NodeList2) p.getPreviousSibling();
        cB = pA.getLastChild();
      } else {
        pA = p.getPreviousSibling().getParentNode();
        cB = p.getPreviousSibling();
      }

      if (p.getNodeType() == 2) {
        // Case (a)
        ParagraphHolder sourceFmt = ((ParagraphMarker) p).buildChildMarkup();
        ParagraphHolder segFmt = ((ParagraphMarker) pA).buildChildMarkup();
        segFmt.moveChildrenAndTrack(sourceFmt.getFirstChild(), null, segFmt.getLastChild());
      } else {
        // Case (b)
        // Move children of p after cB.
        pA.moveChildrenAndTrack(p.getFirstChild(), null, cB);
      }

      p.remove();
    }
  }

  // Joins the node before each recorded node into the recorded node.
  private void joinWithPrevious() {
    for (NodeList2 p1 : (ArrayList<NodeList2>) fieldNodes) {
      // Skips detached nodes and nodes with no previous sibling. p1 survives and pB is removed, so
      // for type 2 the borders also move via mergeFields.
      if (p1.getParentNode() == null)
        continue;
      if (p1.getPreviousSibling() == null)
        continue;

      NodeList2 pB = p1.getPreviousSibling().isComposite() ? (NodeList2) p1.getPreviousSibling()
          : p1.getPreviousSibling().getParentNode();

      if (p1.getNodeType() == 2) {
        // Case (a)
        ParagraphMarker source = (ParagraphMarker) pB;
        ParagraphMarker segment = (ParagraphMarker) p1;

        ParagraphHolder sourceFmt = source.buildChildMarkup();
        ParagraphHolder segFmt = segment.buildChildMarkup();
        segFmt.moveChildren(sourceFmt.getFirstChild(), null, segFmt.getFirstChild());

        mergeFields(source, segment);
      } else {
        // Case (b)
        // Move children of pB before the first child of p1.
        p1.moveChildren(pB.getFirstChild(), null, p1.getFirstChild());
      }

      pB.remove();
    }
  }

  // Copies each entry of the source to the segment where the segment has none
  // of that type or its own one is editable.
  private static void mergeFields(ParagraphMarker source, ParagraphMarker segment) {
    // A source border replaces the segment's own one of that type only when the segment has none
    // or its one is editable.
    for (BorderSide b : source.getCache()) {
      BorderSide bSegment = segment.getCache().findSide(b.getBorderType());

      if (bSegment == null || bSegment.isEditable()) {
        if (bSegment != null)
          bSegment.remove();

        segment.getCache().addBorder(b);
      }
    }
  }

  // Records the bookmark nodes in the range.
  @Override
  protected void recordStart() {
    Lists.add(bookmarks, currentNode());
  }

  // Records the field nodes in the range.
  @Override
  protected void recordFieldNode() {
    Lists.add(fieldNodes, currentNode());
  }

  @Override
  protected void recordEnd() {
    Lists.add(bookmarks, currentNode());
  }

  // Contains the bookmarks in the range, as long as they are not removed.
  private ArrayList bookmarks = new ArrayList();
  // Contains the fields in the range, as long as they are not removed.
  private ArrayList fieldNodes = new ArrayList();
  // Controls how the parts left by the removal are joined.
  private int joinMode;
}
