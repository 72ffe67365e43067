/*
 * Walks a node tree through a StateTracker cursor and turns its nodes into a flat sequence of
 * layout boxes, handing out one box per advance() call. advance reads the node type under the
 * cursor and calls a handler. A handler either emits a box and returns true (emitAndContinue,
 * emitAtLevel, or emitNext for queued boxes), or moves the cursor on through stop() and returns
 * false so the loop tries the next node. With each box it keeps a StateFrame of the previous box,
 * the nesting level and the parent box, read through getCurrent and getState. Nested stories push
 * a frame on mcStack at their start and pop it at their end, and further stacks pair field,
 * link-target and paragraph start and end nodes. A second constructor resumes a walk just before a
 * given box, restoring its level, parent and field state.
 */
package com.calnodor.layout;

import util.TextMeasure;
import app.stream.NodeStack;
import app.stream.Strings;
import app.stream.Lists;
import app.stream.StringFormat;
import java.util.ArrayList;

class LayoutWalker
{
    /**
     * Main document of the walked list; its message sink receives every warning from logWarning,
     * and nothing is reported when it has none.
     */
    private Document2 context;
    private Config2 sectionProps;
    /**
     * Used as a map keyed by text: handleMapped stores marker boxes under their marker text, the
     * first one winning, and handleBookmark looks boxes up by field name to link the two.
     */
    private TextMeasure relations;
    /**
     * One entry per open type-28 node: the BreakSpan emitted at its start, or null when none was,
     * so each end pops the entry its own start pushed.
     */
    private NodeStack lzStack;
    /**
     * FieldNode2 boxes from type-22 and type-23 nodes, popped by handleEndTag to link a field's
     * end to the boxes pushed before it.
     */
    private NodeStack mtStack;
    /**
     * StateFrames saved by pushLevel and restored by popLevel, one per open nested level.
     */
    private NodeStack mcStack;
    /**
     * Owns the node cursor; its advance(skip) moves the cursor and reports whether a node remains.
     */
    private StateTracker stateTracker;
    /**
     * Set by pushLevel for any level but 1, so the next rotateState keeps the previous box
     * pushLevel chose instead of overwriting it with the current box.
     */
    private boolean skipNext;
    /**
     * False on the first pass over a type-2 node and true on the second; handleOpen and
     * handleBreak read it to choose which stories each pass walks.
     */
    private boolean wasFloating;
    /**
     * Boxes queued to be handed out one per advance, oldest first; emitNext sets it to null once
     * it takes the last box.
     */
    private ArrayList pendingItems;
    private SpanBuilder builder;
    /**
     * Box emitted most recently; rotateState turns it into previous at the start of the next
     * advance.
     */
    private LayoutBox current;
    /**
     * Box the current one follows within its level; null at the start of a level that has no
     * predecessor.
     */
    private LayoutBox previous;
    /**
     * Box that opened the current nested level; null at level 1.
     */
    private LayoutBox parent;
    /**
     * Closing anchor of the last paragraph flagged first in its frame; handleBreak makes it the
     * parent of type-4 stories on the second pass.
     */
    private LayoutBox lastNode;
    /**
     * Shared frame holding previous, level and parent as they were when the latest box was
     * emitted; starts at level 1 with no boxes.
     */
    private StateFrame state;
    private int level;
    private MarkResolver resolver;
    /**
     * Whether the cursor still has a node; refreshed after every cursor move, and advance returns
     * false once it is cleared.
     */
    private boolean hasNext;
    private StyleContext options;
    /**
     * dataMapper values saved at each type-8 start and restored at its end, so a paragraph with
     * its own data source does not pass it on to the next.
     */
    private NodeStack mxStack;
    /**
     * Source of text for type-21 nodes in handleTable; null unless set by the resuming constructor
     * or by a paragraph with a data source.
     */
    private DataMapper dataMapper;
    /**
     * Number of visible comments labelled since reset; the label of the n-th one ends in n.
     */
    private int counter;
    
    /**
     * Walks a whole document from its first node at level 1, treating the document as its own node
     * list.
     */
    LayoutWalker(final Document2 document2, final Config2 config2, final StyleContext options, final TextMeasure nodeMap) {
        this((NodeList2)document2, config2, options, nodeMap);
    }
    
    /**
     * Same as the document walk but starts at the given level; parent stays null and level is set
     * after reset has already run.
     */
    LayoutWalker(final NodeList2 nodeList2, final Config2 config2, final StyleContext options, final TextMeasure nodeMap, final int level) {
        this(nodeList2, config2, options, nodeMap);
        this.level = level;
    }
    
    /**
     * Shared setup: the cursor's collection is built from the list alone, no data mapper or
     * resolver anchor is set, and reset places the cursor on its first node.
     */
    private LayoutWalker(final NodeList2 nodeList2, final Config2 sectionProps, final StyleContext options, final TextMeasure relations) {
        this.lzStack = new NodeStack();
        this.mtStack = new NodeStack();
        this.mcStack = new NodeStack();
        // No previous box, level 1, no parent; setCurrent updates this one object in place rather
        // than replacing it.
        this.state = new StateFrame(null, 1, null);
        this.mxStack = new NodeStack();
        this.context = nodeList2.getMainDocument();
        this.sectionProps = sectionProps;
        this.options = options;
        this.relations = relations;
        this.builder = new SpanBuilder(this.context, this.sectionProps, this.options);
        // No anchor box, unlike the resuming constructor.
        this.resolver = new MarkResolver(null);
        this.stateTracker = new StateTracker(new ElementCollection(nodeList2, nodeList2));
        this.reset();
    }
    
