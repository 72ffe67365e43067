package com.amazon.B.d.e.model;

import com.amazon.B.d.binding.Condition;
import com.amazon.B.d.entity.BaseEntity;
import com.amazon.ebook.document.content.PageTemplateSetting;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.reader.visitor.ContentListVisitor;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * PageTemplate represents the page template settings for a container. It
 * contains a container and a condition.
 * 
 */
public final class PageTemplate extends BaseEntity implements
		PageTemplateSetting {

	/**
	 * This is final, so a template stays bound to the container it registered with.
	 */
	private final Container container;

	private Condition condition;

	/**
	 * The constructor for <code>PageTemplate</code> class. Registers the new
	 * page template with the given container.
	 * 
	 * @param aContainer
	 *            the <code>Container</code> parameter.
	 * 
	 * @throws NullPointerException
	 *             within the constructor, the parameter cannot be null.
	 * 
	 */
	public PageTemplate(@NotNull Container aContainer) {
		super();
		if (aContainer == null) {
			throw new NullPointerException("container");
		}
		container = aContainer;
		((Element2) container).addPageTemplate(this);
		// Null means no condition has been set; setCondition never restores null.
		condition = null;
	}

	@Override
	public Container getContainer() {
		return container;
	}

	@Override
	public ContainerKind getKind() {
		return ContainerKind.PAGE_TEMPLATE;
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

		// A ContentListVisitor is used here rather than a VisitorDispatcher, so the children are
		// walked through the template's content list.
		final ContentListVisitor dispatch = new ContentListVisitor(this,
				aVisitorContext);
		dispatch.visit(required);

		// Every visitor gets exit, even those whose enter returned false.
		for (final Visitor visitor : aVisitors) {
			visited.add(visitor.exit(this));
		}
		return visited;
	}

	/**
	 * Returns the condition of this page template setting.
	 * 
	 * @return The condition of this page template setting.
	 */
	@Override
	public Condition getCondition() {
		return this.condition;
	}

	/**
	 * Set the condition on page template.
	 * 
	 * @param aCondition
	 *            The condition can be any condition which evaluates to
	 *            true/false.
	 */
	@Override
	public void setCondition(@NotNull Condition aCondition) {
		if (aCondition == null) {
			throw new NullPointerException("aCondition");
		}
		this.condition = aCondition;
	}

}
