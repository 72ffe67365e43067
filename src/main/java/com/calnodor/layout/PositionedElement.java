package com.calnodor.layout;

import app.stream.Codes;

/**
 * Integer.MIN_VALUE marks cachedIndex and the base right margin as not yet computed. Both are
 * filled on first read.
 */
abstract class PositionedElement extends LayoutGroup
{
	private ContentBox parentLayout;
	private Group suffixLayout;
	private int cachedIndex = Integer.MIN_VALUE;

	@Override
	void setParent(Group layoutParent)
	{
		super.setParent(layoutParent);
		if(this.parentLayout != null)
			this.parentLayout.setLayoutParent(layoutParent);

	}

	/**
	 * The owner's match for the parent column part is cleared before the parent is reset, because
	 * addMatch is given the old parent.
	 */
	@Override
	void detach() throws Exception
	{
		if(null != this.getParent())
		{
			this.layoutOwner().addMatch((ColumnPart)this.getParent(), null);
			this.setLayoutParent(null);
		}

		if(null != this.getOwnerLayout())
			this.getOwnerLayout().removeChild(this);

	}

	@Override
	int getRightMargin() throws Exception
	{
		if(super.getRightMargin() == Integer.MIN_VALUE)
			super.setRightMargin(this.computeSpan());

		return super.getRightMargin();
	}

	@Override
	int getCachedIndex() throws Exception
	{
		if(this.cachedIndex == Integer.MIN_VALUE)
			this.cachedIndex = this.measure();

		return this.cachedIndex;
	}

	@Override
	void setCachedIndex(int cachedIndex)
	{
		this.cachedIndex = cachedIndex;
	}

	/** The height of the notes: the bottom of the last one (0 when there is none). */
	int measure() throws Exception
	{
		Part last = getLast();
		return last == null ? 0 : Math.max(0, last.getBottom());
	}

	/** Sets the cached measured size of the notes (Integer.MIN_VALUE measures again). */
	void setSize(int size)
	{
		setCachedIndex(size);
	}

	ChainResolver layoutOwner()
	{
		return (ChainResolver)this.getOwnerLayout();
	}

	/**
	 * Example: prefix margin 120, measure 300 and suffix margin 30 give a span of 450.
	 */
	int computeSpan() throws Exception
	{
		return this.getPrefixLayout().getRightMargin() + this
				.measure() + this.getSuffixLayout()
						.getRightMargin();
	}

	/**
	 * Created once, from the layout collection entry chosen by isInline, and given this element's
	 * formatting and parent. setLayoutParent keeps that parent in step afterwards.
	 */
	ContentBox getPrefixLayout()
			throws Exception
	{
		if(this.parentLayout == null)
		{
			int prefixIndex = this.isInline() ?
					this.getAltIndex() :
					this.getBaseIndex();
			this.parentLayout = (ContentBox)this.getDocument()
					.getLayoutCollection().getByIndex(prefixIndex)
					.getStart();
			this.parentLayout.setFormatting(this.getFormatting());
			this.parentLayout.setLayoutParent(this.getParent());
		}

		return this.parentLayout;
	}

	/** Same as getPrefixLayout. */
	ContentBox getContentBox() throws Exception
	{
		return getPrefixLayout();
	}

	/**
	 * The note story this group belongs to; its separator box (getPrefixLayout) keeps it. The
	 * callers show only that the separator is handed something of this element's.
	 */
	ChainResolver getFormatting()
	{
		return this.layoutOwner();
	}

	Group getSuffixLayout() throws Exception
	{
		if(this.suffixLayout == null)
		{
			this.suffixLayout = new BoxNode();
			this.suffixLayout.setRightMargin(Codes.valueOf(0));
		}

		return this.suffixLayout;
	}

	/**
	 * First and last move only when the new part lies outside them according to isBefore.
	 */
	@Override
	void append(Part newChild) throws Exception
	{
		newChild.onAttach(this);
		this.markDirty(3);
		newChild.setParent(this);
		if(null == this.getLast() || isBefore(this.getLast(), newChild))
			this.setFirst(newChild);

		if(null == this.getFirst() || isBefore(newChild, this.getFirst()))
			this.setLast(newChild);

	}

	/** The column this note group is laid out in: its parent. */
	ColumnPart getHost()
	{
		return (ColumnPart)this.getParent();
	}

	abstract int getLeftEdge() throws Exception;

	abstract int getOffset();

	abstract int getTopOffset() throws Exception;

	/** The group of the neighbouring column that the notes continue from. */
	abstract Group getNeighbor() throws Exception;

	protected abstract boolean isInline()
			throws Exception;

	protected abstract int getBaseIndex();

	protected abstract int getAltIndex();

	/**
	 * Same owner: walks nextSibling from the owner's start and returns true if left is met before
	 * right; throws if neither is met. Same story: type-40 ancestors are compared, a type-8 one is
	 * lifted to its owner when the types differ, and the result is true if rightAttr is reached
	 * through getPrev from leftAttr. Different stories: true when rightStory is reached through
	 * getPrev from leftStory.
	 */
	private static boolean isBefore(Part left, Part right)
	{
		if(left.getOwner() == right.getOwner())
		{
			for(Part attrPart = left.getOwnerLayout().getStart(); null != attrPart; attrPart = attrPart.nextSibling)
			{
				if(attrPart == left)
					return true;

				if(attrPart == right)
					return false;
			}

			throw new IllegalStateException();
		} else
		{
			Siblings leftStory = (Siblings)left.getOwnerLayout().getAncestor(2);
			Siblings rightStory = (Siblings)right.getOwnerLayout().getAncestor(2);
			if(leftStory == rightStory)
			{
				Attributes leftAttr = left.getOwnerLayout().getAncestor(40);
				Attributes rightAttr = right.getOwnerLayout().getAncestor(40);
				if(leftAttr.getType() != rightAttr.getType())
					if(leftAttr.getType() == 8)
						leftAttr = leftAttr.getOwner();
					else
						rightAttr = rightAttr.getOwner();

				for(Attributes attr = leftAttr; null != attr; attr = attr.getPrev())
					if(attr == rightAttr)
						return true;

				return false;
			} else
			{
				for(Siblings storyPart = (Siblings)leftStory.getPrev(); null != storyPart; storyPart = (Siblings)storyPart.getPrev())
					if(storyPart == rightStory)
						return true;

				return false;
			}
		}
	}
}
