package com.calnodor.layout;

import app.stream.DateTimeValue;
import app.stream.Lists;
import app.stream.NodeStack;
import app.stream.Numbers;
import app.stream.Strings;

import java.util.ArrayList;

/**
 * Builds a tree of XmlElementNodes. Blocks opened with no block open go into children, and blockStack
 * holds open blocks with currentBlock on top.
 */
abstract class AbstractDocumentWriter
		implements XmlSink
{
	private ArrayList children;
	private NodeStack blockStack = new NodeStack();
	private XmlElementNode currentBlock;

	protected AbstractDocumentWriter()
	{
		children = new ArrayList();
	}

	@Override
	public void writeText2(String paramString)
	{
		// Opens a block and leaves it open, so a matching end call must follow.
		beginBlock(paramString, false);
	}

	@Override
	public void endCurrentBlock()
	{
		// Names are never checked, and each end call closes only the innermost open block.
		endBlock(null, false);
	}

	@Override
	public void endNamedBlock(String paramString)
	{
		endBlock(paramString, false);
	}

	@Override
	public void endBlockKeepingText()
	{
		endBlock(null, true);
	}

	@Override
	public void endBlockWithText(String paramString)
	{
		endBlock(paramString, true);
	}

	@Override
	public void writeRawText(String paramString)
	{
		addToCurrentBlock(new XmlTextNode(paramString, false));
	}

	@Override
	public void writeTextRun(String paramString, boolean paramBoolean)
	{
		addToCurrentBlock(new XmlTextNode(paramString, paramBoolean));
	}

	public void writeHeading(String paramString)
	{
		writeText2(paramString);
		endNamedBlock(paramString);
	}

	@Override
	public void writeLabeledValue(String paramString1, String paramString2)
	{
		writeText2(paramString1);
		writeValue(paramString2);
		endNamedBlock(paramString1);
	}

	@Override
	public void writeIfNotBlank(String paramString1, String paramString2)
	{
		if (Strings.hasContent(paramString2))
			writeLabeledValue(paramString1, paramString2);
	}

	@Override
	public void writeFloatAttribute(String paramString, DateTimeValue paramDimension)
	{
		// Only dimensions whose kind is above 1 are written.
		if (paramDimension.getKind() > 1)
			writeLabeledValue(paramString, Numbers.formatDimension(paramDimension));
	}

	@Override
	public void writeIntAttribute(String paramString, int paramInt)
	{
		writeLabeledValue(paramString, Numbers.formatInt(paramInt));
	}

	@Override
	public void writeValue(String paramString)
	{
		addToCurrentBlock(new ValueNode(paramString));
	}

	@Override
	public void writeNamedAttribute(String paramString1, String paramString2)
	{
		StringAttribute attribute = new StringAttribute(paramString1, paramString2);
		// An open block is required, because currentBlock is dereferenced directly.
		currentBlock.getAttributes().add(attribute);
	}

	@Override
	public void writeLine(String paramString, boolean paramBoolean)
	{
		beginBlock(paramString, paramBoolean);
	}

	@Override
	public void writeText(String paramString)
	{
		addToCurrentBlock(new TextChunk(paramString));
	}

	@Override
	public void flush()
	{
		addToCurrentBlock(new FlushNode());
	}

	@Override
	public void log(String paramString, int paramInt)
	{
		IntAttribute attribute = new IntAttribute(paramString, paramInt);
		currentBlock.getAttributes().add(attribute);
	}

	public void closeAllBlocks()
	{
		while (blockStack.depth() != 0)
			endCurrentBlock();
	}

	public void removeChild(ConditionalBlock block)
	{
		// Closes the block first when it is the current one, so currentBlock does not point at a
		// detached node.
		if (block == currentBlock)
			endCurrentBlock();
		if (block.getParent() != null)
			block.getParent().getChildren().remove(block);
		else if (children.indexOf(block) != -1)
			children.remove(block);
	}

	void addToCurrentBlock(ConditionalBlock block)
	{
		// Content written while no block is open is dropped.
		if (currentBlock != null)
			currentBlock.getChildren().add(block);
	}

	void pushBlock(XmlElementNode element)
	{
		if (this.currentBlock != null)
			this.currentBlock.getChildren().add(element);
		else
			Lists.append(children, element);
		blockStack.push(element);
		this.currentBlock = element;
	}

	void insertBlock(int paramInt, XmlElementNode element)
	{
		if (this.currentBlock != null)
			this.currentBlock.getChildren().insert(paramInt, element);
		else
			children.add(paramInt, element);
		blockStack.push(element);
		this.currentBlock = element;
	}

	protected XmlElementNode beginBlock(String paramString, boolean paramBoolean)
	{
		XmlElementNode element = new XmlElementNode(paramString);
		element.setStartFlag(paramBoolean);
		pushBlock(element);
		return element;
	}

	/**
	 * Must only be called while a block is open. currentBlock becomes the new stack top, or null
	 * when the stack empties.
	 */
	private void endBlock(String paramString, boolean paramBoolean)
	{
		currentBlock.setEndFlag(paramBoolean);
		blockStack.pop();
		currentBlock = (blockStack.depth() != 0 ? (XmlElementNode)blockStack.peek() : null);
	}

	XmlElementNode getCurrentBlock()
	{
		return currentBlock;
	}

	ArrayList getChildren()
	{
		return children;
	}

	/**
	 * Returns the same list as getChildren.
	 */
	ArrayList getChildItems()
	{
		return children;
	}
}
