/*
 * List item element built on ListBlock. It is visited like a container with children, and it is
 * reset by emptying its children, its content store and its content kind.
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
 * An element which represents a list item.
 * 
 */
public class ListItemElement extends ListBlock implements BlockNode {

	/** default constructor */
	public ListItemElement() {
		/* 
		 * Call parent initialization 
		 */

		super();

	}

	@Override
	public ElementType getElementType() {
		return ElementType.LIST_ITEM;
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
		// The dispatcher gets only the visitors that accepted enter. Exit then runs on every
		// visitor, so the returned list holds exit results, one per visitor in input order.
		dispatch.visit(required);

		for (final Visitor visitor : aVisitors) {
			visited.add(visitor.exit(this));
		}
		return visited;
	}

	@Override
	public void removeContentAndResetContainer() {
		this.children.clear();
		// Clears the inherited content store as well as the children, so a reset item holds
		// neither child containers nor stored content.
		this.contentStore.clear();
		this.contentKind = ContentKind.EMPTY;
	}

}
