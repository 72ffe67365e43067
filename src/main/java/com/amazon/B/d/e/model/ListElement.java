/*
 * List block element with no fields of its own, built on the inherited children and content kind.
 * Resetting clears the children and sets the content kind to empty. Visiting works the same way as
 * for other container elements.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An element which represents an list block. Contains child container which
 * represents a list item.
 * 
 */
public final class ListElement extends BaseItem implements ListNode {

	/** default constructor */
	public ListElement() {
	}

	@Override
	public ElementType getElementType() {
		return ElementType.LIST;
	}

	@Override
	public void removeContentAndResetContainer() {
		this.children.clear();
		this.contentKind = ContentKind.EMPTY;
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
		final List<Visitor> required = new ArrayList<Visitor>();

		for (final Visitor visitor : aVisitors) {
			if (visitor.enter(this)) {
				required.add(visitor);
			}
		}
		final VisitorDispatcher dispatch = new VisitorDispatcher(this,
				aVisitorContext);
		// Only visitors whose enter returned true reach the dispatcher built from this list and
		// the context. Every visitor, including the skipped ones, still gets exit below, and only
		// the exit results are returned, in visitor order.
		dispatch.visit(required);

		for (final Visitor visitor : aVisitors) {
			visited.add(visitor.exit(this));
		}
		return visited;
	}

}
