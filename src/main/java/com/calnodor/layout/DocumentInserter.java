package com.calnodor.layout;

import app.stream.Strings;

class DocumentInserter
{
	DocumentInserter(DocumentBuilder editor)
	{
		mEditor = editor;
	}

	ContainerNode insertContent(Document2 source, int importMode, int flags) throws Exception
	{
		if (!canInsert(source))
			throw new IllegalStateException("You cannot insert document with this content into this location.");
		
		if (getCurrentNode() == null || getCurrentNode().getParentNode().getNodeKindOrdinal() != 6)
			return insertFragment(source, importMode, flags);

		return insertAtSelection(source, flags);
	}

	/// <summary>
	/// Checks whether the content of the source can be inserted at the current location.
	/// </summary>
	private boolean canInsert(Document2 source)
	{
		// Get the parent of the current paragraph to check what target nodes are allowed.
		ElementNode currentRun = getCurrentParagraph();
		ContainerNode targetNode = currentRun.getParentNode();

		// A source with at most one item can be inserted anywhere.
		if (source.getPrinterSettings().getCount() <= 1)
			return true;

		// Content with more items is not allowed inside these parent types.
		int targetNodeType = targetNode.getNodeType();
		if (targetNodeType == 7 || targetNodeType == 18 || targetNodeType == 4 ||
			targetNodeType == 20 || targetNodeType == 19)
		{
			return false;
		}

		// In any other case insert is possible.
		return true;
	}

	/// <summary>
	/// Imports the source items and joins them with the paragraphs at the insertion point.
	/// </summary>
	private ContainerNode insertFragment(Document2 source, int importMode, int useNeutralStyle) throws Exception
	{
		// Copies nodes from the source document into this document.
		DocumentCopier cloner = new DocumentCopier(source, getRange(), importMode);
		ElementNode firstRun = getCurrentParagraph();
		// Must run after firstRun is taken. The inserted break splits the paragraph, so firstRun
		// and lastRun are the two halves, with the new content going between them.
		ElementNode lastRun = trimSelection();

		for (ParagraphMarker par : source.getPrinterSettings())
		{
			ParagraphMarker paraClone = (ParagraphMarker) cloner.copyNode(par, true);
			
			// Bit 0x40 carries list ids from firstRun into the copy. The list at lastRun is
			// renumbered only when the source does not end in a type-8 node.
			if ((useNeutralStyle & 0x40) != 0)
			{
				propagateAttribute(paraClone.buildChildMarkup(), firstRun);

				if (source.getLastSection().buildChildMarkup().getLastChild().getNodeType() != 8)
					renumberAttribute(lastRun);
			}
			applyRun(paraClone, lastRun, par.isBeforeNext());
		}		

		// Read before merging, because mergeParagraphs may remove firstRun, after which its
		// sibling can no longer be found.
		ContainerNode nextSibling = firstRun.getNextSibling();
		
		mergeParagraphs(firstRun, lastRun, useNeutralStyle);
		
		return nextSibling;
	}

	/// <summary>
	/// Inserts the text of the source before the current node.
	/// </summary>
	private ContainerNode insertAtSelection(Document2 document, int importMode) throws Exception
	{
		// Keep a reference to the node before the current node for the return value.
		ContainerNode prevSibling = getCurrentNode().getPreviousSibling();
		ParagraphProperties ppb = getDefaultStyle(document);

		boolean keepSrcFormat = (importMode & 1) != 0;

		for (ParagraphMarker par : document.getPrinterSettings())
		{
			// Each item gets a leading space unless it continues the previous one. When bit 1 of
			// the mode is set, every item gets one.
			if (!par.isAfterPrevious() || keepSrcFormat)
				insertSpace(getCurrentNode());

			// Loop over the nodes and insert their text before the current node.
			propagateMarks(par.buildChildMarkup(), getCurrentNode(), ppb);
		}

		if (keepSrcFormat && document.getLastSection().buildChildMarkup().getLastChild().getNodeType() == 28)
			insertSpace(getCurrentNode());

		// prevSibling was taken before inserting. Its next sibling, or the parent's first child
		// when there was none, is the first inserted node.
		return prevSibling == null
			? getCurrentNode().getParentNode().getFirstChild()
			: prevSibling.getNextSibling();
	}