    /**
     * Resumes a walk at layoutBox: the cursor covers elementCollection, the style, story index and
     * text measure come from the box's document, and the resolver is anchored on the box.
     */
    LayoutWalker(final ElementCollection elementCollection, final LayoutBox layoutBox) throws Exception {
        this.lzStack = new NodeStack();
        this.mtStack = new NodeStack();
        this.mcStack = new NodeStack();
        this.state = new StateFrame(null, 1, null);
        this.mxStack = new NodeStack();
        this.context = elementCollection.getStart().getDocument().getMainDocument();
        this.sectionProps = layoutBox.getDocument().getRenderStyle();
        this.options = layoutBox.getDocument().getStoryIndex();
        this.relations = layoutBox.getDocument().getTextMeasure();
        this.builder = new SpanBuilder(this.context, this.sectionProps, this.options);
        this.resolver = new MarkResolver(layoutBox);
        this.stateTracker = new StateTracker(elementCollection);
        // Only this constructor starts with a data mapper, built over the same collection the
        // cursor walks.
        this.dataMapper = new DataMapper(new MappingSource(elementCollection, this.sectionProps));
        this.reset();
        // The walk goes on from the box before layoutBox, so the walked boxes go in ahead of it.
        final NodeListCursor walker = layoutBox.getSection().getNodeList().duplicate();
        // current becomes the box before layoutBox, or null when layoutBox is first in its list or
        // is not found there; the first advance turns it into previous.
        this.current = (walker.moveTo(layoutBox) && walker.movePrevious() ? (LayoutBox)walker.current() : null);
        // Resuming inside a BlockLayoutBox section acts like the second pass over a type-2 node,
        // where type-4 stories are walked.
        this.wasFloating = (layoutBox.getSection() instanceof BlockLayoutBox);
        // Sets level and parent from layoutBox's section, as the walk would have had them there.
        this.updateContext(layoutBox);
        // The field flag starts on when findNodeByType finds a type-13 node from layoutBox,
        // matching what handleRunBoundary would have set.
        this.builder.getContext().setFieldActive(layoutBox.findNodeByType(false, new int[] { 13 }) != null);
    }
    
    /**
     * Returns true with a new box in getCurrent, or false when the walk is over. A queued box is
     * handed out first; otherwise the loop visits nodes until a handler emits one.
     */
    boolean advance() throws Exception {
        // Runs before anything is emitted, so previous names the box from the last call.
        this.rotateState();
        if (this.emitNext()) {
            return true;
        }
        boolean done = false;
        boolean result = true;
        // Handlers return true only after emitting a box; a false return has already moved the
        // cursor, so the loop examines the next node.
        while (!done) {
            if (!this.hasNext) {
                result = false;
                break;
            }
            switch (this.getCursor().getNode().getNodeType()) {
                case 21:
                case 26: {
                    done = this.handleTable();
                    continue;
                }
                case 22: {
                    done = this.handleBeginRun();
                    continue;
                }
                case 23: {
                    done = this.handleEndRun();
                    continue;
                }
                case 24: {
                    done = this.handleEndTag();
                    continue;
                }
                case 25: {
                    done = this.handleSymbol();
                    continue;
                }
                case 2: {
                    done = this.handleNestedStart();
                    continue;
                }
                case 3: {
                    done = this.handleOpen();
                    continue;
                }
                case 4: {
                    done = this.handleBreak();
                    continue;
                }
                case 5: {
                    done = this.handleIgnored();
                    continue;
                }
                case 6: {
                    done = this.handleRow();
                    continue;
                }
                case 17: {
                    done = this.handleBeginBox();
                    continue;
                }
                case 18: {
                    // Type-18 shapes with markup 1 take the wrapped-box path; all others are
                    // handled as drawings.
                    final AutoShape autoShape = (AutoShape)this.getCursor().getNode();
                    if (autoShape.getShapeMarkup() == 1) {
                        done = this.handleWrappedBox();
                        continue;
                    }
                    done = this.handleDrawing();
                    continue;
                }
                case 19: {
                    done = this.handleComment();
                    continue;
                }
                case 20: {
                    done = this.handleFormula();
                    continue;
                }
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16: {
                    // Types 11 to 16 emit nothing here; the cursor just moves on.
                    done = this.stop();
                    continue;
                }
                case 28: {
                    done = this.handleLinkTarget();
                    continue;
                }
                case 27: {
                    done = this.handleTerminator();
                    continue;
                }
                case 9: {
                    done = this.handleMapped();
                    continue;
                }
                case 7: {
                    done = this.checkFitText();
                    continue;
                }
                case 33: {
                    done = this.handleParagraph();
                    continue;
                }
                case 31: {
                    done = this.handleSpan();
                    continue;
                }
                case 32: {
                    done = this.handleSpan();
                    continue;
                }
                case 34: {
                    done = this.handleIgnoredMarker();
                    continue;
                }
                case 35: {
                    done = this.handleBookmarkStart();
                    continue;
                }
                case 10: {
                    done = this.handleBookmark();
                    continue;
                }
                case 1: {
                    // At the end of a type-1 node handleEnd returns true, so done is set and
                    // result becomes false, ending the walk; at its start the node is passed over
                    // like any other.
                    done = this.handleEnd();
                    result = !done;
                    continue;
                }
                case 8: {
                    done = this.handleFieldEnd();
                    continue;
                }
                default: {
                    // Every node type the cursor can reach must be one of the cases above.
                    throw new IllegalStateException("Unrecognized node type.");
                }
            }
        }
        return result;
    }
    
