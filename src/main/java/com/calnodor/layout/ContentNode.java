package com.calnodor.layout;

/**
 * A node of type 17 that accepts children of types 17 and 18.
 */
public class ContentNode extends Node2
{
	public ContentNode(DocumentBase doc)
	{
		this(doc, (byte)1);
	}

	ContentNode(DocumentBase doc, byte type)
	{
		super(doc, type);
		// New nodes start with group id -1.
		setGroupId(-1);
	}

	@Override
	public boolean accept(Visitor visitor) throws Exception
	{
		return visitChildren(visitor);
	}

	@Override
	int enterNode(Visitor visitor)
		throws Exception
	{
		return visitor.visitContentNodeStart(this);
	}

	@Override
	int exitNode(Visitor visitor) throws Exception
	{
		return visitor.visitContentNodeEnd(this);
	}

	@Override
	boolean buildAncestorStack(ContainerNode node)
	{
		switch (node.getNodeType())
		{
		case 17:
		case 18:
			return true;
		}
		return false;
	}

	@Override
	public int getNodeType()
	{
		return 17;
	}

	/** The width of the group's coordinate space (its children's units). */
	float getCoordWidth()
	{
		return app.stream.IntSizeCodec.widthOf(getSizeKey());
	}

	float getCoordHeight()
	{
		return app.stream.IntSizeCodec.heightOf(getSizeKey());
	}

	/** The group's size in points (packed width/height). */
	long getScale()
	{
		return getDefaultSize();
	}

    /** A group is written only when it holds objects. */
    boolean isValid() {
        return hasChildNodes();
    }
}
