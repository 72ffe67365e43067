/*
 * Maps each field-begin node inside a field's result to its layout mark. Nested fields in a result
 * that is laid out again can then be matched to existing marks through findNode, and buildField
 * adds each new begin mark through register.
 */
package com.calnodor.layout;

import java.util.HashMap;

final class NodeIndex extends FieldRangeSink {

	private HashMap nodesByKey = new HashMap();

	/**
	 * Scans the boxes after the begin mark up to the end mark; throws when the block runs out
	 * before the end mark is reached.
	 */
	NodeIndex(FieldNode2 field, RangeContext context) {
		super(context);
		FieldNode2 begin = field.getBeginNode();
		FieldNode2 end = field.getOwnerNode();
		NodeListCursor cursor = begin.getSection().getParentBlock().cursor();
		cursor.start(begin);
		LayoutBox current = (LayoutBox)cursor.next();

		while (cursor.next() != end) {
			if (current instanceof FieldNode2 && ((FieldNode2)current).getFieldPart() == 2)
				nodesByKey.put(((FieldNode2)current).getWrappedNode(), current);

			if (!cursor.hasNext())
				throw new IllegalStateException();

			current = (LayoutBox)cursor.next();
		}
	}

	@Override
	protected FieldNode2 findNode(FieldBegin nodeRef) {
		return (FieldNode2)nodesByKey.get(nodeRef);
	}

	@Override
	void register(LayoutBox node) {
		// Only begin marks are keyed, by their wrapped node; a second mark for the same node
		// replaces the first.
		if (node instanceof FieldNode2 && ((FieldNode2)node).getFieldPart() == 2)
			nodesByKey.put(((FieldNode2)node).getWrappedNode(), node);
	}

	@Override
	protected boolean isIndexed() {
		return true;
	}

}
