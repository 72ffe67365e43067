package com.calnodor.layout;

/** A node of the tree AbstractDocumentWriter builds: an element, a text or a flush mark. */
abstract class ConditionalBlock {
	private XmlElementNode parent;

	/** The element that holds this node, or null at the top of the tree. */
	XmlElementNode getParent() {
		return parent;
	}

	void setParent(XmlElementNode parent) {
		// Null marks the top of the tree.
		this.parent = parent;
	}
}
