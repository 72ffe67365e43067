/*
 * Provides static predicates and tree walks over ContainerNode, keyed on numeric node type codes.
 * Several predicates share groups of codes: type 28 is split by its level, with level 1 treated as
 * a text node, level 2 as a field begin, level 3 as a separator and level 4 as an end, and
 * matchesNodeKind maps kinds 1 to 4 onto those same tests. Codes 27 and 28 are field codes, which
 * isMeaningfulType excludes and which firstContentNode and lastContentNode descend into. The
 * remaining helpers climb ancestors, measure depth, search forward in document order or derive a
 * rotation angle from shape or text-flow settings.
 */
package com.calnodor.layout;

import app.stream.Strings;

class NodeUtil3 {
  static boolean isSameOrContains(ContainerNode n, ContainerNode limit) {
    return n == limit || n.hasAncestor(limit);
  }

  static ContainerNode getAncestorOrSelf(ContainerNode node, int type) {
    ContainerNode result = node.getAncestorByType(type);
    if (result == null)
      result = node;

    return result;
  }

  /**
   * Counts type-5 nodes from m upward, stopping as soon as a parent has type 17 to 20, and that
   * parent is not counted. Example: a type-5 node inside a type-5 parent whose parent is type 17
   * gives 2.
   */
  static int countLevelMarkers(ContainerNode m) {
    int result = 0;

    while (m != null) {
      if (5 == m.getNodeType()) {
        ++result;
      }

      m = m.getParentNode();
      // Counting stops at the first ancestor of one of these types.
      if (m != null) {
        switch (m.getNodeType()) {
        case 17:
        case 18:
        case 19:
        case 20:
          m = null;
          break;
        }
      }
    }

    return result;
  }

  static boolean isInlineNode(ContainerNode childA) {
    switch (childA.getNodeType()) {
    case 9:
    case 10:
    case 13:
    case 14:
    case 15:
    case 16:
    case 27:
    case 28:
    case 31:
    case 32:
      return true;
    default:
      return false;
    }
  }

  static boolean isBlockContent(ContainerNode childA) {
    // A type-21 node counts as block content only if its text is non-empty; any other node counts
    // unless it is inline.
    return childA.getNodeType() == 21
        ? !Strings.isNullOrEmpty(childA.getText())
        : !isInlineNode(childA);
  }

  static boolean isTextLike(ContainerNode n) {
    // Uses the same set as isInlineNode except codes 27 and 28.
    switch (n.getNodeType()) {
    case 9:
    case 10:
    case 13:
    case 14:
    case 15:
    case 16:
    case 31:
    case 32:
      return true;
    default:
      return false;
    }
  }

  static boolean isBoundaryNode(ContainerNode n) {
    switch (n.getNodeType()) {
    case 1:
    case 4:
    case 17:
    case 18:
    case 19:
    case 20:
    case 29:
      return true;
    default:
      return false;
    }
  }

  static boolean isCharFieldBegin(ContainerNode tag) {
    switch (tag.getNodeType()) {
    case 5:
    case 8:
      return true;
    case 28:
      return ((Section2) tag).getLevel() == 2;
    default:
      return false;
    }
  }

  static boolean isFieldSeparator(ContainerNode tag) {
    switch (tag.getNodeType()) {
    case 6:
      return true;
    case 28:
      return ((Section2) tag).getLevel() == 3;
    default:
      return false;
    }
  }

  static boolean isFieldEnd(ContainerNode tag) {
    switch (tag.getNodeType()) {
    case 7:
      return true;
    case 28:
      return ((Section2) tag).getLevel() == 4;
    default:
      return false;
    }
  }

  static boolean isTextNode(ContainerNode node) {
    switch (node.getNodeType()) {
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26:
    case 27:
    case 31:
    case 32:
    case 33:
    case 34:
      return true;
    case 28:
      return ((Section2) node).getLevel() == 1;
    default:
      return false;
    }
  }

  static boolean isBookmarkBoundary(ContainerNode n) {
    switch (n.getNodeType()) {
    case 17:
    case 18:
      return true;
    default:
      return false;
    }
  }

  static boolean matchesNodeKind(NodeKindSpec kind, ContainerNode node) {
    // A node that carries its own kind is compared by kind directly; any other node goes through
    // the predicate for kinds 1 to 4, and other kinds never match.
    if (node instanceof NodeKindSpec)
      return kind.getKind() == ((NodeKindSpec) node).getKind();

    switch (kind.getKind()) {
    case 1:
      return isTextNode(node);
    case 2:
      return isCharFieldBegin(node);
    case 3:
      return isFieldSeparator(node);
    case 4:
      return isFieldEnd(node);
    default:
      return false;
    }
  }

