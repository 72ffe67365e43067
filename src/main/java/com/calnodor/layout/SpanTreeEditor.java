package com.calnodor.layout;

/**
 * Links the boxes of an edited range into their paragraph blocks (RangeApplier.process): the
 * range is walked back from its end, and each box that is not yet linked goes in front of the
 * linked box after it (next), in that box's block. A new paragraph mark ends a block of its own:
 * the block is made in front of next's block and takes over next's block's boxes before the mark.
 *
 * Box chain: within an editor the linked boxes form one chain in which the nextSibling field
 * holds the box that follows in the text and prevSibling the one before it (LayoutBox.getNextSibling
 * returns nextSibling; insertAfter and unlinkFromChain keep it so); a block's first item is its
 * first box in the text and its last item its last box.
 */
class SpanTreeEditor {
	private LayoutBox2 target;
	private LayoutBox next;

	/**
	 * @param target the block of the end of the range (a new, empty one when nothing after the
	 *               range is linked)
	 * @param lastNode the linked box after the range, null when none follows
	 */
	SpanTreeEditor(LayoutBox2 target, LayoutBox lastNode) {
		this.target = target;
		this.next = lastNode;
	}

	void updateSpan(LayoutBox box) throws Exception {
		// A linked box becomes the new next, and the boxes before it join its block. The box
		// itself is left as it is.
		if (box.hasLink()) {
			// Already in the tree: the boxes before it go in front of it.
			next = box;
			target = box.getPaintTarget();
			return;
		}
		// Locked boxes stay out of the tree (RangeApplier.skipHidden detaches the linked ones).
		if (box.isLocked()) {
			return;
		}
		// With nothing linked after it, the block is target: either the block of the range end or
		// the one built last.
		LayoutBox2 block = next != null ? next.getPaintTarget() : target;
		// The block is split only where the mark would otherwise end it early. That is when next
		// sits in the same block, so the mark falls inside it, or when that block already ends
		// with a mark.
		if (endsBlock(box) && (next != null && next.getPaintTarget() == block
				|| block.getLastItem() != null && endsBlock(block.getLastItem()))) {
			block = splitBefore(block, (BreakBox) box);
		}
		link(box, block);
		next = box;
		target = block;
	}

	/** The last edited block is laid out again. */
	void finishAt(LayoutBox2 block) {
		if (block != null) {
			block.setDirty(true);
		}
	}