	/// <summary>
	/// Moves past nodes of type 9 and 10, inserts a break and returns the current paragraph.
	/// </summary>
	private ElementNode trimSelection() throws Exception
	{
		// Never steps onto a null sibling, so a current node remains for the break.
		while (getCurrentNode() != null && getCurrentNode().getNextSibling() != null &&
			   (getCurrentNode().getNodeType() == 9 || getCurrentNode().getNodeType() == 10))
		{
			mEditor.moveToNode(getCurrentNode().getNextSibling());
		}

		mEditor.insertBreak(0);

		return getCurrentParagraph();
	}

	/// <summary>
	/// Moves the copied nodes next to the last paragraph.
	/// </summary>
	private void applyRun(ParagraphMarker par, ElementNode lastRun, boolean endsPara) throws Exception
	{
		ContainerNode firstNode = lastRun;
		if (endsPara)
		{
			lastRun.getParentNode().moveChildren(par.buildChildMarkup().getFirstChild(), null, lastRun);
		}
		else
		{
			Section2 runSection = wrapInSection(lastRun);
			if (runSection != null)
			{
				firstNode = runSection;

				Section2 lastRunSection = (Section2)lastRun.getParentNode().getPreviousSibling();
				// wrapInSection has just inserted its clone directly before lastRun's parent, so
				// the previous sibling is that clone and the cast depends on it.
				moveChildren(par.buildChildMarkup(), lastRunSection);
			}

			par.buildChildMarkup().moveChildren(firstNode.getParentNode().getFirstChild(), firstNode, par.buildChildMarkup().getFirstChild());

			getRange().attachSection(par, lastRun.getSection());
		}
	}

	/// <summary>
	/// Inserts the text of the nodes in source before paraDest.
	/// </summary>
	private void propagateMarks(NodeList2 source, ContainerNode paraDest, ParagraphProperties props)
	{
		for (ContainerNode node : (NodeList2<ContainerNode>) source)
		{
			switch (node.getNodeType())
			{
				case 7:
				{
					TableCell spanChild = (TableCell)node;
					if (!spanChild.isFirst() &&
						!hasNumbering(spanChild.getNext()))
					{
						insertText(ControlChars.SEPARATOR, paraDest, props);
					}
					break;
				}
				case 8:
				{
					ElementNode prevRun = (ElementNode)node;
					if (prevRun.isAutoScale())
						insertText(ControlChars.SEPARATOR, paraDest, props);
					break;
				}
				case 21:
				{
					NoteRef textChild = (NoteRef)node;
					insertText(textChild.getText(), paraDest, props);

					TableCell fieldSpan = findEnclosingSpan(textChild);
					if (fieldSpan != null && fieldSpan.isLast() && hasNumbering(fieldSpan))
						insertText(ControlChars.TERMINATOR, paraDest, props);
					break;
				}
			}

			// Recurses into container nodes, so nested text is emitted in document order.
			if (node instanceof NodeList2)
				propagateMarks((NodeList2)node, paraDest, props);
		}
	}

	private void insertText(String text, ContainerNode paraDest, ParagraphProperties paraProps)
	{
		NoteRef run = new NoteRef(getRange(), text, paraProps);
		paraDest.getParentNode().insertBefore(run, paraDest);
	}

	/// Walks up while the node is the last child and returns the first parent of type 7.
	private static TableCell findEnclosingSpan(ContainerNode node)
	{
		// Climbs only while the node is the last child. A span is found only when the text is its
		// final descendant. Text in the middle of a span yields null.
		while (node != null && node.isLast())
		{
			ContainerNode parent = node.getParentNode();
			if (parent != null && parent.getNodeType() == 7)
				return (TableCell)parent;

			node = parent;
		}
		return null;
	}

	/// Returns whether a paragraph in doc references a list level whose style is not 23.
	private static boolean containsMarkedRun(ParagraphHolder doc)
	{
		for (ElementNode paragraph : (NodeCollection<ElementNode>) doc.listNodes(8, true))
		{
			int currentListID = (int)paragraph.getRunAttribute(1120);
			// A list id of 0 means no list, so there is no level to inspect.
			if (currentListID == 0)
				continue;

			int ilvl = (int)paragraph.getRunAttribute(1110);
			if (paragraph.getDocument().getLists().getById(currentListID).getListDefinition().getLevel(ilvl).getNumberStyle() != 23)
				return true;
		}

		return false;
	}

