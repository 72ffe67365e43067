/*
 * Two checks on the parent chain: whether a node's direct parent is type 8, and which is the
 * nearest ancestor of type 18 that is a checked AutoShape (or null if there is none).
 */
package com.calnodor.layout;

class NodeSiblingUtil {
	static boolean hasLeadingBreak(ContainerNode t) {
		ContainerNode parent = t.getParentNode();

		return (parent != null && parent.getNodeType() == 8);
	}

	static ContainerNode findPrevCheckedNode(ContainerNode t) {
		for (ContainerNode ancestor = t.getParentNode(); ancestor != null;) {
			if (ancestor.getNodeType() == 18 && ((AutoShape) ancestor).isChecked())
				return ancestor;

			ancestor = ancestor.getParentNode();
		}

		return null;
	}
}