    /**
     * Calls begin on the tracker, moves onto the first node and restarts comment numbering;
     * current, previous, level and the stacks are left as they are.
     */
    void reset() {
        this.stateTracker.begin();
        this.hasNext = this.advanceState(true);
        this.counter = 0;
    }
    
    /**
     * Example: pushLevel for level 2 sets previous from the resolver and sets skipNext; without it
     * this call would overwrite that box with the box that opened the level.
     */
    private void rotateState() {
        if (this.skipNext) {
            this.skipNext = false;
        }
        else {
            this.previous = this.current;
        }
    }
    
    public LayoutBox getCurrent() {
        return this.current;
    }
    
    /**
     * One shared object updated in place by setCurrent; read it after advance and before the next
     * call changes it.
     */
    public StateFrame getState() {
        return this.state;
    }
    
    /**
     * At the node's end it returns true without moving the cursor, which advance treats as the end
     * of the walk; otherwise it moves on and returns false.
     */
    private boolean handleEnd() {
        return this.getCursor().isAtEnd() || this.stop();
    }
    
    /**
     * Type-2 nodes are walked twice. At the end of the first pass a level-1 frame is pushed,
     * wasFloating is set and the cursor goes back to the node's start; at the end of the second
     * pass popLevel restores the saved state and the node is left.
     */
    private boolean handleNestedStart() throws Exception {
        if (this.getCursor().isAtEnd()) {
            if (this.wasFloating) {
                this.popLevel();
                this.wasFloating = false;
            }
            else {
                this.pushLevel(1);
                this.wasFloating = true;
                this.getCursor().moveToStart();
            }
        }
        return this.stop();
    }
    
    /**
     * On the first pass (wasFloating false) the cursor jumps to the end of a type-4 node, skipping
     * its content; on the second its content is walked at the node's story type, parented by
     * lastNode. At its end level 1 with no parent or previous box is restored.
     */
    private boolean handleBreak() {
        final int width = ((BorderSide)this.getCursor().getNode()).getStoryType();
        if (this.getCursor().isAtStart()) {
            if (this.wasFloating) {
                this.previous = null;
                this.level = width;
                this.parent = this.lastNode;
            }
            else {
                this.getCursor().moveToEnd();
            }
        }
        else {
            this.previous = null;
            this.level = 1;
            this.parent = null;
        }
        return this.stop();
    }
    
    /**
     * Type-3 nodes are walked only on the first pass, at level 1 with no parent; on the second
     * pass the cursor jumps past their content.
     */
    private boolean handleOpen() {
        if (this.getCursor().isAtStart()) {
            if (this.wasFloating) {
                this.getCursor().moveToEnd();
            }
            else {
                this.level = 1;
                this.parent = null;
            }
        }
        return this.stop();
    }
    
    /**
     * Type-8 nodes bracket a paragraph: at the start the builder context is set, the data mapper
     * saved and a list label may be emitted; at the end the mapper is restored and the paragraph's
     * closing anchor is emitted.
     */
    private boolean handleFieldEnd() throws Exception {
        final ElementNode elementNode = (ElementNode)this.getCursor().getNode();
        if (this.getCursor().isAtStart()) {
            // Sets the builder context before any of the paragraph's own boxes are built.
            applyFormatting(this.builder.getContext(), elementNode);
            if (elementNode.getLayout().getAlignment() == 4) {
                this.logWarning("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.", elementNode);
            }
            // Pushed even when null or unchanged, so the pop at the paragraph's end has a matching
            // entry.
            this.mxStack.push(this.dataMapper);
            if (hasDescription(elementNode)) {
                this.dataMapper = new DataMapper(new MappingSource(elementNode.getCellState(), this.sectionProps));
            }
            if (this.handleInline()) {
                return true;
            }
            return this.stop();
        }
        else {
            // Empty when this paragraph's start was not walked, as when a walk resumes inside it;
            // the current mapper is then kept.
            if (this.mxStack.size() > 0) {
                this.dataMapper = (DataMapper)this.mxStack.pop();
            }
            BreakBox resolveAnchor = this.builder.resolveAnchor(elementNode);
            // A comment's paragraph (parent 19) stands in the paragraph of its mark, so its end breaks
            // the line there as the label's break does, and the lines keep that paragraph's format;
            // one a table follows still ends its paragraph.
            final ContainerNode next = elementNode.getNextSibling();
            if (elementNode.getParentNode().getNodeType() == 19 && (next == null || next.getNodeType() == elementNode.getNodeType())) {
                final BreakBox lineBreak = new BreakBox(21514, elementNode);
                lineBreak.setLayoutContext(resolveAnchor.getLayoutContext());
                resolveAnchor = lineBreak;
            }
            // Kept for handleBreak, which parents the second pass's type-4 stories on this box.
            if (elementNode.isFirstInFrame()) {
                this.lastNode = resolveAnchor;
            }
            // Story start or end paragraphs link their anchor and the current level's parent box
            // in both directions.
            if (elementNode.isStoryStart() || elementNode.isStoryEnd()) {
                switch (this.level) {
                    case 2:
                    case 3:
                    case 4: {
                        // Only levels 2 to 4 report the anchor to the resolver.
                        this.resolver.resolve(this.level, resolveAnchor);
                        break;
                    }
                }
                resolveAnchor.setSecondaryNode(this.parent);
                this.parent.setSecondaryNode(resolveAnchor);
            }
            return this.emitAndContinue(resolveAnchor);
        }
    }
    