	/// Splits the enclosing node of type 28 at node, moving the preceding children into a clone
	/// inserted before it. Returns the enclosing node or null.
	private static Section2 wrapInSection(ContainerNode node) throws Exception
	{
		NodeList2 currentSection = node.getParentNode();
		if (currentSection.getNodeType() != 28)
			return null;

		Section2 section = (Section2)currentSection.cloneNode(false);
		section.moveChildrenAndTrack(currentSection.getFirstChild(), node, null);
		currentSection.getParentNode().insertBefore(section, currentSection);

		// Apply the same to the enclosing node.
		wrapInSection(currentSection);

		// Returns the original node, which now starts at node. Its preceding children live in the
		// clone inserted before it.
		return (Section2)currentSection;
	}

	/// Moves the leading children of group into child, stopping at an empty paragraph for which isFirstInFrame is set.
	private static void moveChildren(ParagraphHolder group, Section2 child)
	{
		while (group.hasChildren())
		{
			ContainerNode mSource = group.getFirstChild();

			if (mSource.getNodeType() == 8)
			{
				ElementNode run = (ElementNode)mSource;
				if (run.isFirstInFrame() && !run.hasChildren())
					return;
			}

			// appendChild has to detach the node from group, or the same first child is seen again
			// and the loop never ends.
			child.appendChild(mSource);
		}
	}

	/// <summary>
	/// Joins the paragraphs at both ends of the inserted content and removes the first one if it ends up empty.
	/// </summary>
	private static void mergeParagraphs(ElementNode prevParagraph, ElementNode curParagraph, int flags) throws Exception
	{
		// After the split, these are the first and last inserted nodes. Either is null when
		// nothing was inserted, and then there is nothing to join.
		ContainerNode srcChild = prevParagraph.getNextSibling();
		ContainerNode destParagraphChild = curParagraph.getPreviousSibling();

		if (srcChild == null || destParagraphChild == null)
			return;

		boolean keepSourceFormat = (flags & 1) != 0;
		if (keepSourceFormat)
		{
			if (srcChild.getNodeType() != 5)
				addBoundarySpace(prevParagraph, false);

			if (destParagraphChild.getNodeType() == 28)
				addBoundarySpace(curParagraph, true);
		}

		if (srcChild.getNodeType() == 8)
			copyMarkup(prevParagraph, (ElementNode)srcChild);

		if (srcChild.getNodeType() != 5 && srcChild.getNodeType() != 8)
			copyProperties(prevParagraph, srcChild);

		if (prevParagraph.allChildrenMatch())
		{
			ElementNode listParagraph = (ElementNode)NodeUtil3.findFollowingOfType(srcChild, 8);
			if (listParagraph != null)
				copyMarkup(prevParagraph, listParagraph);
		}

		// The first half is dropped if merging left it with no children.
		if (!prevParagraph.hasChildren())
			prevParagraph.remove();
	}

	/// <summary>
	/// Adds a space to the start or end of the paragraph if it isnt there.
	/// </summary>
	/// <param name="endNode">Determines if a space is added to the start or end of the paragraph.</param>
	private static void addBoundarySpace(ElementNode paragraph, boolean endNode) throws Exception
	{
		NoteRef edgeNode = endNode ? paragraph.getFirstNoteRef() : paragraph.getLastNoteRef();
		// Nothing is added to a paragraph without text at that edge.
		if (edgeNode == null || edgeNode.getText().length() == 0)
			return;

		char spaceToCheck;
		// At the start, a space is added only when the first character needs spacing. At the end,
		// only the absence of a space is checked.
		if (endNode)
		{
			spaceToCheck = edgeNode.getText().charAt(0);
			if (!Strings.needsSpacing((int) spaceToCheck))
				return;
		}
		else
		{
			spaceToCheck = edgeNode.getText().charAt(edgeNode.getText().length() - 1);
		}

		if (Strings.isSpace((int) spaceToCheck))
			return;

		// The cloned properties give the space the edge run's formatting without sharing the
		// object.
		NoteRef space = new NoteRef(edgeNode.getDocument(), " ", edgeNode.getProperties().deepClone());
		if (endNode)
			paragraph.prependChild(space);
		else
			paragraph.appendChild(space);
	}

	private static void copyMarkup(ElementNode destParagraph, ElementNode srcParagraph)
	{
		srcParagraph.moveChildren(destParagraph.getFirstChild(), null, srcParagraph.getFirstChild());
	}

	/// <summary>
	/// Copies the attributes of the paragraph found from srcNode to destParagraph. 
	/// </summary>
	private static void copyProperties(ElementNode destParagraph, ContainerNode srcNode) throws Exception
	{
		// This needs to be a completely new properties object. 
		// If they share reference, then any modification to one affects the other as well.
		ElementNode paraProperties = (ElementNode)NodeUtil3.findFollowingOfType(srcNode, 8);
		if (paraProperties != null)
			destParagraph.setAttributes(paraProperties.getAttributes().deepClone());
	}

