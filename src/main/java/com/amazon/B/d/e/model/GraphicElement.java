/*
 * Graphic element that collects shapes in an ordered list and is visited as an element with
 * children. Visiting calls enter on every visitor and passes only those that returned true to a
 * dispatcher built from this element and the context. It then calls exit on every visitor and
 * returns those exit results in visitor order. Resetting empties the inherited children and marks
 * the content kind empty, but leaves the shape list as it is.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.ebook.document.graphics.shape.Shape;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a graphic data embedded within the container. This may include
 * information necessary to properly render the graphic as a block or inline
 * element.
 * 
 */
public final class GraphicElement extends BaseItem implements GraphicNode {

	/**
	 * Never null: created in the constructor and only appended to, in call order, with duplicates
	 * kept.
	 */
	private List<Shape> shapes;

	/** defaults constructor */
	public GraphicElement() {
		this.shapes = new ArrayList<Shape>();
	}

	@Override
	public ElementType getElementType() {
		return ElementType.KVG;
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
		dispatch.visit(required);

		// Exit also runs for visitors whose enter returned false, so the result always has one
		// entry per visitor.
		for (final Visitor visitor : aVisitors) {
			visited.add(visitor.exit(this));
		}
		return visited;
	}

	@Override
	public void removeContentAndResetContainer() {
		this.children.clear();
		this.contentKind = ContentKind.EMPTY;
	}

	@Override
	public void addShape(@NotNull Shape aShape) {
		if (aShape == null) {
			throw new NullPointerException("aShape");
		}
		this.shapes.add(aShape);
	}

	@Override
	public List<Shape> getShapes() {
		// Returns the live list itself, so a caller that changes it changes this element's shapes.
		return this.shapes;
	}

}
