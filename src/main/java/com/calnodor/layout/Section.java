/*
 * A type 29 container whose type 30 children are NamedStyle items, searchable by type, category
 * and name. It builds a SectionView on first request and can hold a Document2 owner. Cloning
 * clears both, so a copy starts without a view or an owner.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;

public class Section extends DocumentBase<NamedStyle>
{
	@Override
	public int getNodeType()
	{
		return 29;
	}

	public SectionView getView()
	{
		// Created on first use, then reused for later calls.
		if (this.view == null) {
			this.view = new SectionView(this);
		}
		return this.view;
	}

	@Override
	void beforeLoad() { }

	@Override
	void afterLoad() { }

	public NamedStyle getFirstItem()
	{
		// Index 0 asks for the first child of type 30, and getLastItem's -1 asks for the last.
		return (NamedStyle)getChild(30, 0, false);
	}

	public NamedStyle getLastItem()
	{
		return (NamedStyle)getChild(30, -1, false);
	}

	@Override
	Object getNodeList()
	{
		return null;
	}

	@Override
	public boolean accept(Visitor v) throws Exception
	{
		return visitChildren(v);
	}

	@Override
	boolean isOrdered()
	{
		return false;
	}

	@Override
	int enterNode(Visitor visitor) throws Exception { return visitor.visitGlossaryStart(this); }

	@Override
	int exitNode(Visitor visitor)
		throws Exception
	{
		return visitor.visitGlossaryEnd(this);
	}

	@Override
	boolean buildAncestorStack(ContainerNode n)
	{
		// Only type 30 nodes are accepted.
		return n.getNodeType() == 30;
	}


	@Override
	ContainerNode cloneNodeWithCallback(boolean cloneChildren, CloneContext2 context)
		throws Exception
	{
		Section cloned = (Section)super.cloneNodeWithCallback(cloneChildren, context);
		// A fresh view is built for the copy on demand, and the copy has no owner until setOwner
		// is called.
		cloned.view = null;
		cloned.owner = null;
		return cloned;
	}

	public NamedStyle findItem(int styleType, String localName, String namespace)
	{
		// Returns the first match. A null localName matches any category, and the style's name is
		// compared with namespace through MessageFormat.areEqual.
		for (NamedStyle style : this) {
			if ((style.getType() == styleType) && 
				((localName == null) || (MessageFormat.areEqual(style.getCategory(), localName))) && 
				(MessageFormat.areEqual(style.getName(), namespace)))
				return style;
		}
		return null;
	}

	Document2 getOwner()
	{
		return this.owner;
	}

	void setOwner(Document2 owner)
	{
		this.owner = owner;
	}

	private SectionView view;
	private Document2 owner;
}