	private static ParagraphProperties getDefaultStyle(Document2 source) throws Exception
	{
		// Take the formatting of the first text node unless the first node is of type 28.
		ParagraphProperties formatBefore = null;
		ContainerNode newNode = source.getFirstSection().buildChildMarkup().getFirstChild();
		if (newNode.getNodeType() != 28)
		{
			NoteRef firstTag = (NoteRef)NodeUtil3.findFollowingOfType(newNode, 21);
			if (firstTag != null)
				formatBefore = firstTag.resolveProperties(0);
		}

		// Falls back to empty properties when the first node is type 28 or has no text node.
		return formatBefore != null ? formatBefore : new ParagraphProperties();
	}

	private static void insertSpace(ContainerNode t)
	{
		// Does nothing for a null or detached node, since there is no parent to insert into.
		if (t == null || t.getParentNode() == null)
			return;

		NoteRef spaceNode = new NoteRef(t.getDocument(), " ");
		t.getParentNode().insertBefore(spaceNode, t);
	}

	/// Propagates the list id of endSpan to the paragraphs in startSpan.
	private static void propagateAttribute(ParagraphHolder startSpan, ElementNode endSpan) throws Exception
	{
		// Without a list id there is nothing to propagate.
		int currentListID = (int)endSpan.getRunAttribute(1120);
		if (currentListID == 0)
			return;

		if (startSpan.getLastChild().getNodeType() != 8 || containsMarkedRun(startSpan))
			return;

		if (containsBreak(startSpan))
		{
			Table brk = (Table)startSpan.findChild(5, 0, false);
			brk.buildChildMarkup().getFirstItem().getFirstParagraph().getAttributes().setAttribute(1120, currentListID);
		}
		else
		{
			if (!endSpan.allChildrenMatch())
				return;

			for (ElementNode paragraph : (NodeCollection<ElementNode>) startSpan.listNodes(8, true))
			{
				if (paragraph.isStyleCell())
					continue;

				// Paragraphs without direct formatting take a full deep copy of endSpan's
				// attributes. Formatted ones keep theirs and receive only the list id.
				if (paragraph.getAttributes().getCount() == 0)
				{
					paragraph.setAttributes(endSpan.getAttributes().deepClone());
				}
				else
				{
					paragraph.getAttributes().setAttribute(1120, currentListID);
					continue;
				}
			}
		}
	}

	private static boolean containsBreak(ParagraphHolder doc)
	{
		// Only top-level children are checked, and only up to the first node that is not
		// text-like. For example, [text, text, 5] gives true, but [text, X, 5] gives false.
		for (ContainerNode node : doc)
		{
			if (node.getNodeType() == 5)
				return true;

			if (!NodeUtil3.isTextLike(node))
				return false;
		}

		return false;
	}

	/// Moves the paragraphs from renumberSpanRun onward that use the original list to a copy of that list.
	private static void renumberAttribute(ElementNode renumberSpanRun) throws Exception
	{
		// Without a list id there is no list to renumber.
		int currentListID = (int)renumberSpanRun.getRunAttribute(1120);
		if (currentListID == 0)
			return;

		if (renumberSpanRun.allChildrenMatch())
			return;

		DocumentBase doc = renumberSpanRun.getDocument();
		ListTemplate sourceList = doc.getLists().getById(currentListID);
		ListTemplate baseOverrideList = doc.getLists().addCopy(sourceList);

		NodeCollection runs = doc.listNodes(8, true);
		int index = runs.indexOf(renumberSpanRun);

		// Starts at renumberSpanRun itself. Paragraphs before it keep the original list, and later
		// ones still on it move to the copy.
		for (int i = index; i < runs.getCount(); i++)
		{
			ElementNode paragraph = (ElementNode)runs.getNodeAt(i);
			if ((int)paragraph.getAttributes().getAttribute(1120) == sourceList.getId())
				paragraph.getAttributes().setAttribute(1120, baseOverrideList.getId());
		}
	}

	private static boolean hasNumbering(TableCell spanChild)
	{
		return spanChild != null && spanChild.getAncestorByType(28) != null;
	}

	private ElementNode getCurrentParagraph()
	{
		return mEditor.getCurrentRun();
	}

	private ContainerNode getCurrentNode()
	{
		return mEditor.getCurrentNodeOrNull();
	}

	private Document2 getRange()
	{
		return mEditor.getDocument();
	}

	private DocumentBuilder mEditor;
}
