package com.amazon.B.d.e.model;

import com.amazon.ebook.document.Storyline;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.ebook.document.exception.ChangeException;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the root container of a storyline. All the storyline contents are
 * defined with in it. The Storyline element must have a story line name
 * attribute.
 * 
 */
public final class StorylineElement extends BaseItem implements Storyline {

	private final String name;

	/**
	 * The constructor for <code>StorylineElement</code> class.
	 * 
	 * @param aStorylineName
	 *            the <code>String</code> parameter.
	 * 
	 * @throws NullPointerException
	 *             within the constructor, the parameter aStorylineName cannot
	 *             be null.
	 * 
	 */
	public StorylineElement(@NotNull String aStorylineName) {

		super();
		if (aStorylineName == null) {
			// The message says "aName", not the parameter name.
			throw new NullPointerException("aName");
		}
		this.name = aStorylineName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.STORYLINE;
	}

	@Override
	public ContainerKind getKind() {
		return ContainerKind.STORYLINE;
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

		// The same element is visited twice: first as an enter that activates it in the context,
		// then, once active, as an exit.
		final boolean exit = aVisitorContext.isActive(this);
		final List<Boolean> visited = new ArrayList<Boolean>(aVisitors.size());
		final List<Visitor> required = new ArrayList<Visitor>();

		for (final Visitor visitor : aVisitors) {
			boolean result;
			if (exit) {
				result = visitor.exit(this);
			} else {
				result = visitor.enter(this);
				// This activation runs once per visitor; the next visit then takes the exit
				// branch.
				aVisitorContext.activate(this);
			}
			if (result) {
				required.add(visitor);
			}
		}
		final VisitorDispatcher dispatch = new VisitorDispatcher(this,
				aVisitorContext);
		dispatch.visit(required);

		// This second pass reports enterOther or exitOther, chosen by the state captured before
		// this call's activation.
		for (final Visitor visitor : aVisitors) {
			if (exit) {
				visited.add(visitor.exitOther(this));
			} else {
				visited.add(visitor.enterOther(this));
			}
		}
		return visited;
	}

	@Override
	public void removeContentAndResetContainer() {
		// A storyline is a root container, so its content cannot be reset this way.
		throw new ChangeException(
				"Cannot call removeContentAndResetContainer() method on Story Line");

	}

}
