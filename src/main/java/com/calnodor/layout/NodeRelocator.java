/*
 * Deletes the nodes between a source node and a mark target, then joins the parts left on either
 * side. applyMove first computes an optional result from the tree as it stands: an anchor, a pair
 * of anchors, an empty copy or a lookup. It then hands both nodes to the inherited relocate, which
 * classifies them and calls one of the overrides here. The overrides combine removeSpan, which
 * deletes a run of siblings, with moveStart, moveEnd and moveChildren, which pull the surviving
 * children of one container into a neighbouring one. No instance state is involved, so one shared
 * INSTANCE serves every call.
 */
package com.calnodor.layout;

import app.stream.Pair;

// ------------------------------------------------------------------
// Removes the content between two nodes, joining the parts left behind.
// ------------------------------------------------------------------
class NodeRelocator extends NodeRelocatorBase {
  private NodeRelocator() {
  }

  /**
   * The result is resolved before relocate runs, so anchors and lookups see the tree before
   * anything is removed. For resultKind 3, the pair holds the anchor before source and the anchor
   * after markTarget as they stood. A resultKind outside 0 to 6 throws IllegalStateException
   * before the tree is touched.
   */
  static Object applyMove(ContainerNode source, ContainerNode markTarget, int resultKind) throws Exception {
    NodeRelocator mover = INSTANCE;
    Object result = resolveResult(source, markTarget, resultKind);
    mover.relocate(source, markTarget);
    return result;
  }

  private static Object resolveResult(ContainerNode source, ContainerNode markTarget, int resultKind) throws Exception {
    switch (resultKind) {
    case 0:
      return null;
    case 1:
      return getFollowingAnchor(source);
    case 2:
      return getNextAnchor(markTarget);
    case 3:
      return new Pair(getFollowingAnchor(source), getNextAnchor(markTarget));
    case 4:
      return insertEmptyCopy(source);
    case 5:
      return findPrevChecked(source);
    case 6:
      return resolvePrevious(source);
    default:
      throw new IllegalStateException();
    }
  }

  // Inserts an empty-text copy of n before n.
  private static NoteRef insertEmptyCopy(ContainerNode n) throws Exception {
    // The clone with false copies n without its children. Its text is then emptied and it is
    // placed directly in front of n, so n must be a NoteRef that has a parent.
    NoteRef p = (NoteRef) n.cloneNode(false);
    p.setText("");

    n.getParentNode().insertBefore(p, n);

    return p;
  }

  private static ContainerNode findPrevChecked(ContainerNode node) {
    return NodeSiblingUtil.findPrevCheckedNode(node);
  }

  private static ContainerNode resolvePrevious(ContainerNode node) {
    return ShapeTreeCopier.findGroupNode(node);
  }

  @Override
  protected void moveAfterSibling(ContainerNode source, ContainerNode markTarget) {
    NodeList2 parent = source.getParentNode();
    // With a shared parent the span is removed directly. Otherwise source's parent is cut from
    // source to its end, and moveStart merges that parent's remaining children into markTarget's
    // parent.
    if (parent == markTarget.getParentNode())
      removeSpan(source, markTarget);
    else {
      removeSpan(source, parent.getLastChild());
      moveStart(parent, markTarget);
    }
  }

  @Override
  protected void moveBeforeSibling(ContainerNode source, ContainerNode markTarget) {
    NodeList2 parent = source.getParentNode();
    removeSpan(source, parent.getLastChild());
    moveEnd(parent, markTarget);
  }

  @Override
  protected void moveIntoAppend(ContainerNode source, ContainerNode markTarget) {
    moveStart((NodeList2) source, markTarget);
  }

  private static void moveStart(NodeList2 source, ContainerNode markTarget) {
    NodeList2 parent = markTarget.getParentNode();
    // markTarget's parent is cut from its first child through markTarget, the survivors of source
    // are pulled to its front in their order, and the emptied source is removed together with
    // every sibling up to markTarget's parent.
    removeSpan(parent.getFirstChild(), markTarget);
    moveChildren(source, parent);
    removeSpan(source, parent.getPreviousSibling());
  }

  @Override
  protected void moveIntoPrepend(ContainerNode source, ContainerNode markTarget) {
    moveEnd((NodeList2) source, markTarget);
  }

  // See moveStart.
  private static void moveEnd(NodeList2 source, ContainerNode markTarget) {
    ContainerNode markerParent = source;

    // An empty source is removed along with everything up to markTarget. A source with children
    // hands them to a type-8 node directly after markTarget if there is one, and is then removed
    // as well; otherwise source keeps its children and removal starts at the node after it.
    if (source.hasChildren()) {
      ContainerNode nextSibling = markTarget.getNextSibling();
      if (nextSibling != null && nextSibling.getNodeType() == 8)
        moveChildren(source, (NodeList2) nextSibling);
      else
        markerParent = source.getNextSibling();
    }

    removeSpan(markerParent, markTarget);
  }

  @Override
  protected void moveFirstChildOut(ContainerNode source, ContainerNode markTarget) {
    NodeList2 parent = markTarget.getParentNode();
    removeSpan(parent.getFirstChild(), markTarget);
    removeSpan(source, parent.getPreviousSibling());
  }

  @Override
  protected void moveLeaf(ContainerNode source, ContainerNode markTarget) {
    removeSpan(source, markTarget);
  }

  // Removes the nodes from source up to and including markTarget, unless
  // markTarget is the node right before source.
  private static void removeSpan(ContainerNode source, ContainerNode markTarget) {
    // markTarget must be source or a later sibling of source, because the loop follows next
    // siblings until it has removed markTarget. Example: with siblings A B C and source B,
    // markTarget C removes B and C, while markTarget A removes nothing.
    ContainerNode lastNode = source;
    ContainerNode oldNode;

    if (source.getPreviousSibling() == markTarget)
      return;

    do {
      oldNode = lastNode;
      lastNode = oldNode.getNextSibling(); // Keep the next node before removing
      oldNode.remove();
    } while (oldNode != markTarget);
  }

  @Override
  protected void moveWithRange(ContainerNode source, ContainerNode markTarget) {
    // relocate only calls this for NODE_RANGE, which requires both anchors to be non-null and to
    // share a parent, so removeSpan gets a valid sibling run.
    ContainerNode lastNode = getStartAnchor(source);
    ContainerNode target = getEndAnchor(markTarget);

    removeSpan(lastNode, target);
  }

  // Removes the node.
  @Override
  protected void removeNode(ContainerNode source, ContainerNode markTarget) {
    source.remove();
  }

  // Moves all children of old to the front of container.
  private static void moveChildren(NodeList2 old, NodeList2 container) {
    // Prepending the last child each time keeps the original order: children X Y arrive as Y, then
    // X in front of it, so X Y end up at the front.
    for (; old.hasChildren(); container.prependChild(old.getLastChild()))
      ;
  }

  /**
   * Created at class load; the private constructor allows no other instances, and the methods keep
   * no state between calls.
   */
  private static NodeRelocator INSTANCE = new NodeRelocator();
}