	/**
	 * Makes the block a new paragraph mark ends: in front of block, holding block's boxes that
	 * come before next (none when the mark follows block's last box: the new block then stands
	 * after block).
	 */
	private LayoutBox2 splitBefore(LayoutBox2 block, BreakBox mark) throws Exception {
		LayoutBox2 created = new LayoutBox2();
		// True when next is not in block: the mark follows block's last box, so the new block goes
		// after it.
		boolean after = next == null || next.getPaintTarget() != block;
		// The story (section) that holds the block, or the table the block is in.
		Chain story = topOf(block).getOwner();
		if (NodeKinds.isSectionBreak(mark.isTopLevelFlow()) && mark.getSectionSettings() != null
				&& story instanceof Sheet) {
			// A section break ends the last block of a section of its own, laid out with the
			// settings the mark carries, in front of the section that follows it.
			Sheet section = (Sheet) StoryNode.createStory(1);
			story.getOwner().insert(null, story, section);
			section.setLayoutSpec(mark.getSectionSettings());
			story = section;
			after = true;
			// With no block, no boxes move and no style is taken over.
			block = null;
		} else if (story instanceof Siblings && mark.getNodeRef() instanceof ElementNode
				&& ((ElementNode) mark.getNodeRef()).isStoryEnd()) {
			// A note's last paragraph mark ends a note story of its own (whose reference mark
			// Siblings.storyRoot reads from it), in front of the note that follows it.
			StoryNode note = StoryNode.createStory(story.getLayoutBox().kind());
			story.getOwner().insert(null, story, note);
			story = note;
			after = true;
			block = null;
		}
		// Null for a body paragraph, so it is placed by the branches below.
		Chain cell = block == null ? null : placeOf(mark, block);
		if (cell != null) {
			// Walking back, each block of a cell comes in front of the ones already there.
			cell.insert(null, null, created);
		} else if (block == null) {
			story.insert(null, null, created);
		} else if (block.getOwner() != story || !(story instanceof Sheet)) {
			// The block after is inside a table: the body block goes in front of the table.
			Attributes top = topOf(block);
			top.getOwner().insert(null, top, created);
		} else if (after) {
			// insert(block, null, x) puts x after block; insert(null, b, x) puts x in front of b.
			story.insert(block, null, created);
		} else {
			story.insert(null, block, created);
			// block's boxes before next move to the new block.
			LayoutBox first = block.getFirstItem();
			// When first is next, no box comes before next and the new block stays empty.
			if (first != null && first != next) {
				created.setFirstItem(first);
				LayoutBox last = first;
				// Walks the text-order chain from block's first box. Next and the boxes after it
				// stay in block.
				for (LayoutBox box = first; box != null && box != next; box = (LayoutBox) box.nextSibling) {
					box.setHolder(created);
					last = box;
				}
				created.setLastItem(last);
				block.setFirstItem(next);
			}
		}
		// The mark's own format wins. Block's style is the fallback, and there is none when block
		// was dropped for a new story.
		if (mark.getParagraphFormat() != null) {
			created.applyFormat(mark.getParagraphFormat());
		} else if (block != null && block.getStyle() != null) {
			created.applyFormat(block.getStyle());
		}
		if (block != null) {
			block.setDirty(true);
		}
		created.setDirty(true);
		return created;
	}

	/** A paragraph mark, the end of a cell or a row, or a section break ends a block. */
	private static boolean endsBlock(LayoutBox box) throws Exception {
		int kind = box.isTopLevelFlow();
		return NodeKinds.isParagraphMark(kind) || kind == 21577 || kind == 21595 || NodeKinds.isSectionBreak(kind);
	}

	/**
	 * Maps cell, row and table nodes to their contexts, so each is made once however many blocks
	 * it gets.
	 */
	private final java.util.HashMap<ContainerNode, Chain> contexts = new java.util.HashMap<ContainerNode, Chain>();

	/**
	 * The cell a block ended by mark goes into, made with its row and table the first time (the
	 * walk meets a table's last row first): a table (LayoutContext2, the table's format from the row
	 * mark) in front of the section element that holds the block after it (a nested table in
	 * front of its cell's blocks), its rows
	 * (BlockContainer, the row format), their cells (LayoutContext, the cell format the cell's
	 * last paragraph mark carries) and, last in a row, the context of the row's end mark. Null for
	 * a paragraph of the body.
	 */
	private Chain placeOf(BreakBox mark, LayoutBox2 block) throws Exception {
		ContainerNode node = mark.getNodeRef();
		if (node == null) {
			return null;
		}
		if (mark.isTopLevelFlow() == 21595) {
			LayoutContext end = new LayoutContext();
			// The row end is met before the row's cells, so inserting at the front leaves its
			// context last.
			rowOf(node, mark, block).insert(null, null, end);
			return end;
		}
		// The innermost cell: the paragraphs of a nested table are blocks of its own cells.
		ContainerNode cellNode = cellNodeOf(node);
		if (cellNode == null) {
			return null;
		}
		return cellOf(cellNode, mark, block);
	}

	/** The cell that holds node, null outside a table; a note's paragraph looks no further than its note (20). */
	private static ContainerNode cellNodeOf(ContainerNode node) {
		for (ContainerNode n = node.getParentNode(); n != null && n.getNodeType() != 20; n = n.getParentNode()) {
			if (n.getNodeType() == 7) {
				return n;
			}
		}
		return null;
	}