    private boolean handleIgnored() {
        return this.stop();
    }
    
    /**
     * Type-6 nodes emit nothing at their start and one box at their end, checked for table
     * warnings first.
     */
    private boolean handleRow() throws Exception {
        if (this.getCursor().isAtStart()) {
            return this.stop();
        }
        final BreakBox single = this.builder.createSingle(this.getCursor().getNode());
        this.checkTableSpacing(single);
        return this.emitAndContinue(single);
    }
    
    /**
     * Only boxes whose isTopLevelFlow is 21595 are checked; the enclosing type-5 ancestor supplies
     * the table named in the warnings.
     */
    private void checkTableSpacing(final BreakBox box) throws Exception {
        if (box.isTopLevelFlow() != 21595) {
            return;
        }
        final Table blockBox = (Table)this.getCursor().getNode().getAncestorByType(5);
        if (blockBox.buildChildMarkup().getRowProperties().getCellSpacing() != 0) {
            this.logWarning("Cell spacing is not supported. The table will be rendered without cell spacing.", blockBox);
        }
        // Null, undefined, zero and negative widths all give the warning.
        if (box.getFlagsField().getWidth() == null || !box.getFlagsField().getWidth().isDefined() || box.getFlagsField().getWidth().getValue() <= 0) {
            this.logWarning("Table column widths may need to be calculated. Rendered column widths could differ.", blockBox);
        }
    }
    
    /**
     * Only warns, and only at a cell's start; the cell itself is walked as usual.
     */
    private boolean checkFitText() {
        if (this.getCursor().isAtStart() && ((TableCell)this.getCursor().getNode()).getState().isFitText()) {
            this.logWarning("Option \"Fit text\" is not supported. Table could be rendered differently.", this.getCursor().getNode());
        }
        return this.stop();
    }
    
    /**
     * A type-10 node yields a box only when a marker is already stored under its name, such as one
     * stored by handleMapped; otherwise nothing is emitted. The two boxes are linked both ways.
     */
    private boolean handleBookmark() throws Exception {
        final LayoutBox layoutBox = (LayoutBox)this.relations.get(((NamedFieldNode)this.getCursor().getNode()).getName());
        if (layoutBox == null) {
            return this.stop();
        }
        final MarkerBox markerBox = (MarkerBox)this.builder.createNodeSpan(this.getCursor().getNode());
        markerBox.linkOverflow(layoutBox);
        layoutBox.linkOverflow(markerBox);
        return this.emitAndContinue(markerBox);
    }
    
    /**
     * The marker is stored under its text unless that text is already taken, so the first marker
     * with a given text wins; it is emitted either way.
     */
    private boolean handleMapped() throws Exception {
        final MarkerBox markerBox = (MarkerBox)this.builder.createNodeSpan(this.getCursor().getNode());
        if (!this.relations.containsKey(markerBox.markerText())) {
            this.relations.put(markerBox.markerText(), markerBox);
        }
        return this.emitAndContinue(markerBox);
    }
    
    /**
     * Types 31 and 32 emit a CommentSpan at their start and nothing at their end.
     */
    private boolean handleSpan() throws Exception {
        if (this.getCursor().isAtStart()) {
            return this.emitAndContinue((CommentSpan)this.builder.createNodeSpan(this.getCursor().getNode()));
        }
        return this.stop();
    }
    
    /**
     * At a type-19 start a visible comment is emitted, its label queued and a level-4 story
     * opened; a hidden one is skipped with all its content.
     */
    private boolean handleComment() throws Exception {
        if (this.getCursor().isAtStart()) {
            final CommentSpan comment = (CommentSpan)this.builder.createNodeSpan(this.getCursor().getNode());
            if (comment.getLayoutContext().isHidden()) {
                this.getCursor().moveToEnd();
                return this.stop();
            }
            // A copy of the comment's style with tracking 1, interned so every label box shares
            // one instance.
            final CharStyle style = new CharStyle(comment.getLayoutContext().context);
            style.setTracking(1);
            final CharStyle intern = CharStyle.intern(style);
            // Queue the visible comment label: line break, " [", text plus counter, "]: "
            this.pendingItems = new ArrayList();
            this.addTextNode(NodeConstants.LINE_BREAK, intern);
            this.addTextNode(" ", intern);
            this.addTextNode("[", intern);
            // Example: text "X" with counter 0 gives "X1" and leaves counter at 1, the index set
            // on the comment below.
            this.addTextNode(StringFormat.format("{0}{1}", new Object[] { comment.getText(), ++this.counter }), intern);
            this.addTextNode("]", intern);
            this.addTextNode(":", intern);
            this.addTextNode(" ", intern);
            comment.setIndex(this.counter);
            // The queued label comes out on the next advance calls before any of the comment's
            // content, as advance checks the queue first.
            return this.emitAtLevel(comment, 4);
        }
        else {
            this.logWarning("Comments are partially supported. Appearance and position could be different.", this.getCursor().getNode());
            // The text after the comment follows its label and text, which stand after its mark.
            final LayoutBox last = this.previous;
            this.popLevel();
            // popLevel made the comment box itself previous; the saved last box of the comment
            // story replaces it.
            this.previous = last;
            return this.stop();
        }
    }
    
