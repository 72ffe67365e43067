package com.calnodor.layout;

/**
 * Lays out the parts one pass of an editor's layout loop reaches (EditorBase.runLoop). A column of
 * a page is sized on its page (ColumnPart.alignRow), its lines are wrapped (LineWrapper) and its
 * table rows laid out (LayoutPass: the cells side by side, the row as tall as its tallest cell) top
 * down, and the line or row that passes the column's bottom goes on with what follows in the next
 * column of the page, or on a new page; the first line of a paragraph with page break before, or
 * the line after a page break, goes on a new page. The loop then reaches that column.
 */
class PartCollector {

    /** A floater just placed marked parts laid out before it dirty (ExclusionList.relayout). */
    private boolean marked;

    /**
     * A part of any other type is neither laid out nor marked as laid out.
     */
    void collect(Part part) throws Exception {
        if (part instanceof ColumnPart) {
            layoutColumn((ColumnPart) part);
        } else if (part instanceof ContentBox) {
            layoutContent((ContentBox) part);
        } else if (part instanceof ParagraphPart) {
            // A text box's lines, in the size ColumnGrid.applyColumnWidths gave it.
            new LayoutCursor().run((Group) part, part.getHeight(), true, false);
            part.setLaidOut(true);
        }
    }

    /**
     * The notes of a column (its line-note or endnote group) and their separator
     * (PositionedElement.getPrefixLayout): the lines of both are laid out (LayoutCursor).
     */
    private static void layoutNotes(ColumnPart column, PositionedElement notes, int limit) throws Exception {
        // The ends are set before the run so that it starts from the chain's first line, and set
        // again afterwards from the lines the run leaves.
        findEnds(notes);
        ContentBox separator = notes.getPrefixLayout();
        LayoutCursor flow = new LayoutCursor();
        // The separator is laid out first, and its height becomes the offset its lines reached.
        separator.setWidth(column.getWidth());
        flow.run(separator, limit, true, false);
        separator.setHeight(flow.computeOffset());
        notes.setWidth(column.getWidth());
        flow.run(notes, limit, true, false);
        findEnds(notes);
    }

    /**
     * A note group's ends are its first and last line in text order: its lines chain across the
     * notes' stories (Box.getNextSibling).
     */
    private static void findEnds(Group notes) {
        // When the group has no first, its last is the starting point; with neither, both ends
        // stay null.
        Part first = notes.getFirst() != null ? notes.getFirst() : notes.getLast();
        Part last = first;
        while (first != null && first.getPreviousSibling() != null) {
            first = first.getPreviousSibling();
        }
        while (last != null && last.getNextSibling() != null) {
            last = last.getNextSibling();
        }
        notes.setFirst(first);
        notes.setLast(last);
    }

    /**
     * Sets a laid-out note group below its separator from top down (top -1: the footnotes, above
     * the column's bottom). The group's span is measured again from its notes (as Walker.placeNotes).
     */
    private static void placeNotes(ColumnPart column, PositionedElement notes, int top) throws Exception {
        notes.setSize(Integer.MIN_VALUE);
        notes.setRightMargin(Integer.MIN_VALUE);
        // Worked example: a column bottom of 14000 and a notes span of 2000 give top 12000.
        if (top < 0) {
            top = column.getRightMargin() - notes.getRightMargin();
        }
        notes.getPrefixLayout().setAscent(0);
        notes.getPrefixLayout().setDescent(top);
        notes.setAscent(0);
        // The notes stand below the separator. With top 12000 and a separator 200 high, they start
        // at 12200.
        notes.setDescent(top + notes.getPrefixLayout().getHeight());
    }

    /**
     * The room the column's footnotes whose references the line (or the table row, in its cells)
     * holds take at the column's bottom, with their separator before the first of them (none is
     * taken yet while limit is the column's height).
     */
    private static int noteRoom(ColumnPart column, Part line, int limit) throws Exception {
        int room = 0;
        // A column with no note group takes no room.
        for (Part p = column.lineNode() == null ? null : column.lineNode().getFirst(); p != null; p = p.getNextSibling()) {
            // A line of the column's group whose note refers from the column before (line null):
            // the note goes on from there.
            if (line == null ? !refersFrom(column, p) : refersFrom(line, p)) {
                room += NoteFitter.heightOf(p);
            }
        }
        // The separator counts only while limit is still the column's height, so it is not
        // subtracted twice. Notes of 300 and 400 with a 100 separator give 800 at first and 700
        // later.
        return room > 0 && limit == column.getRightMargin() ? room + column.lineNode().getPrefixLayout().getHeight() : room;
    }

