/*
 * Content-free container node: type 36, empty text, and accept returns true without touching the
 * visitor.
 */
package com.calnodor.layout;

class EmptyElement extends ContainerNode
{
	EmptyElement(DocumentBase document)
	{
		this.setDocument(document);
	}

	@Override
	public int getNodeType()
	{
		return 36;
	}

	@Override
	public String getText()
	{
		return "";
	}

	@Override
	public boolean accept(Visitor visitor)
	{
		return true;
	}
}
