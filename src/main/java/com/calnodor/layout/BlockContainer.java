package com.calnodor.layout;

class BlockContainer extends Chain
{
    private Part startNode;
    private Part endNode;
    private boolean marked;

    BlockContainer()
    {
    }

    @Override
    int getType()
    {
        return 8;
    }

    @Override
    Part getFirstChild()
    {
        return startNode;
    }

    @Override
    void setFirstChild(Part part)
    {
        startNode = part;
    }

    @Override
    Part getLastChild()
    {
        return endNode;
    }

    @Override
    void setLastChild(Part part)
    {
        endNode = part;
    }

    /**
     * Type 8 parts go to the owner context. Otherwise a FlowBox is created if the block has none,
     * and a single flow box is reused. With several, the linked part's parent is used when both
     * links exist; else the first box is used.
     */
    @Override
    Group getChildLayout(Part part)
        throws Exception
    {
        Group group = null;
        if(8 == part.getPartType())
        {
            group = getOwnerContext().layoutChild(part);
        } else
        if(null == getStartNode())
        {
            FlowBox box = new FlowBox();
            insertPart(null, null, box, true);
            group = (Group)getStartNode();
        } else
        if(getStartNode() == getEndNode())
        {
            group = (Group)getStartNode();
        } else
        {
            // The linked part is the one this part continues (Part.prevPart: a split puts the part
            // that goes on at its nextSibling: Part.split, Arranger.arrangeRange, PartCollector.splitRow).
            Part linkedPart = part.prevPart();
            if(null != linkedPart && null != linkedPart.getParent())
                group = linkedPart.getParent();
            else
                group = (Group)getStartNode();
        }
        return group;
    }

    @Override
    Attributes getSibling()
        throws Exception
    {
        // The copy shares this style and has no nodes.
        BlockContainer copy = new BlockContainer();
        copy.setStyle(getStyle());
        return copy;
    }

    /** The next row of the table. */
    @Override
    BlockContainer getNext()
    {
        return (BlockContainer) super.getNext();
    }

    LayoutContext getFirstContext()
    {
        return (LayoutContext)getHead();
    }

    LayoutContext getLastContext()
    {
        return (LayoutContext)getTail();
    }

    LayoutContext2 getOwnerContext()
    {
        return (LayoutContext2)getOwner();
    }

    /** Same as getOwnerContext. */
    LayoutContext2 getLayout()
    {
        return getOwnerContext();
    }

    /** The end-of-row mark: the row's last context (see LayoutContext.isEnd). */
    LayoutContext getEndCell()
    {
        return getLastContext();
    }

    /** Same as getLastFlowBox. */
    FlowBox getLastBox()
    {
        return getLastFlowBox();
    }

    /**
     * The first line of this row: the first line box of the first paragraph of its first cell,
     * through nested tables (LineMarker.getNoteBody for a note that starts with a table); null
     * when the cell holds no paragraph yet.
     */
    BoxNode getColumnSizes()
    {
        LayoutContext cell = getFirstContext();
        while (cell != null)
        {
            Attributes head = cell.getHead();
            if (head instanceof LayoutBox2)
            {
                return ((LayoutBox2) head).getFirstChildBox();
            }
            if (!(head instanceof LayoutContext2) || ((LayoutContext2) head).firstRow() == null)
            {
                return null;
            }
            cell = ((LayoutContext2) head).firstRow().getFirstContext();
        }
        return null;
    }

    /** The first cell of this row (same as getFirstContext). */
    LayoutContext getFirstCell()
    {
        return getFirstContext();
    }

    /** The first cell of this row (same as getFirstContext). */
    LayoutContext getFirstLayout()
    {
        return getFirstContext();
    }

    /** The row's first box (same as getFirstFlowBox). */
    FlowBox getBox()
    {
        return getFirstFlowBox();
    }

    /**
     * The column widths a row has to reset before it is drawn as one piece (ShapeConverter
     * stops an atomic run at such a row); nothing records any: empty.
     */
    java.util.List resetWidths()
    {
        return java.util.Collections.emptyList();
    }

    /** Same as getFirstContext: the first cell of this row. */
    LayoutContext getStartContext()
    {
        return getFirstContext();
    }

    /** Same as getOwnerContext: the table this row belongs to. */
    LayoutContext2 getContext()
    {
        return getOwnerContext();
    }

    /** Same as getPreviousBlock: the row above. */
    BlockContainer getPrev2()
    {
        return getPreviousBlock();
    }