    /**
     * Null or empty text adds nothing. A single space becomes a SpaceBox, a line break the break
     * box a run's line break becomes (21514, SpanBuilder) and any other text a literal. All label
     * items are fixed and share one interned style.
     */
    private void addTextNode(final String text, final CharStyle layoutContext) throws Exception {
        // Strings.isNotEmpty treats null as empty, so both are dropped.
        if (!Strings.isNotEmpty(text)) {
            return;
        }
        final LayoutBox layoutBox = " ".equals(text) ? new SpaceBox(1)
                : NodeConstants.LINE_BREAK.equals(text) ? new BreakBox(21514, null) : new TextPart(9217, text);
        layoutBox.setLayoutContext(layoutContext);
        layoutBox.setFixed(true);
        Lists.add(this.pendingItems, layoutBox);
    }
    
    /**
     * Type-20 nodes open a nested story whose level is the node's marker type.
     */
    private boolean handleFormula() throws Exception {
        return this.handleTextFrame(((Footnote)this.getCursor().getNode()).getMarkerType());
    }
    
    /**
     * Pops what handleRunBoundary pushed. Example: with a type-22 box then a type-23 box on the
     * stack, the first pop gives the type-23 box, linked before the end; the second gives the
     * opening, which the end is linked after.
     */
    private boolean handleEndTag() throws Exception {
        final FieldNode2 fieldEnd = (FieldNode2)this.builder.createNodeSpan(this.getCursor().getNode());
        FieldNode2 opening = (FieldNode2)this.mtStack.pop();
        if (opening.getWrappedNode().getNodeType() == 23) {
            fieldEnd.insertBefore(opening);
            opening = (FieldNode2)this.mtStack.pop();
        }
        fieldEnd.insertAfter(opening);
        // Field type 13 clears the builder's field flag that handleRunBoundary set.
        if (opening.getFieldType() == 13) {
            this.builder.getContext().setFieldActive(false);
        }
        return this.emitAndContinue(fieldEnd);
    }
    
    private boolean handleBeginRun() throws Exception {
        return this.handleRunBoundary(true);
    }
    
    private boolean handleEndRun() throws Exception {
        return this.handleRunBoundary(false);
    }
    
    private boolean handleSymbol() throws Exception {
        final SymbolSpan symbolSpan = (SymbolSpan)this.builder.createNodeSpan(this.getCursor().getNode());
        return this.emitAndContinue(symbolSpan);
    }
    
    private boolean handleBeginBox() throws Exception {
        return this.handleInlineObject(true);
    }
    
    private boolean handleWrappedBox() throws Exception {
        return this.handleInlineObject(false);
    }
    
    /**
     * Warns for every drawing, then skips empty shapes with their content.
     */
    private boolean handleDrawing() throws Exception {
        this.logWarning("DrawingML shapes are not fully supported. Object could be rendered differently.", this.getCursor().getNode());
        if (((AutoShape)this.getCursor().getNode()).isEmptyShape()) {
            this.getCursor().moveToEnd();
            return this.stop();
        }
        return this.handleInlineObject(false);
    }
    
    private boolean handleTerminator() {
        return this.stop();
    }
    
    private boolean handleLinkTarget() throws Exception {
        // The node is kept for a span only when classifyBreak gives 0, 1 or 2 and its container
        // parent is type 8; otherwise it is set to null.
        Section2 sdtPropertiesIfPresent = (Section2)this.getCursor().getNode();
        switch (BreakSpan.classifyBreak(sdtPropertiesIfPresent.getType())) {
            case 0:
            case 1:
            case 2: {
                break;
            }
            default: {
                sdtPropertiesIfPresent = null;
                break;
            }
        }
        if (sdtPropertiesIfPresent != null && sdtPropertiesIfPresent.getContainerParent().getNodeType() != 8) {
            sdtPropertiesIfPresent = null;
        }
        if (this.getCursor().isAtStart()) {
            // No span opens while any type-28 node is open, even one that pushed null, as
            // hasOpenItems counts every entry; the pushed null keeps start and end paired.
            if (sdtPropertiesIfPresent != null && !this.hasOpenItems()) {
                final BreakSpan breakSpan = (BreakSpan)this.builder.createNodeSpan(sdtPropertiesIfPresent);
                // The start span has no partner; the end span links back to it below.
                breakSpan.linkOverflow((LayoutBox)null);
                this.lzStack.push(breakSpan);
                return this.emitAndContinue(breakSpan);
            }
            this.lzStack.push(null);
            return this.stop();
        }
        else {
            final BreakSpan breakSpan2 = (BreakSpan)this.lzStack.pop();
            if (breakSpan2 == null) {
                return this.stop();
            }
            // Same node as at the start, so the start's classification also holds for it here.
            final BreakSpan breakSpan3 = (BreakSpan)this.builder.createNodeSpan(sdtPropertiesIfPresent);
            breakSpan3.linkOverflow(breakSpan2);
            return this.emitAndContinue(breakSpan3);
        }
    }
    