	/** The context of the cell, made with its row and table the first time. */
	private Chain cellOf(ContainerNode cellNode, BreakBox mark, LayoutBox2 block) throws Exception {
		ContainerNode node = mark == null ? null : mark.getNodeRef();
		Chain cell = contexts.get(cellNode);
		if (cell == null) {
			cell = new LayoutContext();
			rowOf(cellNode.getContainerParent(), null, block).insert(null, null, cell);
			// Only the cell's own mark carries the cell format. A cell made for a nested table
			// (mark null) gets none here.
			if (mark != null && mark.isTopLevelFlow() == 21577 && node.getParentNode() == cellNode) {
				cell.setLayoutSpec(mark.refreshRootNode());
			}
			contexts.put(cellNode, cell);
		}
		return cell;
	}

	private Chain rowOf(ContainerNode rowNode, BreakBox rowMark, LayoutBox2 block) throws Exception {
		Chain row = contexts.get(rowNode);
		if (row == null) {
			ContainerNode tableNode = rowNode.getContainerParent();
			Chain table = contexts.get(tableNode);
			if (table == null) {
				table = new LayoutContext2();
				ContainerNode cellNode = cellNodeOf(tableNode);
				if (cellNode != null) {
					// A nested table goes in front of the blocks of its cell that follow it.
					cellOf(cellNode, null, block).insert(null, null, table);
				} else {
					Attributes top = topOf(block);
					top.getOwner().insert(null, top, table);
				}
				// Table and row formats come only from a row end mark; a table or row made from a
				// cell gets none.
				if (rowMark != null) {
					table.setLayoutSpec(rowMark.getFlagsField());
				}
				contexts.put(tableNode, table);
			}
			row = new BlockContainer();
			table.insert(null, null, row);
			if (rowMark != null) {
				row.setLayoutSpec(rowMark.hasInlineContext());
			}
			contexts.put(rowNode, row);
		}
		return row;
	}

	/** The element of the section (Sheet) that holds the block, the block itself in the body. */
	private static Attributes topOf(Attributes block) {
		Attributes top = block;
		// Stops just below the story, at the element the story holds directly.
		while (top.getOwner() != null && !(top.getOwner() instanceof StoryNode)) {
			top = top.getOwner();
		}
		return top;
	}

	/** Links box in front of next (at the end of block when next is not in block). */
	private void link(LayoutBox box, LayoutBox2 block) throws Exception {
		LayoutBox before;
		if (next != null) {
			// Box goes between next and the box before next in the chain.
			before = (LayoutBox) next.prevSibling;
			box.nextSibling = next;
			next.prevSibling = box;
		} else {
			// With no next, box follows the last linked box of this block or of the blocks before
			// it.
			before = lastBoxUpTo(block);
			box.nextSibling = null;
		}
		box.prevSibling = before;
		if (before != null) {
			before.nextSibling = box;
		}
		box.setHolder(block);
		// An empty block takes box as both first and last. In front of block's first box, box
		// becomes first; with next outside block, it becomes last. In the middle, neither end
		// changes.
		if (block.getFirstItem() == null) {
			block.setFirstItem(box);
			block.setLastItem(box);
		} else if (next != null && next == block.getFirstItem()) {
			block.setFirstItem(box);
		} else if (next == null || next.getPaintTarget() != block) {
			block.setLastItem(box);
		}
		block.setDirty(true);
		// Added as a part only when it has no parent yet, so it is never added twice.
		if (box.getParent() == null) {
			block.getChildLayout(box).addPart(box);
		}
	}

	/** The last linked box of block or of the blocks before it, null when there is none. */
	private static LayoutBox lastBoxUpTo(LayoutBox2 block) {
		// Goes back through earlier siblings, skipping anything that is not a block and blocks
		// with no boxes.
		for (Attributes a = block; a != null; a = a.getPrev()) {
			if (a instanceof LayoutBox2 && ((LayoutBox2) a).getLastItem() != null) {
				return ((LayoutBox2) a).getLastItem();
			}
		}
		return null;
	}
}
