/*
 * A story node: start and end delegate to its head and tail, and it picks layout groups for parts
 * flagged 8 or 32. Static helpers find a part's story root and search neighbouring columns for a
 * line or endnote node.
 */
package com.calnodor.layout;

class Siblings extends StoryNode
{
	/** Same as getFirstChild: the first part of the story. */
	Part getFirst()
	{
		return getFirstChild();
	}

	@Override
	Part getStart()
	{
		return this.getHead().getStart();
	}

	@Override
	Part getEnd()
	{
		return this.getTail().getEnd();
	}

	@Override
	Group getChildLayout(Part part) throws Exception
	{
		// With a previous sibling, that sibling's parent group is reused; otherwise the owner
		// matches the story root's flag-2 ancestor column. Other flags throw.
		switch(part.getFlags())
		{
			case 8:
			case 32:
				if(part.prevSibling != null)
					return part.prevSibling.getParent();
				if(part.nextSibling != null)
				{
				}

				ColumnPart parentRoot = (ColumnPart)this.storyRoot().findAncestorWithFlag(2);
				return this.layoutOwner().findMatch(parentRoot, true);
		}

		throw new IllegalStateException("Unexpected part type.");
	}

	@Override
	void replaceWith(Attributes newNode) throws Exception
	{
		super.replaceWith(newNode);
		this.clearNode();
	}

	static LayoutBox storyOf(Part part)
	{
		return ((Siblings)part.getOwnerLayout().getAncestor(2)).storyRoot();
	}

	LayoutBox storyRoot()
	{
		return this.ensureNode();
	}

	Part containerPart()
	{
		Attributes firstChild = this.getHead();
		if(firstChild.getType() == 4)
			firstChild = ((LayoutContext2)firstChild).firstRow();

		return firstChild.getStart();
	}

	ChainResolver layoutOwner()
	{
		return (ChainResolver)this.getOwner();
	}

	static ColumnPart findStoryOfType(ColumnPart headerFooter, int storyRole)
	{
		// Role 2 searches backwards in the row and role 3 forwards; the result is null when
		// nothing matches, and other roles throw.
		switch(storyRole)
		{
			case 2:
				for(ColumnPart currency = headerFooter.prevInRow(); currency != null; currency = currency.prevInRow())
					if(currency.lineNode() != null)
						return currency;
				break;
			case 3:
				for(ColumnPart header = headerFooter.nextBoxForward(); header != null; header = header.nextBoxForward())
					if(header.endnoteNode() != null)
						return header;
				break;
			default:
				throw new IllegalStateException("Unexpected story type.");
		}

		return null;
	}
}
