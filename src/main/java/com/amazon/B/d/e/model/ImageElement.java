/*
 * Image element that holds one optional image resource and is visited as a leaf. The resource
 * starts as null, and the setter rejects null, so once set it can be replaced but never cleared.
 * Visiting calls only enter on each visitor and returns those results in visitor order, with no
 * exit call.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements image element.
 * 
 */
public final class ImageElement extends Element2 implements ImageNode {

	/**
	 * Null until setImageResource is first called, so getImageResource returns null before then.
	 */
	private ImageResource imageResource;

	/**
	 * Returns the imageResource.
	 * 
	 * 
	 * @return the imageResource.
	 */
	@Override
	public ImageResource getImageResource() {
		return this.imageResource;
	}

	/** default constructor */
	public ImageElement() {
		this.imageResource = null;
	}

	@Override
	public void setImageResource(@NotNull ImageResource aImageResource) {
		if (aImageResource == null) {
			throw new NullPointerException("aImageResource");
		}
		this.imageResource = aImageResource;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.IMAGE;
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
	 * Does nothing, so an image resource that has been set stays in place.
	 */
	@Override
	public void removeContentAndResetContainer() {
	}

}
