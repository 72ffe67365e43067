/*
 * Builds an element tree using a stack of open elements. beginBlock creates an XmlElementNode, and
 * pushBlock or insertBlock attaches it under the current element, or to the top-level children
 * list when none is open, and makes it current. endBlock pops back to the parent. Text, value and
 * flush nodes become children of the current element, and attributes go on its attribute list. The
 * labelled-value helpers are open, value and close sequences. Each end call must match an earlier
 * begin, because endBlock dereferences the current element.
 */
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
	/**
	 * Top-level elements, which are those begun while no block was open.
	 */
	private ArrayList children;
	private NodeStack blockStack = new NodeStack();
	/**
	 * Mirrors the top of blockStack, or is null when the stack is empty.
	 */
	private XmlElementNode currentBlock;

	protected AbstractDocumentWriter()
	{
		children = new ArrayList();
	}

	@Override
	public void writeText2(String name)
	{
		beginBlock(name, false);
	}

	@Override
	public void endCurrentBlock()
	{
		endBlock(null, false);
	}

	@Override
	public void endNamedBlock(String name)
	{
		endBlock(name, false);
	}

	@Override
	public void endBlockKeepingText()
	{
		endBlock(null, true);
	}

	@Override
	public void endBlockWithText(String name)
	{
		endBlock(name, true);
	}

	@Override
	public void writeRawText(String text)
	{
		addToCurrentBlock(new XmlTextNode(text, false));
	}

	@Override
	public void writeTextRun(String text, boolean raw)
	{
		addToCurrentBlock(new XmlTextNode(text, raw));
	}

	public void writeHeading(String name)
	{
		writeText2(name);
		// Opens and at once closes the element, leaving an empty element in the tree.
		endNamedBlock(name);
	}

	@Override
	public void writeLabeledValue(String name, String value)
	{
		writeText2(name);
		writeValue(value);
		endNamedBlock(name);
	}

	@Override
	public void writeIfNotBlank(String name, String value)
	{
		if (Strings.hasContent(value))
			writeLabeledValue(name, value);
	}

	@Override
	public void writeFloatAttribute(String name, DateTimeValue value)
	{
		// A value whose kind is 0 or 1 writes nothing.
		if (value.getKind() > 1)
			writeLabeledValue(name, Numbers.formatDimension(value));
	}

	@Override
	public void writeIntAttribute(String name, int value)
	{
		writeLabeledValue(name, Numbers.formatInt(value));
	}

	@Override
	public void writeValue(String value)
	{
		addToCurrentBlock(new ValueNode(value));
	}

	@Override
	public void writeNamedAttribute(String name, String value)
	{
		StringAttribute attribute = new StringAttribute(name, value);
		// Requires an open block; with none, currentBlock is null and this call fails.
		currentBlock.getAttributes().add(attribute);
	}

	@Override
	public void writeLine(String name, boolean startFlag)
	{
		beginBlock(name, startFlag);
	}

	@Override
	public void writeText(String text)
	{
		addToCurrentBlock(new TextChunk(text));
	}

	@Override
	public void flush()
	{
		addToCurrentBlock(new FlushNode());
	}

	@Override
	public void log(String name, int value)
	{
		IntAttribute attribute = new IntAttribute(name, value);
		currentBlock.getAttributes().add(attribute);
	}

	public void closeAllBlocks()
	{
		// Closes one block per pass until the stack is empty, so currentBlock ends null.
		while (blockStack.depth() != 0)
			endCurrentBlock();
	}

	public void removeChild(ConditionalBlock block)
	{
		// Closing first moves currentBlock to the parent, so later writes do not land in a
		// detached block.
		if (block == currentBlock)
			endCurrentBlock();
		if (block.getParent() != null)
			block.getParent().getChildren().remove(block);
		else if (children.indexOf(block) != -1)
			children.remove(block);
	}

	void addToCurrentBlock(ConditionalBlock block)
	{
		// With no open block the node is dropped, unlike pushBlock, which puts elements into the
		// top-level list.
		if (currentBlock != null)
			currentBlock.getChildren().add(block);
	}

	void pushBlock(XmlElementNode element)
	{
		// The element is attached to its parent before it is pushed, so it becomes current only
		// after it is in the tree.
		if (this.currentBlock != null)
			this.currentBlock.getChildren().add(element);
		else
			Lists.append(children, element);
		blockStack.push(element);
		this.currentBlock = element;
	}

	void insertBlock(int index, XmlElementNode element)
	{
		if (this.currentBlock != null)
			this.currentBlock.getChildren().insert(index, element);
		else
			children.add(index, element);
		blockStack.push(element);
		this.currentBlock = element;
	}

	protected XmlElementNode beginBlock(String name, boolean startFlag)
	{
		XmlElementNode element = new XmlElementNode(name);
		element.setStartFlag(startFlag);
		pushBlock(element);
		return element;
	}

	private void endBlock(String name, boolean endFlag)
	{
		currentBlock.setEndFlag(endFlag);
		blockStack.pop();
		// After the pop, the new top of the stack is the parent element, or null once every block
		// is closed.
		currentBlock = (blockStack.depth() != 0 ? (XmlElementNode)blockStack.peek() : null);
	}

	XmlElementNode getCurrentBlock()
	{
		return currentBlock;
	}

	ArrayList getChildren()
	{
		// Live list; getChildItems returns the same object.
		return children;
	}

	ArrayList getChildItems()
	{
		return children;
	}
}