    private boolean handleIgnoredMarker() {
        return this.stop();
    }
    
    private boolean handleParagraph() throws Exception {
        return this.handleRunContent(false);
    }
    
    /**
     * Both paths move on without emitting a box.
     */
    private boolean handleBookmarkStart() {
        if (this.getCursor().isAtStart() && this.getCursor().getNode() instanceof IndexedNode2) {
            return this.handleEmbedded();
        }
        return this.stop();
    }
    
    private boolean handleEmbedded() {
        return this.stop();
    }
    
    /**
     * Returns true after emitting a list label for the paragraph and queuing what follows it,
     * false when it gets none, leaving the caller to move on.
     */
    private boolean handleInline() throws Exception {
        final ElementNode elementNode = (ElementNode)this.getCursor().getNode();
        // With the section setting off, a paragraph is a candidate when it is not its own style
        // owner and its writer is locked, or when it is first in its frame but not the leading
        // section.
        final boolean skipCandidate = !this.sectionProps.isEnabled() && (!elementNode.isStyleOwner() && elementNode.createWriter().isLocked() || (elementNode.isFirstInFrame() && !elementNode.isLeadingSection()));
        // A candidate holding only plain children gets no label.
        if (skipCandidate && NodeUtil3.hasOnlyPlainChildren(elementNode)) {
            return false;
        }
        final ListMarkerNode shouldSkipText = this.builder.shouldSkipText(elementNode);
        if (null == shouldSkipText) {
            return false;
        }
        // The tab or space after the label is handed out next (emitNext).
        this.pendingItems = this.builder.createLabelSuffix(elementNode, shouldSkipText);
        return this.emitAndContinue(shouldSkipText);
    }
    
    /**
     * At the start a visible node is emitted and opens a level; a hidden one is skipped with its
     * content. At the end the level is popped.
     */
    private boolean handleTextFrame(final int frameLevel) throws Exception {
        if (this.getCursor().isAtStart()) {
            final LayoutBox node = this.builder.createNodeSpan(this.getCursor().getNode());
            if (node.getLayoutContext().isHidden()) {
                this.getCursor().moveToEnd();
                return this.stop();
            }
            return this.emitAtLevel(node, frameLevel);
        }
        else {
            this.popLevel();
            return this.stop();
        }
    }
    
    /**
     * Types 21 and 26: under a type-33 parent the node is run content; otherwise the builder turns
     * it into a list of boxes and the first is emitted at once.
     */
    private boolean handleTable() throws Exception {
        if (isCollapsible(this.getCursor().getNode())) {
            return this.handleRunContent(false);
        }
        String text = null;
        if (this.hasPendingText()) {
            text = this.dataMapper.getText();
        }
        // Cleared once taken, so the mapped text goes to a single node.
        if (text != null) {
            this.dataMapper.clear();
        }
        this.pendingItems = this.builder.buildSpans((NoteBlock)this.getCursor().getNode(), text, this.hasOpenItems());
        if (this.pendingItems == null) {
            return this.stop();
        }
        // Moves past the node first; its false return is ignored, and emitNext supplies the
        // result.
        this.stop();
        return this.emitNext();
    }
    
    private boolean hasPendingText() {
        // Mapped text applies only to type-21 nodes, and only while a data mapper is set.
        return this.dataMapper != null && this.getCursor().getNode().getNodeType() == 21;
    }
    
    /**
     * Types 22 and 23: every boundary box is pushed for handleEndTag. On type 22, code 13 sets the
     * field flag and code 88 starts a hidden run; type 23 with code 88 ends the hidden run.
     */
    private boolean handleRunBoundary(final boolean isBegin) throws Exception {
        final FieldNode2 wrapNode = (FieldNode2)this.builder.createNodeSpan(this.getCursor().getNode());
        if (wrapNode.getWrappedNode().getNodeType() == 22) {
            switch (wrapNode.getWrappedNode().getCode()) {
                case 13: {
                    this.builder.getContext().setFieldActive(true);
                    break;
                }
                case 88: {
                    this.builder.getContext().setHiddenRun(true);
                    break;
                }
            }
        }
        else if (wrapNode.getWrappedNode().getNodeType() == 23 && wrapNode.getWrappedNode().getCode() == 88) {
            this.builder.getContext().setHiddenRun(false);
        }
        this.mtStack.push(wrapNode);
        return this.emitAndContinue(wrapNode);
    }
    
    /**
     * NodeList2 nodes with a preceding sibling open a level-5 story at their start and pop it at
     * their end; other objects emit one box and nothing at their end.
     */
    private boolean handleInlineObject(final boolean topLevel) throws Exception {
        final boolean opensStory = this.getCursor().getNode() instanceof NodeList2 && ((NodeList2)this.getCursor().getNode()).hasPrecedingSibling();
        if (this.getCursor().isAtEnd()) {
            if (opensStory) {
                this.popLevel();
            }
            return this.stop();
        }
        final ImageNode imageNode = (ImageNode)this.builder.createNodeSpan(this.getCursor().getNode());
        this.checkWrapping(imageNode.getLayoutInfo().getFrame());
        if (opensStory) {
            return this.emitAtLevel(imageNode, 5);
        }
        return this.emitAndContinue(imageNode);
    }
    
