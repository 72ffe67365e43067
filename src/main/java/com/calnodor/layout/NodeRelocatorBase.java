/*
 * Classifies how a source node relates to a mark target and finds the anchor nodes that the
 * removals use. relationOf tries the relations in a fixed order: the same type-18 node, then field
 * containers that share a parent, then start and end anchors that share a parent. relocate maps
 * each relation to an abstract operation, and dispatchMove narrows the shared-container case
 * further by line breaks and node type. The anchor helpers derive start and end anchors either
 * from a type-6 node itself or from the first or last position of an enclosing type-7 cell, and
 * they return null when neither applies.
 */
package com.calnodor.layout;

// ------------------------------------------------------------------
// Base implementation containing raw anchor and position logic.
// ------------------------------------------------------------------
abstract class NodeRelocatorBase {
  // Specifies how source is related to markTarget, which move operation has to be
  // applied.
  static int relationOf(ContainerNode source, ContainerNode markTarget) {
    // The order of checks matters, because a node that passes an earlier test is never tested
    // against the later ones. NODE_SINGLE is the fallback when nothing fits, and relocate rejects
    // it with IllegalStateException.
    if (source == markTarget && source.getNodeType() == 18)
      return SAME_POSITION;

    ContainerNode sourceTag = getFieldContainer(source);
    ContainerNode targetTag = getFieldContainer(markTarget);

    if ((sourceTag != null && targetTag != null) && sourceTag.getParentNode() == targetTag.getParentNode())
      return SAME_TAG;

    ContainerNode first = getStartAnchor(source);
    ContainerNode second = getEndAnchor(markTarget);

    return first != null && second != null && first.getParentNode() == second.getParentNode() ? NODE_RANGE : NODE_SINGLE;
  }

  static boolean isValidTarget(ContainerNode source, ContainerNode markTarget) {
    if (source == null || markTarget == null)
      return true;
    if (source.getParentNode() == null || markTarget.getParentNode() == null)
      return true;

    // A type-6 source is valid only when its own previous anchor is the end anchor of markTarget.
    // Any other source is valid only when its following anchor is exactly markTarget.
    if (source.getNodeType() == 6) {
      FieldNode start = ((FieldNode) source).getPreviousSibling2();
      return start != null && start == getEndAnchor(markTarget);
    } else {
      return getFollowingAnchor(source) == markTarget;
    }
  }

  private static ContainerNode getFieldContainer(ContainerNode p) {
    // A field-begin node counts as its own container, and a node with a leading break is
    // represented by its parent; any other node yields null.
    if (NodeUtil3.isCharFieldBegin(p))
      return p;
    if (NodeSiblingUtil.hasLeadingBreak(p))
      return p.getParentNode();
    else
      return null;
  }

  // Returns the anchor following p
  // that can be used as a post marker for moving p.
  protected static ContainerNode getNextAnchor(ContainerNode p) {
    ContainerNode next = p.getNextSibling();

    // A node with a leading break falls back to its parent at the end of its siblings. Otherwise,
    // a missing next sibling falls back to the start anchor, and a type-8 next sibling yields its
    // first child, or the type-8 node itself when it is empty.
    if (NodeSiblingUtil.hasLeadingBreak(p))
      return next != null ? next : p.getParentNode();

    if (next == null)
      return getStartAnchor(p);

    if (next.getNodeType() != 8)
      return next;
    else {
      ElementNode h = (ElementNode) next;

      return h.hasChildren() ? h.getFirstChild() : h;
    }
  }

  // Returns the anchor before p
  // that can be used as a marker for moving p.
  protected static ContainerNode getFollowingAnchor(ContainerNode p) {
    // For a type-8 node with children, the anchor is its last child. Otherwise it is the previous
    // sibling; without one, the search climbs one level for a node with a leading break and then
    // falls back to an end anchor.
    if (p.getNodeType() == 8) {
      ElementNode h = (ElementNode) p;

      if (h.hasChildren())
        return h.getLastChild();
    }

    ContainerNode p1 = p.getPreviousSibling();
    if (p1 != null)
      return p1;
    else if (NodeSiblingUtil.hasLeadingBreak(p)) {
      // If there is no previous, there may be another upper level anchor.
      p1 = p.getParentNode().getPreviousSibling();
      return p1 != null ? p1 : getEndAnchor(p.getParentNode());
    } else {
      return getEndAnchor(p);
    }
  }

