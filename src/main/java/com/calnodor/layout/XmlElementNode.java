package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the tree AbstractDocumentWriter builds: its name, its attributes (StringAttribute,
 * IntAttribute) and child nodes, and the two flags its begin and end calls give it.
 */
class XmlElementNode extends ConditionalBlock {
	private final String name;
	/**
	 * getAttributes returns this list itself, so adding to it changes the node.
	 */
	private final List<Object> attributes = new ArrayList<>();
	/**
	 * Made with this element as owner, so every node added through it gets this element as parent.
	 */
	private final Children children = new Children(this);
	private boolean startFlag;
	private boolean endFlag;

	XmlElementNode(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	List<Object> getAttributes() {
		return attributes;
	}

	Children getChildren() {
		return children;
	}

	boolean getStartFlag() {
		return startFlag;
	}

	void setStartFlag(boolean value) {
		startFlag = value;
	}

	boolean getEndFlag() {
		return endFlag;
	}

	void setEndFlag(boolean value) {
		endFlag = value;
	}

	/** The child nodes of an element; adding a node makes the element its parent. */
	static final class Children {
		private final XmlElementNode owner;
		private final List<ConditionalBlock> items = new ArrayList<>();

		private Children(XmlElementNode owner) {
			this.owner = owner;
		}

		/**
		 * Only the node's parent is reset. A list the node was in before still holds it.
		 */
		void add(ConditionalBlock node) {
			items.add(node);
			node.setParent(owner);
		}

		/**
		 * The index runs from 0 to size(); any other index throws IndexOutOfBoundsException.
		 */
		void insert(int index, ConditionalBlock node) {
			items.add(index, node);
			node.setParent(owner);
		}

		boolean remove(ConditionalBlock node) {
			// Removes the first equal node. The parent is cleared only when the node was found.
			if (!items.remove(node))
				return false;
			node.setParent(null);
			return true;
		}

		int size() {
			return items.size();
		}

		ConditionalBlock get(int index) {
			return items.get(index);
		}
	}
}