    /** Same as getNextBlock: the row below. */
    BlockContainer getNextSection()
    {
        return getNextBlock();
    }

    /** Same as contextAt: the cell that covers grid column i. */
    LayoutContext findPrevLine(int i)
    {
        return contextAt(i);
    }

    BlockContainer getNextRow()
    {
        return getNextBlock();
    }

    BlockContainer getNextBlock()
    {
        return getNext();
    }

    BlockContainer getPreviousBlock()
    {
        return (BlockContainer)getPrevious();
    }

    /** Same as getFirstFlowBox. */
    FlowBox getFirstBox()
    {
        return getFirstFlowBox();
    }

    FlowBox getFirstFlowBox()
    {
        return (FlowBox)getStartNode();
    }

    FlowBox getLastFlowBox()
    {
        return (FlowBox)getEndNode();
    }

    /** A row of a table in the text flow (not a floating table, NodeUtil.classifyKind below 3). */
    boolean isInline()
    {
        return NodeUtil.classifyKind(getOwnerContext()) < 3;
    }

    /**
     * The row spans (Arranger: a line's part above its wrap height is not counted). No row
     * format field holds such a mark: false.
     */
    boolean getSpan()
    {
        return false;
    }

    /** The row format (same as getLineStyle): height rule and height, skipped grid columns. */
    LineStyle getSpec()
    {
        return getLineStyle();
    }

    LineStyle getLineStyle()
    {
        return (LineStyle)super.getStyle();
    }

    /** The row's table borders (ElementConverter.buildRow: 0 bottom, 3 top, 4 inside horizontal). */
    Borders getBorders()
    {
        return getLineStyle().getFill();
    }

    /**
     * Skipped leading columns are removed, then context widths are subtracted until i goes
     * negative. Example: skipStart 1, widths 2 and 3, i = 3 gives 2, then 0, then -3, so the
     * second context. The last context is never returned.
     */
    LayoutContext contextAt(int i)
    {
        i -= getLineStyle().getSkipStart();
        for(LayoutContext context = getFirstContext(); null != context && null != context.getNextContext(); context = context.getNextContext())
        {
            i -= context.getBox().getColumnSpan();
            if(i < 0)
                return context;
        }

        return null;
    }

    // No row field marks block flow anywhere in the tree, so false (FlowBox.usesBlockLayout).
    boolean isBlockFlow()
    {
        return false;
    }

    boolean isReversed()
    {
        return getOwnerContext().isReversed();
    }

    /**
     * Sums part heights along prevPart; 0 when empty.
     */
    int getTotalHeight()
        throws Exception
    {
        int i = 0;
        for(Part part = getStartNode(); part != null; part = part.prevPart())
            i += part.getHeight();

        return i;
    }

    // Nothing stores a spacing gap for a block, so it is 0.
    int getGap()
    {
        return 0;
    }

    boolean isMarked()
    {
        return marked;
    }

    void setMarked(boolean flag)
    {
        marked = flag;
    }

    /** Same as getFirstChild: the first run part of the row. */
    Part getRuns()
    {
        return getFirstChild();
    }

    /** The start of the row's leading cell (LayoutContext.computeStart of its first cell), 0 for an empty row. */
    int computeStart() throws Exception
    {
        LayoutContext first = getFirstContext();
        return first == null ? 0 : first.computeStart();
    }

    /** The last row of this row's table (a floating table's bottom edge reads its last cell). */
    BlockContainer getLastRow()
    {
        return getOwnerContext() == null ? this : getOwnerContext().lastRow();
    }

    /** Same as getLastContext: the row's last cell. */
    LayoutContext getLastCell()
    {
        return getLastContext();
    }

	// No line layout over a scratch box can be read off the one caller; nothing is laid out.
	void layoutLines(FlowBox box, Object from, FlowBox lastBox, boolean all) {
	}

	// Nothing opens a row range in the tree, so the range stays closed.
	private final RowRange range = new RowRange();

	RowRange getRange() {
		return range;
	}

	/** Whether a row's range is still open (nothing sets it). */
	static class RowRange {
		private boolean open;

		boolean isOpen() {
			return open;
		}
	}

	// No second header switch is read in, so it stays disabled.
	private final HeadSwitch head2 = new HeadSwitch();

	HeadSwitch getHead2() {
		return head2;
	}

	/** The second header switch (nothing enables it). */
	static class HeadSwitch {
		private boolean enabled;

		boolean isEnabled() {
			return enabled;
		}
	}
}