    /**
     * A type-33 run whose isEmptyRun is false emits one box and jumps to its end, so its children
     * are never visited. One whose isEmptyRun is true emits nothing, and each direct child is then
     * emitted inside a shallow copy of the run.
     */
    private boolean handleRunContent(final boolean nested) throws Exception {
        final boolean breakable = isBreakable(this.getCursor().getNode());
        if (!breakable && isCollapsible(this.getCursor().getNode())) {
            return this.stop();
        }
        if (breakable && !isWrapped(this.getCursor().getNode())) {
            return this.stop();
        }
        if (this.getCursor().isAtEnd()) {
            return this.stop();
        }
        ContainerNode node = this.getCursor().getNode();
        if (isWrapped(this.getCursor().getNode()) && breakable) {
            // The box is built from a copy of the run holding just this child.
            final TextRun textRun = (TextRun)this.getCursor().getNode().getParentNode().cloneNode(false);
            textRun.appendChild(this.getCursor().getNode().cloneNode(true));
            node = textRun;
        }
        final ImageNode imageNode = (ImageNode)this.builder.createNodeSpan(node);
        this.checkWrapping(imageNode.getLayoutInfo().getFrame());
        // Skips the node's content, which the box already covers.
        this.stateTracker.cursor().moveToEnd();
        return this.emitAndContinue(imageNode);
    }
    
    private static boolean isCollapsible(final ContainerNode containerNode) {
        // True when the parent is a type-33 node; a null node or null parent gives false.
        return containerNode != null && containerNode.getParentNode() != null && containerNode.getParentNode().getNodeType() == 33;
    }
    
    private static boolean isWrapped(final ContainerNode containerNode) {
        // A direct child of a type-33 node whose own parent is not type 33.
        return isCollapsible(containerNode) && !isCollapsible(containerNode.getParentNode());
    }
    
    /**
     * A type-33 node answers through isEmptyRun; a child of one defers to its parent; anything
     * else is false.
     */
    private static boolean isBreakable(final ContainerNode containerNode) {
        if (containerNode.getNodeType() == 33) {
            return ((TextRun)containerNode).isEmptyRun();
        }
        if (isCollapsible(containerNode)) {
            return isBreakable(containerNode.getParentNode());
        }
        return false;
    }
    
    /**
     * Warnings only, and only at a node's start; nothing is reported under a type-17 container or
     * when the float has no display.
     */
    private void checkWrapping(final FloatStyle floatStyle) throws Exception {
        if (!this.getCursor().isAtStart()) {
            return;
        }
        if (this.getCursor().getNode().getContainerParent() != null && this.getCursor().getNode().getContainerParent().getNodeType() == 17) {
            return;
        }
        if (!floatStyle.hasDisplay()) {
            return;
        }
        switch (floatStyle.getDisplayMode()) {
            case 4: {
                this.logWarning("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.", this.getCursor().getNode());
                break;
            }
            case 5: {
                this.logWarning("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.", this.getCursor().getNode());
                break;
            }
        }
        // Needs align 2, a type-7 ancestor and a negative left indent on the type-8 ancestor.
        if (floatStyle.getAlign() == 2 && this.getCursor().getNode().getAncestorByType(7) != null && ((ElementNode)this.getCursor().getNode().getAncestorByType(8)).getLayout().getLeftIndent() < 0.0) {
            this.logWarning("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.", this.getCursor().getNode());
        }
    }
    
    /**
     * Returns false when nothing is queued. Otherwise the oldest box becomes current and true is
     * returned; a queued list must hold at least one box, as get(0) is read without a check.
     */
    private boolean emitNext() throws Exception {
        if (null == this.pendingItems) {
            return false;
        }
        final LayoutBox layoutBox = (LayoutBox)this.pendingItems.get(0);
        this.setCurrent(layoutBox);
        if (Strings.contains("Arial Unicode MS", layoutBox.getLayoutContext().getText())) {
            this.logWarning("Arial Unicode MS font is used in the document. Line spacing could be rendered differently.", layoutBox);
        }
        // 11799 is the kind TokenEmitter gives an optional hyphen.
        if (layoutBox.isTopLevelFlow() == 11799) {
            this.logWarning("Soft hyphens present in text. Content might wrap differently.", layoutBox);
        }
        if (1 == this.pendingItems.size()) {
            this.pendingItems = null;
        }
        else {
            this.pendingItems.remove(0);
        }
        return true;
    }
    
    private boolean advanceState(final boolean skip) {
        return this.stateTracker.advance(skip);
    }
    
