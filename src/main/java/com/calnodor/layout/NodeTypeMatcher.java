/*
 * Matches nodes against one type code, where 0 matches every node, or against an array of codes;
 * isMeaningfulOnly reports whether every configured code passes NodeUtil3.isMeaningfulType.
 */
package com.calnodor.layout;

class NodeTypeMatcher extends NodeMatcher {
  public NodeTypeMatcher(int type) {
    nodeType = type;
    computeMeaningfulOnly();
  }

  private void computeMeaningfulOnly() {
    // A null or empty array falls back to nodeType. An empty array therefore gives false from
    // isMeaningfulType(0), and matches rejects every node for it.
    if (nodeTypes == null || nodeTypes.length == 0)
      meaningfulOnly = NodeUtil3.isMeaningfulType(nodeType);
    else {
      for (int i = 0; i < nodeTypes.length; ++i) {
        if (!NodeUtil3.isMeaningfulType(nodeTypes[i])) {
          meaningfulOnly = false;
          return;
        }
      }

      meaningfulOnly = true;
    }
  }

  public NodeTypeMatcher(int[] types) {
    nodeTypes = types;
    computeMeaningfulOnly();
  }

  @Override
  boolean matches(ContainerNode n) throws Exception {
    if (nodeTypes != null) {
      for (int i : nodeTypes) {
        if (n.getNodeType() == i)
          return true;
      }

      return false;
    }

    // In single-type mode, a nodeType of 0 is a wildcard that accepts any node.
    return n.getNodeType() == nodeType || nodeType == 0;
  }

  @Override
  boolean isMeaningfulOnly() {
    return meaningfulOnly;
  }

  private int nodeType = 0;
  private int[] nodeTypes;
  private boolean meaningfulOnly;
}
