package com.calnodor.layout;

/**
 * Base class of editors that own a node list and lay it out into sections.
 */
abstract class EditorBase extends Chain {
    private ListenerList listener;
    private NodeListCursor nodeList;
    private DocumentLayout2 page;
    private int counter;
    private final LayoutState state = new LayoutState();
    private boolean upToDate;
    private DocumentStyle pageSettings;

    /**
     * @param    page The document the editor belongs to.
     */
    EditorBase(DocumentLayout2 page) {
        this.page = page;
    }

    @Override
    int getType() {
        return 1;
    }

    @Override
    void onReset() {

    }

    @Override
    void addListener(Object listener, VisitContext source) {
        if (this.listener == null) {
            this.listener = new ListenerList();
        }
        this.listener.register(listener, source);
    }

    private EditRecord editRecord;

    /** The record of the box insertions and removals made in this editor. */
    EditRecord getEditRecord() {
        if (editRecord == null) {
            editRecord = new EditRecord();
        }
        return editRecord;
    }

    /** The layout settings of the document this editor lays out. */
    LayoutOptions getLayoutOptions() {
        return getDocument().getLayoutOptions();
    }

    @Override
    DocumentLayout2 getDocument() {
        return page;
    }

    @Override
    EditorBase self() {
        return this;
    }

    private static void checkLoop(int count) {
        // Aborts after 100000 layout passes or pending parts instead of looping forever.
        if (count > 100000) {
            throw new IllegalStateException("Infinite loop detected.");
        }
    }

    /**
     * Lays out pending parts and notifies the listeners.
     *
     * @param listen Repeat while the listeners are not finished.
     * @return True if the listeners are not finished.
     * @exception Exception
     */
    boolean runLoop(boolean listen) throws Exception {
        try {
            // The matching onEnd runs in the finally block even when a pass throws.
            onStart(2);

            int passes = 0;
            do {
                if (hasListener()) {
                    notifyListener(listen);
                }
                if (!isUpToDate()) {
                    // counter keeps counting across calls; the limit covers the passes of this run.
                    counter++;
                    checkLoop(++passes);
                    int index = 0;
                    PartCollector pen = new PartCollector();
                    Part next = nextPending();
                    while (next != null) {
                        pen.collect(next);

                        if (! next.isComplete()) {
                            index++;
                            checkLoop(index);
                            next = nextPending();
                            continue;
                        }
                        
                        // A complete part moves the walk to its previous sibling instead of
                        // fetching the next pending part; at the end of a section's chain the
                        // next pending part (of the next section) follows.
                        next = next.nextSibling != null ? next.nextSibling : nextPending();
                    }
                    
                    // Marked up to date even if parts stayed incomplete, which ends this pass.
                    setUpToDate(true);
                }
            } while (this.hasListener() && listen);
            return hasListener();
        } finally {
            onEnd();
        }
    }

    /**
     * The next part the layout loop (runLoop) has to lay out, null when none is pending: the first
     * column of this editor's sections, in text order, that is not laid out yet.
     */
    Part nextPending() {
        for (Attributes story = getHead(); story != null; story = story.getNext2()) {
            if (!(story instanceof Sheet)) {
                continue;
            }
            Sheet sheet = (Sheet) story;
            // Columns follow one another along nextSibling (Attributes.linkAround).
            for (Part p = sheet.getFirstNode(); p != null; p = p.nextSibling) {
                if (p instanceof ColumnPart && !p.isComplete()) {
                    return p;
                }
                if (p == sheet.getLastNode()) {
                    break;
                }
            }
        }
        return null;
    }

    /** The text wrap mode ColumnBox2 reads (1 refuses horizontal shifts); nothing in the tree sets one, so 0. */
    int getWrapMode() {
        return 0;
    }

    /** The editor's layout state; it is locked while a layout pass runs. */
    LayoutState getState() {
        return state;
    }

    /** Links a split-off copy into this editor's parts next to the part it was split from. */
    void splitPart(Part part, Part prev, Group copy, boolean attach) throws Exception {
        part.getOwnerLayout().insertPart(part, prev, copy, attach);
    }