  static boolean isMeaningfulType(int nodeType) {
    // Rejects the wildcard 0 and the field codes 27 and 28.
    return nodeType != 0 && !isFieldCode(nodeType);
  }

  /** A table row: a column range of a table always takes in the whole row. */
  static boolean isAlwaysIncluded(ContainerNode node) {
    return node.getNodeType() == 6;
  }

  /** A table cell, which a column range takes in by its index in the row. */
  static boolean isIndexedNode(ContainerNode node) {
    return node.getNodeType() == 7;
  }

  static boolean isFieldCode(int t) {
    return t == 28 || t == 27;
  }

  static boolean hasInlineType(ContainerNode node) {
    return node != null && isFieldCode(node.getNodeType());
  }

  static ContainerNode firstContentNode(ContainerNode root) {
    ContainerNode result = null;
    for (ContainerNode child = root; child != null && result == null; child = child.getNextSibling()) {
      // Walks forward through siblings starting at root itself. A field-code node contributes its
      // first child predecessor, and a null there moves the walk on, so the first non-null
      // candidate wins.
      result = hasInlineType(child) ? ((NodeList2) child).getFirstChildPredecessor() : child;
    }
    return result;
  }

  static ContainerNode lastContentNode(ContainerNode root) {
    ContainerNode result = null;
    for (ContainerNode child = root; child != null && result == null; child = child.getPreviousSibling()) {
      result = hasInlineType(child) ? ((NodeList2) child).getLastChildSuccessor() : child;
    }
    return result;
  }

  static Table tableOf(ContainerNode node) {
    // Falls back to the nearest type-5 ancestor, which may be null.
    return (node.getNodeType() == 5) ? (Table) node : (Table) node.findAncestorOfType(5);
  }

  static int depthOf(ContainerNode child) {
    int result = 0;
    // Counts the node itself plus all its ancestors: a root gives 1, and null gives 0.
    for (; child != null; child = child.getParentNode()) {
      ++result;
    }
    return result;
  }

  static ContainerNode climbParents(ContainerNode child, int count) {
    // Climbs count levels. If the chain ends first the result is null, and a count of zero or less
    // returns child unchanged.
    for (; count > 0; --count, child = child.getParentNode()) {
      if (child == null) {
        break;
      }
    }
    return child;
  }

  static boolean hasOnlyPlainChildren(ContainerNode node) throws Exception {
    // Only type-8 nodes can qualify. The walk rejects a type-18 shape in mode 0 with disabled
    // options, and any GenericNode that ProtectionUtil does not allow for flag 0x82.
    if (node.getNodeType() != 8)
      return false;

    for (ContainerNode group = ((ElementNode) node).getFirstChildPredecessor(); group != null; group = group.getNextSkipping()) {
      if (group.getNodeType() == 18) {
        AutoShape shape = (AutoShape) group;
        if (shape.getMode() == 0 && !shape.getShapeOptions().isEnabled())
          return false;
      }

      else if (group instanceof GenericNode) {
        if (!ProtectionUtil.isAllowed((ProtectionInfo) (GenericNode) group, 0x82))
          return false;
      }
    }

    return true;
  }

  static boolean haveSameRoot(ContainerNode node1, ContainerNode node2) {
    // Two nodes that both lack a type-0 ancestor compare equal as null and count as sharing a
    // root.
    return node1.findAncestorOfType(0) == node2.findAncestorOfType(0);
  }

  static float getRotation(ContainerNode node) {
    AutoShape container = (AutoShape) node.getAncestorByType(18);
    if (container != null)
      return AngleUtil.getAngle(container);

    ElementNode par = (ElementNode) node.getAncestorByType(8);
    if (par == null)
      return 0;

    // The paragraph's own text flow is used when it is set; otherwise the enclosing type-7 cell's
    // flow is used, and a missing cell gives 0. Flow 1 maps to 90 and flow 3 to -90.
    int cellTextFlow = par.getAttributes().getTextFlow();
    if (!par.getAttributes().hasTextFlow()) {
      TableCell prop = (TableCell) node.getAncestorByType(7);
      if (prop == null)
        return 0;

      cellTextFlow = prop.getState().getTextFlow();
    }

    switch (cellTextFlow) {
    case 1:
      return 90f;
    case 3:
      return -90f;
    default:
      return 0;
    }
  }

  static ContainerNode findFollowingOfType(ContainerNode node, int type) {
    // Searches forward in document order from the node after node, returning the first node of the
    // given type or null when the document ends.
    for (ContainerNode n = node.getNextNode(node.getDocument()); n != null; n = n.getNextNode(node.getDocument())) {
      if (n.getNodeType() == type)
        return n;
    }

    return null;
  }
}
