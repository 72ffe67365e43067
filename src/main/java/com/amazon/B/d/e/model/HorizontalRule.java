/*
 * Horizontal rule element with no children. Visiting only calls enter on each visitor and returns
 * those results in visitor order, with no dispatch and no exit call. Resetting does nothing.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ElementType;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal Rule.
 * 
 */
public final class HorizontalRule extends Element2 implements
		HorizontalRuleNode {

	@Override
	public ElementType getElementType() {
		return ElementType.HR;
	}

	@Override
	public List<Boolean> acceptVisitors(@NotNull List<Visitor> aVisitors,
			@NotNull VisitorContext aVisitorContext) {
		if (aVisitors == null) {
			throw new NullPointerException("aVisitors");
		}
		if (aVisitorContext == null) {
			throw new NullPointerException("aVisitorContext");
		}

		final List<Boolean> visited = new ArrayList<Boolean>(aVisitors.size());

		for (final Visitor visitor : aVisitors) {
			visited.add(visitor.enter(this));
		}
		// no chidren of this container that requires visitor
		return visited;
	}

	/**
	 * Left empty because this element keeps no children or content of its own to reset.
	 */
	@Override
	public void removeContentAndResetContainer() {

	}

}