    /** The part that holds this editor's content in another story (ColumnGrid overrides). */
    Part getOwnerPart() {
        return null;
    }

    boolean isLocked() {
        return state.isLocked();
    }

    void onStart(int reason) {
        state.lock();
    }

    void onEnd() {
        state.unlock();
    }

    boolean isUpToDate() {
        return upToDate;
    }

    void setUpToDate(boolean value) {
        upToDate = value;
    }

    /** A part of this editor changed: the next runLoop lays it out again. */
    void recalculate() {
        setUpToDate(false);
    }

    /**
     * @return The number of layout passes run so far.
     */
    int getCounter() {
        return this.counter;
    }

    /**
     * Creates a paint target for a block, adding a section when the editor is empty.
     */
    LayoutBox2 createTag(BreakBox style) throws Exception {
        LayoutBox2 phase = new LayoutBox2();
        StoryNode cell;
        // An empty editor first gets a section to hold the new paint target.
        if (this.isEmpty()) {
            cell = StoryNode.createStory(kind());
            insert(null, null, cell);
            cell.insert(null, null, phase);
        } else {
            
            NodeListCursor i = getNodeList().duplicate();
            // The current last block is linked with the new one.
            i.movePrevious();
            ((BreakBox)i.current()).linkWith(style);
            
            cell = lastNode();
            cell.insert(cell.getTail(), null, phase);
        }

        phase.applyFormat(style.getParagraphFormat());
        if (isSplittable()) {
            // Section and page settings apply only to splittable editors.
            cell.setLayoutSpec(style.getSectionSettings());
            applyPageSettings(style.getPageSettings());
        }
        
        return phase;
    }

    protected LayoutBox2 createSingle(BreakBox style) throws Exception {
        LayoutBox2 phase = new LayoutBox2();
        StoryNode node = StoryNode.createStory(kind());
        insert(getTail(), null, node);
        node.insert(null, null, phase);

        phase.applyFormat(style.getParagraphFormat());
        return phase;
    }

    abstract int kind();

    /** The flow is the main text (kind 1), not a header, footer, note or text box story. */
    boolean isBodyFlow() {
        return kind() == 1;
    }

    /** The paragraph block the flow lies in; none for a flow of the document's own. */
    LayoutBox2 getOwnerBlock() {
        return null;
    }

    /**
     * The editor's stories are sections, which carry section settings (createTag gives them only
     * in splittable editors). (BreakBox asks it before reading a section's start type).
     */
    boolean isSectionStart() {
        return isSplittable();
    }

    /** The editor holds stories (BreakBox's page-break check). */
    boolean hasContent() {
        return !isEmpty();
    }

    /** The change-bar setting of the story's pages (DrawingPainter): none is read in (ChangeBarSetup). */
    ChangeBarSetup getSetup() {
        return ChangeBarSetup.NONE;
    }

    /** The role of the story's boxes PageLayouter measures a line number label for: its kind. */
    int getRole() {
        return kind();
    }

    boolean supportsUndo() {
        return true;
    }

    boolean isSplittable() {
        return false;
    }

    /** Content of the story may break and go on in a following column: the story paginates. */
    boolean allowsBreak() {
        return isSplittable();
    }

    boolean isReadOnly() {
        return false;
    }

    /**
     * Whether the box that owns this story ends its chain: true here; a text box story (ColumnGrid)
     * asks whether its box is the last of its linked boxes.
     */
    boolean isOwnerAtEnd() {
        return true;
    }

    /** Stores the page settings of the document (a splittable editor's pages: Sheet reads them). */
    void applyPageSettings(DocumentStyle style) {
        if (style != null) {
            pageSettings = style;
        }
    }

    /** The page settings given by the last section mark, null before any. */
    DocumentStyle getDocumentStyle() {
        return pageSettings;
    }

    /**
     * Whether the story holds the items that own other stories and sections (note and comment
     * references, section breaks): the main story, kind 1 (LayoutManager.removeItem).
     */
    boolean isNested() {
        return kind() == 1;
    }

    /** The story's columns place no notes: only the main story holds note references (isNested). */
    boolean skipsNotes() {
        return !isNested();
    }

    /** The story whose node list the layout of its fields walks: this one. */
    EditorBase getParentBlock() {
        return this;
    }