  // Returns the start anchor of the segment that contains p.
  protected static ContainerNode getStartAnchor(ContainerNode p) {
    if (p.getNodeType() == 6)
      return p;

    TableCell prop = getPropertyNode(p);
    if (prop == null)
      return null;

    // Only the first cell supplies a start anchor, which is its tree.
    return prop.isFirst() ? prop.getTree() : null;
  }

  // Returns the end anchor of the segment that contains p.
  protected static ContainerNode getEndAnchor(ContainerNode p) {
    if (p.getNodeType() == 6)
      return p;

    TableCell prop = getPropertyNode(p);

    if (prop == null)
      return null;
    else if (prop.isFirst())
      return prop.getTree().getPreviousSibling2();
    else if (prop.isLast())
      return prop.getTree();
    else
      return null;
  }

  private static TableCell getPropertyNode(ContainerNode p) {
    ContainerNode p1 = p;
    p1 = getFieldContainer(p1);
    // This climbs one container level above the field container and accepts that node only if it
    // is type 7.
    p1 = p1.getContainerParent();
    return p1.getNodeType() == 7 ? ((TableCell) p1) : null;

  }

  // Applies the operation that fits the relation between source and markTarget.
  protected void relocate(ContainerNode source, ContainerNode markTarget) throws Exception {
    switch (relationOf(source, markTarget)) {
    case NodeRelocatorBase.SAME_TAG:
      this.dispatchMove(source, markTarget);
      break;

    case NODE_RANGE:
      this.moveWithRange(source, markTarget);
      break;

    case NodeRelocatorBase.SAME_POSITION:
      this.removeNode(source, markTarget);
      break;

    default:
      throw new IllegalStateException();
    }
  }

  // Picks the operation from the kinds of source and markTarget.
  private void dispatchMove(ContainerNode source, ContainerNode markTarget) throws Exception {
    // Source with a leading break: the target's leading break picks moveAfterSibling, otherwise
    // moveBeforeSibling. Type-8 source: the target's break picks moveIntoAppend, otherwise
    // moveIntoPrepend. Any other source: the target's break picks moveFirstChildOut, otherwise
    // moveLeaf.
    if (NodeSiblingUtil.hasLeadingBreak(source)) {
      if (NodeSiblingUtil.hasLeadingBreak(markTarget))
        this.moveAfterSibling(source, markTarget);
      else
        this.moveBeforeSibling(source, markTarget);
    } else if (source.getNodeType() == 8) {
      if (NodeSiblingUtil.hasLeadingBreak(markTarget))
        this.moveIntoAppend(source, markTarget);
      else
        this.moveIntoPrepend(source, markTarget);
    } else if (NodeSiblingUtil.hasLeadingBreak(markTarget)) {
      this.moveFirstChildOut(source, markTarget);
    } else {
      this.moveLeaf(source, markTarget);
    }
  }

  protected abstract void moveAfterSibling(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveBeforeSibling(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveIntoAppend(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveIntoPrepend(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveFirstChildOut(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveLeaf(ContainerNode source, ContainerNode markTarget) throws Exception;

  protected abstract void moveWithRange(ContainerNode source, ContainerNode markTarget) throws Exception;

  // Removes the node.
  protected abstract void removeNode(ContainerNode source, ContainerNode markTarget) throws Exception;

  private static final int SAME_TAG = 1;
  private static final int NODE_RANGE = 2;
  private static final int SAME_POSITION = 3;
  /**
   * relocate has no case for this value, so reaching it throws.
   */
  private static final int NODE_SINGLE = 0;
}