    /**
     * Sets level to the section's kind and picks the parent a resumed walk would have had at that
     * level.
     */
    private void updateContext(final LayoutBox layoutBox) throws Exception {
        this.level = layoutBox.getSection().kind();
        switch (this.level) {
            case 1: {
                this.parent = null;
                break;
            }
            case 2:
            case 3: {
                this.parent = ((Siblings)findBodyNode(layoutBox)).storyRoot();
                break;
            }
            case 4: {
                this.parent = ((DocumentPart)findBodyNode(layoutBox)).getContainerBox();
                break;
            }
            case 5: {
                this.parent = ((ColumnGrid)layoutBox.getSection()).hasListener();
                break;
            }
            default: {
                // A header or footer story hangs on the mark that ends its section, as the walk's
                // second pass parents it (lastNode, handleBreak).
                this.parent = ((LayoutBox2)((BlockLayoutBox)layoutBox.getSection()).firstNode().getTail()).getLastItem();
                break;
            }
        }
    }
    
    /**
     * The story of the box's linked node, or else of the first box after it that lies in a block
     * (a note's boxes have no linked node: their story holds them). Returns null when no such box
     * is found.
     */
    private static StoryNode findBodyNode(final LayoutBox layoutBox) {
        if (layoutBox.getLinkedNode() != null) {
            return layoutBox.getLinkedNode().getStoryNode();
        }
        final NodeListCursor walker = layoutBox.getSection().getNodeList().duplicate();
        walker.moveTo(layoutBox);
        while (walker.moveNext()) {
            final LayoutBox layoutBox2 = (LayoutBox)walker.current();
            if (layoutBox2.hasLink()) {
                return layoutBox2.getStoryNode();
            }
        }
        return null;
    }
    
    /**
     * Moves the cursor on with skip true, emits nothing and returns false so advance keeps
     * looking.
     */
    private boolean stop() {
        this.hasNext = this.advanceState(true);
        return false;
    }
    
    /**
     * Records the box, then moves the cursor with skip false.
     */
    private boolean emitAndContinue(final LayoutBox layoutBox) {
        this.setCurrent(layoutBox);
        this.hasNext = this.advanceState(false);
        return true;
    }
    
    /**
     * setCurrent runs before pushLevel, so the box is recorded at the outer level and then becomes
     * the parent of the new one.
     */
    private boolean emitAtLevel(final LayoutBox layoutBox, final int newLevel) throws Exception {
        this.setCurrent(layoutBox);
        this.pushLevel(newLevel);
        this.hasNext = this.advanceState(false);
        return true;
    }
    
    private void setCurrent(final LayoutBox layoutBox) {
        this.current = layoutBox;
        // The frame gets the previous box, level and parent in force when the box is emitted.
        this.state.update(this.previous, this.level, this.parent);
    }
    
    /**
     * Saves the current box, level and parent, and makes the current box the parent of the new
     * level. For levels 2 and 3 the resolver supplies the box preceding the first child; a
     * comment's label and text (level 4) follow its mark. Other levels start with no previous box.
     */
    private void pushLevel(final int newLevel) throws Exception {
        final StateFrame stateFrame = new StateFrame(this.current, this.level, this.parent);
        this.mcStack.push(stateFrame);
        this.parent = this.current;
        this.level = newLevel;
        this.skipNext = (this.level != 1);
        switch (this.level) {
            case 2:
            case 3: {
                this.previous = this.resolver.resolve(this.level, this.parent);
                break;
            }
            case 4: {
                this.previous = this.parent;
                break;
            }
            default: {
                this.previous = null;
                break;
            }
        }
    }
    
    private void popLevel() {
        // Undoes pushLevel: the box that opened the level becomes previous, so the next outer box
        // follows it; current is left unchanged.
        final StateFrame stateFrame = (StateFrame)this.mcStack.pop();
        this.previous = stateFrame.getNode();
        this.parent = stateFrame.getStory();
        this.level = stateFrame.getLevel();
    }
    
    private boolean hasOpenItems() {
        // Null entries count as open too.
        return this.lzStack.size() > 0;
    }
    
    private Cursor getCursor() {
        return this.stateTracker.cursor();
    }
    
    private void logWarning(final String message, final Object source) {
        if (this.context.getMessageSink() != null) {
            this.context.getMessageSink().report(ErrorContextFormatter.buildMessage(message, source));
        }
    }
    
    private static void applyFormatting(final SpanContext renderContext, final ElementNode elementNode) throws Exception {
        // Marked when needsSpacing finds a match; the width comes from the converter's spec for
        // the paragraph.
        renderContext.setMarked(needsSpacing(elementNode, renderContext.getConverter()));
        renderContext.setWidth(renderContext.getConverter().createSpec(elementNode).getWidth());
    }
    
    /**
     * True when any of the three property checks hits one of its two listed values; a paragraph
     * with none of the three properties gives false.
     */
    private static boolean needsSpacing(final ElementNode elementNode, final ElementConverter elementConverter) throws Exception {
        if (elementNode.isGraphicCell()) {
            final int shapeType = elementConverter.createShape(elementNode.getContainerParent()).getType();
            if (shapeType == 4 || shapeType == 1) {
                return true;
            }
        }
        if (elementNode.hasTableStyle()) {
            final int indentLeft = elementConverter.createTable(elementNode).getTextFlow();
            if (indentLeft == 4 || indentLeft == 5) {
                return true;
            }
        }
        if (elementNode.isSingleFrame()) {
            final int verticalMode = elementConverter.createSection(elementNode.getSection()).getVerticalMode();
            if (verticalMode == 4 || verticalMode == 1) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean hasDescription(final ElementNode elementNode) {
        return elementNode.getDataSource() != null;
    }
}