    /** A fresh cursor over the story's nodes. */
    NodeListCursor cursor() {
        return getNodeList().duplicate();
    }

    /**
     * @return The editor's node list, created on first use.
     */
    NodeListCursor getNodeList() {
        if (null == nodeList) {
            nodeList = new NodeListCursor();
        }
        return nodeList;
    }

    /**
     * Numbers the boxes of all sections according to their numbering settings, or clears
     * the numbers if the editor is not splittable.
     */
    void renumber() throws Exception {
        if (!isSplittable()) {
            clearMarks(this);
            return;
        }

        // -1 means no number has been set; the first numbered section always starts from its own
        // start value.
        int number = -1;
        LayoutNode lastRow = null;
        StoryNode node;

        for (node = firstNode(); node != null; node = node.getNextSibling()) {
            ShadowStyle flow = ((Sheet)node).getShadowStyle();
            // A zoom of 0 or less turns numbering off for the section.
            if (flow.getZoom() <= 0) {
                clearMarks(node);
                continue;
            }

            if (number < 0 || flow.getSkewX() == 1) {
                number = flow.getSkewY();
            }
            
            for (Attributes part = node.getHead(); part != null; part = part.getNext()) {
                if (part.kindCode() != 32) {
                    clearMarks(part);
                    continue;

                } else if (((LayoutBox2)part).getSettings().isSuppressed()) {
                    clearMarks(part);
                    continue;
                }

                LayoutBox2 unit = (LayoutBox2)part;
                BoxNode cap = unit.getFirstChildBox();
                while (cap != null) {
                    // Restart the numbering on each new row if so configured.
                    LayoutNode row = (LayoutNode)cap.getParent().getParent();
                    // With skew X 0 the number restarts on each new row.
                    if (lastRow != row) {
                        if (flow.getSkewX() == 0) {
                        	number = flow.getSkewY();
                        }
                    }
                    lastRow = row;
                    boolean floated = cap.isFirstSibling() 
                    						&& cap.isReplacedInline();
                    
                    boolean breakError = NodeKinds.isUnnumbered(
                    					cap.findNextMark().isTopLevelFlow());
                    // Multiples of the zoom value that are neither floated nor before an
                    // unnumbered mark keep a positive width; others store the number negated; e.g.
                    // zoom 5: 10 gives 10, 11 gives -11.
                    cap.setLineNumber((
                    		number % flow.getZoom() == 0 && ! floated
                                    	&& ! breakError ? 1 :
                                    			-1) * number);
                    
                    // Floated boxes do not use up a number.
                    if (!floated) {
                    	number++;
                    }
                    cap = cap.getPrevSibling();
                }
            }
        }
    }

    // Private Methods ====================================================================
    private boolean hasListener() {
        return null != listener && ! listener.isFinished();
    }

    private void notifyListener(boolean halted) throws Exception {
        listener.fire(halted);
    }

    private StoryNode firstNode() {
        return (StoryNode)this.getHead();
    }

    private StoryNode lastNode() {
        return (StoryNode)this.getTail();
    }

    // Static Methods =====================================================================
    /**
     * Clears the numbers of all boxes below the given part.
     */
    private static void clearMarks(Attributes part) {
        int kind = part.kindCode();
        if (kind == 32) {
            for (BoxNode box = ((LayoutBox2)part).getFirstChildBox(); 
            							box != null; box = box.getPrevSibling()) {
                // -1 marks a box as having no number.
                box.setLineNumber(-1);
            }
            
        } else if (part instanceof Chain) {
            for (Attributes part2 = ((Chain)part).getHead(); 
            									part2 != null; part2 = part2.getNext()) {
                clearMarks(part2);
            }
        }
    }

    // ChainLayout's column-layout stop and relayout (lay6g).
    /** No editor records a column layout: null, so ChainLayout's column stop never triggers. */
    Object getColumnLayout() {
        return null;
    }

    /** No editor records the page being laid out: null. */
    LayoutNode getCurrentPage() {
        return null;
    }

    /** The part that holds a line: its parent group. */
    Part findPart(Part line) {
        return line == null ? null : line.getParent();
    }
}
