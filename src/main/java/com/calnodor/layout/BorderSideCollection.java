/*
 * Wraps a tree root as a typed collection of BorderSide nodes, so callers can fetch a side by
 * position or by border type and have missing sides created on demand.
 */
package com.calnodor.layout;

import app.stream.NodeArrays;

public class BorderSideCollection extends NodeCollection<BorderSide>
{
	BorderSideCollection(NodeList2 tree)
	{
		super(tree, 4, false);
	}

	public BorderSide getSide(int alignmentType)
	{
		return (BorderSide)super.getNodeAt(alignmentType);
	}

	/** Adds a copy of the header or footer (of another section) to this section. */
	void addBorder(BorderSide side)
	{
		try {
			// Appends a deep copy, so the source section keeps its own node; checked exceptions
			// from cloning surface as IllegalStateException.
			root().appendChild(side.cloneNode(true));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public BorderSide findSide(int borderType)
	{
		// Linear scan that returns the first side of the given type, or null when none matches.
		for (BorderSide side : this) {
			if (side.getBorderType() == borderType)
				return side;
		}
		return null;
	}

	public void setAll(boolean enabled)
	{
		// Types 1, 4 and 0 are the headers and 3, 5 and 2 the footers, following
		// BorderSide.isHeader.
		setSide(1, enabled);
		setSide(4, enabled);
		setSide(0, enabled);
		setSide(3, enabled);
		setSide(5, enabled);
		setSide(2, enabled);
	}

	public void setSide(int borderType, boolean enabled)
	{
		BorderSide side = findSide(borderType);
		if (side == null) {
			// A type not yet present gets a new side first, so setEnabled always has a node to act
			// on.
			side = new BorderSide(root()
				.getDocument(), borderType);
			add(side);
		}
		side.setEnabled(enabled);
	}

	public BorderSide[] validateCache()
	{
		// Copies the current list into a typed array, so the toArray and getNodeAt overrides hand
		// out BorderSide objects.
		return NodeArrays.toTypedArray(toList(), BorderSide.class);
	}

	@Override
	public ContainerNode[] toArray()
	{
		return validateCache();
	}

	@Override
	public ContainerNode getNodeAt(int index)
	{
		return getSide(index);
	}
}