    /**
     * The room the column's footnotes take up to the first line of those the line refers to, with
     * their separator.
     */
    private static int firstNoteRoom(ColumnPart column, Part line) throws Exception {
        // The count includes the first note the line refers to. When none refers to it, every note
        // is summed.
        int room = column.lineNode().getPrefixLayout().getHeight();
        for (Part p = column.lineNode().getFirst(); p != null; p = p.getNextSibling()) {
            room += NoteFitter.heightOf(p);
            if (refersFrom(line, p)) {
                break;
            }
        }
        return room;
    }

    /** The bottom of the column's last line or row; 0 when it has none. */
    private static int bottomOf(ColumnPart column) throws Exception {
        Part last = column.getFirst();
        while (last != null && last.getNextSibling() != null) {
            last = last.getNextSibling();
        }
        // Descent is the part's top here, so the bottom is its top plus its height.
        return last == null ? 0 : last.getDescent() + last.getHeight();
    }

    /** The note the part is a line of has its reference in the line (or the table row, in its cells). */
    private static boolean refersFrom(Part line, Part note) throws Exception {
        // The walk goes from the note's reference line up through its parents, so a reference
        // inside a cell matches the row that holds it.
        for (Part holder = Siblings.storyOf(note).getLine(); holder != null; holder = holder.getParent()) {
            if (holder == line) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits the note group into the room (NoteFitter, in text order) and returns the last part that
     * fits; null when none does (a sole box keeps its first).
     */
    private static Part fitNotes(PositionedElement notes, int room, boolean soleBox) throws Exception {
        NoteFitter fitter = new NoteFitter();
        fitter.place(notes, room, soleBox, false);
        return fitter.isComplete() ? notes.getLast() : fitter.getLastPlaced();
    }

    /**
     * The parts of the note group from the one given on go on into the group of the same kind of
     * the column (the note story's findMatch).
     */
    private static void moveOn(PositionedElement notes, Part from, ColumnPart column) throws Exception {
        Group target = notes.layoutOwner().findMatch(column, true);
        Part following;
        for (Part p = from; p != null; p = following) {
            // The next sibling is taken before moveInto, since moving the part changes its links.
            following = p.getNextSibling();
            p.moveInto(target);
        }
        findEnds(notes);
    }

    /**
     * The column's footnotes whose references went on to the next column go with them (into its
     * line-note group, TextStory.findMatch); the rest (those that go on from a column before too)
     * stand at the column's bottom.
     */
    private static void moveNotes(ColumnPart column, Part next) throws Exception {
        TableCellLayout notes = column.lineNode();
        Part following;
        for (Part p = notes.getFirst(); p != null; p = following) {
            following = p.getNextSibling();
            // When next is null or not a column, no note moves and all of them are placed at this
            // column's bottom.
            if (next instanceof ColumnPart && refersFrom(next, p)) {
                p.moveInto(notes.layoutOwner().findMatch((ColumnPart) next, true));
            }
        }
        findEnds(notes);
        // An emptied group is removed from the column instead of being placed.
        if (notes.getFirst() == null) {
            column.setLineNode(null);
        } else {
            placeNotes(column, notes, -1);
        }
    }

    /**
     * A header or footer box (ContentBox): placed on its page's margins (isTopLevelFlow), its lines
     * and table rows laid out (LayoutCursor), then sized and set at the top or bottom of the page
     * (layoutContent). A framed paragraph or floating table of the box is laid out by its floater,
     * which the box keeps (ShapeLayout3 draws them on each page that shows the box); the lines are
     * then laid out again past its parts, and the floaters placed once the box stands on its page.
     */
    private static void layoutContent(ContentBox box) throws Exception {
        box.isTopLevelFlow();
        // Integer.MAX_VALUE as the limit means a header or footer never stops for lack of height.
        new LayoutCursor().run(box, Integer.MAX_VALUE, true, false);
        boolean laidOut = false;
        for (Part p = box.getFirst(); p != null; p = p.getNextSibling()) {
            // A floater is chosen only for a Box with no attrs; other parts are left to the line
            // layout.
            FloaterBase floater = p instanceof Box && ((Box) p).getAttrs() == null ? FloaterBase.chooseFloater(p) : null;
            if (floater != null) {
                floater.performLayout();
                box.getFloaters().add(floater);
                laidOut = true;
            }
        }
        // The second run happens only when a floater was laid out, so its lines can go past the
        // floater's parts.
        if (laidOut) {
            new LayoutCursor().run(box, Integer.MAX_VALUE, true, false);
        }
        box.layoutContent();
        // Floaters are placed only after layoutContent has sized and set the box, since their
        // places depend on it.
        for (Object floater : box.getFloaters()) {
            ((FloaterBase) floater).assignPosition();
        }
        box.setLaidOut(true);
    }

    private void layoutColumn(ColumnPart column) throws Exception {
        column.layoutNode().isTopLevelFlow();
        // Only the row head takes the header and footer, once for the page and not once per
        // column.
        if (column.rowHead() == column) {
            // The page takes its header and footer (BlockLayoutBox.layoutPair), each laid out once.
            BlockLayoutBox.layoutPair(column.layoutNode());
            for (ContentBox box : new ContentBox[] {column.layoutNode().getLeftLink(), column.layoutNode().getRightLink()}) {
                if (box != null && !box.isLaidOut()) {
                    layoutContent(box);
                }
            }
        }
        // The row head places all the columns of its row (the page's text columns), below its
        // page's header and above its footer (LayoutNode.computeStartLimit/computeEndLimit).
        column.rowHead().alignRow();
        // The limit starts at the column's bottom and shrinks as notes claim room.
        int limit = column.getRightMargin();
        if (column.lineNode() != null) {
            layoutNotes(column, column.lineNode(), limit);
        }
        // The line whose notes go on in the next column.
        BoxNode split = null;
        // When marked, the walk starts again from the column's first part, and the top-of-column
        // branch resets its state.
        for (Part p = column.getFirst(); p != null; p = marked ? column.getFirst() : p.getNextSibling()) {
            if (p == column.getFirst()) {
                // From the column's top (again when a floater marked the lines and rows before it
                // that it overlaps dirty: they are laid out round it), the notes that go on from the
                // column before take their room first.
                marked = false;
                split = null;
                limit = column.getRightMargin() - (column.lineNode() == null ? 0 : noteRoom(column, null, column.getRightMargin()));
            }
            if (p instanceof FlowBox) {
                // A floating table's rows are laid out and placed by its floater (ColumnBox2).
                if (((FlowBox) p).getAttrs() != null || placeFloater(p) && ((FlowBox) p).getAttrs() != null) {
                    continue;
                }
                // A table row: its cells are laid out side by side (LayoutPass); a row that
                // passes the column's bottom and can't split goes on whole in the next column.
                LayoutPass.layoutBox((FlowBox) p);
                p.setVisible(true);
                p.setHeight(ElementWidth.computeOuterSize((FlowBox) p));
                // The cells' text stands at their vertical alignment in the row's height (as ColumnBox2 arranges a floating table's rows).
                LayoutPass.arrangeFrames((FlowBox) p, false, true);
                // The row's notes are taken off the limit before the split test, so the row splits
                // above them.
                limit -= noteRoom(column, p, limit);
                if (p == column.getFirst()) {
                    // The first row of a column starts at its top, as a line does (LayoutUtils.positionBox).
                    ((FlowBox) p).setPosition(column.getContentTop());
                }
                // A row that may split (its first part's FlowBox.canSplitAt: not marked can't
                // split) goes on in the next column from the first line of each cell that passes
                // the bottom.
                FlowBox rest = p.getDescent() + p.getHeight() > limit && ((FlowBox) p).getBlock().getFirstBox().canSplitAt(null)
                        ? splitRow((FlowBox) p, limit) : null;
                if (rest != null) {
                    rest.moveAllInto(nextColumn(column));
                    break;
                }
                // The column's first row is kept even when it is too tall, so every column keeps
                // at least one row.
                if (p != column.getFirst() && p.getDescent() + p.getHeight() > limit) {
                    p.moveAllInto(nextColumn(column));
                    break;
                }
                continue;
            }
            if (!(p instanceof BoxNode)) {
                continue;
            }
            BoxNode line = (BoxNode) p;
            // A paragraph with page break before (1060, DocumentFormat.isStrikethrough) starts
            // a page unless it is the first thing on it.
            boolean breakBefore = p != column.getFirst() && line.isFirstLine()
                    && line.getTypeset().getStyle() != null && line.getTypeset().getStyle().isStrikethrough();
            if (!breakBefore && line.getAttrs() == null) {
                // The paragraph's lines from its first in the column on wrap round the floaters placed
                // so far (ChainLayout: a band's segments take its lines in reading order, each placed
                // once), and again from the line when it anchors a new one; a framed paragraph's lines
                // are laid out by their floater (getAttrs).
                if (p == column.getFirst() || line.isFirstLine()) {
                    // Wrapping is redone only from the column's top or a paragraph's first line;
                    // other lines were laid out with their paragraph.
                    new ChainLayout().layoutChain(line, column.getRightMargin());
                }
                if (placeFloaters(line) && line.getAttrs() == null) {
                    new ChainLayout().layoutChain(line, column.getRightMargin());
                }
            }
            // The footnotes the line refers to take their room at the column's bottom. When they do
            // not all fit, the line stays if the notes up to the first line of its own fit below it:
            // they take that room while the column fills, and the rest goes on (fitted below the
            // column's text after its lines); a later line with notes goes on then.
            int room = noteRoom(column, line, limit);
            limit -= room;
            int bottom = line.getDescent() + line.getFlagsField();
            // Worked example: with limit 10000, notes room 800 and a line bottom of 9500, the
            // limit drops to 9200. If firstNoteRoom is 400, then 9500 <= 9600, so the line stays
            // with limit 9600.
            if (room > 0 && split == null && !breakBefore && bottom > limit
                    && bottom <= column.getRightMargin() - firstNoteRoom(column, line)) {
                limit = column.getRightMargin() - firstNoteRoom(column, line);
                split = line;
            }
            // The column's first line never overflows on height. Once a line has split, any later
            // line with notes overflows.
            boolean overflow = breakBefore || p != column.getFirst() && (bottom > limit || room > 0 && split != null && split != line);
            boolean pageBreak = !overflow && NodeKinds.isPageBreak(line.getLastMark().isTopLevelFlow());
            // A line that ends in a column break (21779) sends the lines after it to the next column.
            boolean columnBreak = !overflow && line.getLastMark().isTopLevelFlow() == 21779;
            // A break before moves the line itself. A plain overflow may move earlier lines kept
            // with it.
            Part rest = overflow ? (breakBefore ? line : keptWith(column, line)) : line.getNextSibling();
            if ((overflow || pageBreak || columnBreak) && rest != null) {
                // Overflow or a column break goes to the next column; a break before or a page
                // break goes to a new page.
                rest.moveAllInto(overflow && !breakBefore || columnBreak ? nextColumn(column) : newPage(column));
                break;
            }
        }
        // The row's last column (nextInRow runs forward), when the row closes its section before
        // a section that starts continuously (isInline), makes the row as tall as its content,
        // so the next section's row stacks under it (alignRow).
        if (column.isRowEnd() && column.rowHead().isInline() && !column.rowHead().hasLeafContent()
                && Balancer.canBalance(column.rowHead())) {
            // A row of several columns is balanced (Balancer.balance); its columns take the height
            // it gives the row's first column. A row with footnotes is not: Balancer measures them
            // under the text, they stand at the page's bottom here.
            column.getEngine().getSelection().getCurrent().balance(column.rowHead());
            column.mapState(column.rowHead().getHeight());
        } else if (column.isRowEnd() && column.rowHead().isInline()) {
            int height = 0;
            // The row's height is the lowest bottom, descent plus extent, over all parts of every
            // column in the row.
            for (ColumnPart c = column.rowHead(); c != null && c.rowHead() == column.rowHead(); c = c.nextInRow()) {
                for (Part p = c.getFirst(); p != null; p = p.getNextSibling()) {
                    height = Math.max(height, p.getDescent() + p.getExtent());
                }
            }
            column.mapState(height);
        }
        // Next is null after the section's last column, so notes going on there need a new page.
        Part next = column == column.sectionOf().getLastNode() ? null : column.nextSibling;
        if (column.lineNode() != null) {
            // The footnotes go on in the next column (a new page after the section's last) from the
            // first line that does not fit below the column's text (a column with no text keeps one).
            TableCellLayout notes = column.lineNode();
            // The room left for notes is the column's height minus the separator and the text's
            // bottom. A column with no text keeps one note.
            Part kept = fitNotes(notes, column.getRightMargin() - notes.getPrefixLayout().getHeight() - bottomOf(column), column.getFirst() == null);
            if (kept != notes.getLast()) {
                // The assignment creates the new page once and keeps it in next, so moveNotes sees
                // the same column.
                moveOn(notes, kept == null ? notes.getFirst() : kept.getNextSibling(), (ColumnPart) (next = next != null ? next : newPage(column)));
            }
            // With every note gone on (the emptied group left the column) none is left to place.
            if (column.lineNode() != null) {
                moveNotes(column, next);
            }
        }
        // After a section's last column, endnotes go on to the first column of the next Sheet, if
        // there is one.
        Part after = next != null || !(column.sectionOf().getNext2() instanceof Sheet) ? next : ((Sheet) column.sectionOf().getNext2()).getFirstNode();
        if (column.endnoteNode() != null && after instanceof ColumnPart) {
            // The endnotes go on to the next column (after a section's last, the next section's
            // first; columns follow along nextSibling), into its endnote group (ListStory.findMatch).
            ShapeRecordAction endnotes = column.endnoteNode();
            findEnds(endnotes);
            moveOn(endnotes, endnotes.getFirst(), (ColumnPart) after);
            // The group has gone on, so this column no longer keeps it.
            column.setEndnoteNode(null);
        } else if (column.endnoteNode() != null) {
            // The endnotes follow the text of the document's last column (ShapeRecordAction); those
            // that do not fit above its bottom go on in a new page's column (a column with no text
            // keeps the first).
            int top = bottomOf(column);
            ShapeRecordAction endnotes = column.endnoteNode();
            layoutNotes(column, endnotes, limit);
            // The room is the limit minus the text's bottom and the separator's height.
            Part kept = fitNotes(endnotes, limit - top - endnotes.getPrefixLayout().getHeight(), column.getFirst() == null);
            if (kept != endnotes.getLast()) {
                moveOn(endnotes, kept == null ? endnotes.getFirst() : kept.getNextSibling(), newPage(column));
            }
            // When kept is null, every endnote went on, so the emptied group is dropped instead of
            // placed.
            if (kept == null) {
                column.setEndnoteNode(null);
            } else {
                placeNotes(column, endnotes, top);
            }
        }
        if (column.isRowEnd()) {
            // The row's last column: the page's text stands as its section's vertical alignment
            // says (PartSplitter, ShadowStyle.getFlowMode).
            PartSplitter.layout(column.layoutNode());
        }
        column.setLaidOut(true);
    }

    /**
     * Splits a table row at the column's bottom: a new part of the row, linked after it, gets a
     * part of each cell (its frame) with the cell's lines from the first that passes the bottom;
     * the row and its cells then end at the bottom. Null, and nothing split, when no line passes
     * it (nor a merged cell's run ends in the row) or the row would keep none.
     */
    private static FlowBox splitRow(FlowBox row, int limit) throws Exception {
        Part[] cells = row.getChildren(null, null);
        Part[] from = new Part[cells.length];
        boolean split = false;
        boolean kept = false;
        for (int i = 0; i < cells.length; i++) {
            // The row that ends a merged run splits with it: the merged cell's lines that pass the
            // bottom go on in the row's next part (Arranger.splitLine).
            if (((LayoutFrame) cells[i]).getLayoutContext().getPosition() == 3) {
                split = true;
                // The head's part gone on into the row (Arranger.splitLine; MergedCell draws it at the
                // row's top) keeps the row when its first line fits above the bottom.
                LayoutFrame head = Arranger.findPrevLine((LayoutFrame) cells[i], false);
                Part first = head.getParent() == row ? head.getFirst() : null;
                // Positions add up from the row's top, through the head's top, to the line's
                // descent and extent.
                kept |= first != null && row.getDescent() + first.getDescent() + first.getExtent() <= limit;
            }
            for (Part line = ((Group) cells[i]).getFirst(); line != null; line = line.getNextSibling()) {
                // Line positions are relative to their cell, so the cell's descent is added to
                // them.
                if (cells[i].getDescent() + line.getDescent() + line.getExtent() > limit) {
                    // A nested table's row splits there too (in its cell's measure; its can't split flag is
                    // never set, ElementConverter 4040), its next part going on with what follows it.
                    FlowBox rest = line instanceof FlowBox ? splitRow((FlowBox) line, limit - cells[i].getDescent()) : null;
                    from[i] = rest != null ? rest : line;
                    kept |= rest != null;
                    split = true;
                    break;
                }
                // A line that fits before the first passing one means the row keeps something.
                kept = true;
            }
        }
        // With no split, or nothing kept, the row is left unchanged and goes on whole.
        if (!split || !kept) {
            return null;
        }
        // Worked example: with limit 9000 and the row's top at 8200, the row and its cells become
        // 800 tall.
        row.setHeight(limit - row.getDescent());
        FlowBox rest = (FlowBox) row.shallowCopy();
        // The copy is registered with the owner layout after the row and appended to the row's
        // parent.
        row.getOwnerLayout().insertPart(row, null, rest, false);
        row.getParent().append(rest);
        for (int i = 0; i < cells.length; i++) {
            cells[i].setHeight(limit - row.getDescent());
            LayoutFrame cell = (LayoutFrame) cells[i].shallowCopy();
            cells[i].getOwnerLayout().insertPart(cells[i], null, cell, false);
            rest.append(cell);
            // A cell with no passing line gets an empty part, so the cells of both parts stay
            // aligned.
            if (from[i] != null) {
                from[i].moveAllInto(cell);
            }
        }
        return rest;
    }

    /**
     * Registers the floaters of the line (FloaterBase.createFromSource: a framed paragraph's line, a
     * floating picture in it) and places each new one; its layout node's exclusions are started
     * (ExclusionList.relayout) so that the lines wrap round it, and the lines laid out before it
     * that it overlaps are laid out again (layoutColumn). True when one was placed.
     */
    private boolean placeFloaters(Group line) throws Exception {
        boolean placed = placeFloater(line);
        // The walk stops at the line's last part and does not run on into the siblings after it.
        for (Part p = line.getFirst(); p != null; p = p == line.getLast() ? null : p.getNextSibling()) {
            // placeFloater is called only for an ImageNode.
            placed |= p instanceof ImageNode && placeFloater(p);
        }
        return placed;
    }

    /** Registers the floater of a part that floats, lays it out and places it when it is new; true then. */
    private boolean placeFloater(Part p) throws Exception {
        FloaterBase floater = p.canFloat() ? FloaterBase.createFromSource(p) : null;
        // A floater that already has a position is not placed again, so it returns false.
        if (floater == null || floater.hasPosition()) {
            return false;
        }
        floater.performLayout();
        floater.assignPosition();
        // The page's first floater starts its exclusions (relayout), a later one lists the parts its
        // rectangle overlaps (moveItem); those laid out before it are marked dirty (removeStale).
        ExclusionList exclusions = floater.getContainerWidth().getExclusions();
        if (exclusions.isStarted()) {
            exclusions.moveItem(floater, false);
            // Only parts actually marked dirty trigger a re-walk of the column.
            marked |= exclusions.removeStale() > 0;
        } else {
            marked |= exclusions.relayout();
        }
        return true;
    }

    /**
     * The first line that goes on with a line that does not fit: the paragraph's first line when
     * its lines are kept together (1040, DocumentFormat.isItalic), with widow control (1470,
     * isShadow) the first line too when the line is the second and the line before when it is
     * the last, and the first line of a paragraph kept with the next one (1050, isUnderline) when
     * the line begins the next; never the column's first line.
     */
    private static Part keptWith(ColumnPart column, BoxNode line) throws Exception {
        BoxNode rest = line;
        BoxNode first = firstLineOf(column, rest);
        DocumentFormat style = rest.getTypeset().getStyle();
        if (style != null && style.isItalic()) {
            rest = first;
        } else if (style != null && style.isShadow() && rest != first) {
            BoxNode before = rest.getPreviousLine();
            // Worked example: when the line before is the first, the whole paragraph goes on. When
            // the line is the last, the line before goes with it, or the whole paragraph if that
            // line is the second.
            if (before == first || rest.allowsSpaceAfter() && before.getPreviousLine() == first) {
                rest = first;
            } else if (rest.allowsSpaceAfter()) {
                rest = before;
            }
        }
        // The walk goes back over earlier paragraphs as long as each one ends with keep with next.
        while (rest == firstLineOf(column, rest) && rest.getPreviousLine() != null) {
            BoxNode before = rest.getPreviousLine();
            DocumentFormat previous = before.getTypeset().getStyle();
            if (previous == null || !previous.isUnderline()) {
                break;
            }
            rest = firstLineOf(column, before);
        }
        // The column's first line is never moved with the rest, since that would leave the column
        // empty; the line alone goes on instead.
        return rest == column.getFirst() ? line : rest;
    }

    /** The first line of the line's paragraph in the column. */
    private static BoxNode firstLineOf(ColumnPart column, BoxNode line) {
        BoxNode first = line;
        // The walk stops at the column's first part, so the result is the paragraph's first line
        // in this column.
        while (first != column.getFirst() && first.getPreviousLine() != null
                && first.getPreviousLine().getTypeset() == line.getTypeset()) {
            first = first.getPreviousLine();
        }
        return first;
    }

    /**
     * The next empty column of the column's row (nextInRow: the raw link runs forward), else the
     * next column of its section, which a pass after the first laid out already with the text that
     * follows (what goes on stands before that text), else a new page's first.
     */
    private static ColumnPart nextColumn(ColumnPart column) throws Exception {
        ColumnPart following = column.nextInRow();
        // A following column is used if it is an empty column of this row, or if this column is
        // not its section's last.
        if (following != null && (following.rowHead() == column.rowHead() && following.isFirst() || column != column.sectionOf().getLastNode())) {
            return following;
        }
        return newPage(column);
    }

    /**
     * A new page after the column's: a copy of its row (the same columns), each copy linked after
     * the last (EditorBase.splitPart); the row head's copy gets a page of its own
     * (Sheet.resolveNode), the others join it. Returns the first column of the new page.
     */
    private static ColumnPart newPage(ColumnPart column) throws Exception {
        ColumnPart last = column;
        // The copies go after the row's last column, so the new page follows all of it.
        while (last.nextInRow() != null && last.nextInRow().rowHead() == column.rowHead()) {
            last = last.nextInRow();
        }
        ColumnPart head = null;
        for (ColumnPart c = column.rowHead(); c != null && c.rowHead() == column.rowHead(); c = c.nextInRow()) {
            ColumnPart copy = (ColumnPart) c.shallowCopy();
            // The first copy is its own row head, and the later copies point to it.
            copy.setRowHead(head == null ? copy : head);
            last.getEditor().splitPart(last, last.nextSibling, copy, true);
            last = copy;
            if (head == null) {
                head = copy;
            }
        }
        // A copy that joins the column's page (a later section's row shares it: Sheet.classifyPair
        // attaches to that page) goes on a new page with the rows after it (LayoutNode.splitBefore).
        if (head.layoutNode() == column.layoutNode()) {
            column.layoutNode().splitBefore(column.rowHead());
        }
        return head;
    }
}
