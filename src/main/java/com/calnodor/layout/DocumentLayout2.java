package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

import util.ListUtil;
import app.stream.ResultValue;
import util.TextMeasure;
import util.Tristate;

class DocumentLayout2
 extends Attributes
{
    private LayoutManager manager;
    private Document2 storyRoot;
    private LayoutEngine engine;
    private Numbering numbering;
    private StyleContext index;
    private TextMeasure textMeasure;
    private TextStory mainStory;
    private ListStory frameStory;
    private FloatSequence bodyStory;
    private InlineLayoutPass selection = new InlineLayoutPass();
    /** frame story */
    private PageFrame notesStory;
    /** tables mapped to their frame lists */
    private HashMap listHeads;
    /** fields supporting delayed updates */
    private HashMap markers;
    /** hash to story names */
    private HashMap storyNames;
    private Config2 renderStyle;

    /**
     * Creates a story set with a layout state.
     * 
     * @param state layout state.
     */
    DocumentLayout2(LayoutManager state)
    {
        manager = state;
    }

    /**
     * Returns the type of the attribute.
     *
     * @return attribute value.
     */
    @Override
    int getType()
    {
        return 64;
    }

    /**
     * Sends the document layout.
     *
     * @param process process action.
     * @param context context.
     *
     * @throws IllegalStateException Method call not supported.
     */
    @Override
    void sendAsync(Object process, VisitContext context)
    {
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    /**
     * Returns a reference to the attribute.
     *
     * @return reference to the value.
     */
    @Override
    DocumentLayout2 self()
    {
        return this;
    }

    /**
     * Returns a reference to the owner layout box.
     */
    @Override
    EditorBase getLayoutBox() {
        return null;
    }
    
    /**
     * Returns the main story.
     * 
     * @return story.
     */
    FloatSequence getMainStory()
    {
        return (FloatSequence)getStory(1, true);
    }
    
    /**
     * Returns the body story.
     * 
     * @return story.
     */
    TextStory getBodyStory()
    {
        return (TextStory)getStory(2, true);
    }

    /**
     * Returns the notes/frame story.
     * 
     * @return notes story.
     */
    ListStory getNotesStory()
    {
        return (ListStory)getStory(3, true);
    }
    
    /**
     * Returns the frame story.
     * 
     * @return story.
     */
    PageFrame getFrameStory() {
        return (PageFrame)getStory(4, true);
    }
    
    /**
     * Returns the frames of the frame story grouped by their table.
     * 
     * @return map of tables to frame lists.
     */
    private HashMap childIndex;

    /**
     * The comment frames (parts of type 4096) of each line container, keyed by the LayoutNode
     * (LayoutCursor2 walks them). Nothing in the tree fills it yet, so every lookup is absent.
     */
    HashMap getChildIndex()
    {
        if (childIndex == null)
        {
            childIndex = new HashMap();
        }
        return childIndex;
    }

    HashMap getListHeads()
    {
        if (this.listHeads == null)
        {
            this.listHeads = new HashMap();
            EditorBase story = getStory(4, false);

            if (story != null && !story.isEmpty())
            {
                DocumentPart start = ((DocumentPart)getFrameStory().getFirstItem());
                Placeholder currentTable = null;
                ArrayList currentFrames = null;

                // add table heads for each table in story (the frame story holds the comment
                // balloons, one DocumentPart with its ShapeLayout each, grouped by their comment)
                for (DocumentPart t = start; t != null; t = (DocumentPart) t.getNext())
                {
                    ShapeLayout r = (ShapeLayout) t.getStart();
                    
                    Placeholder table = r.getOwnerFrame();

                    if (table != currentTable)
                    {
                        currentFrames = new ArrayList();                        
                        currentTable = table;
                    }

                    ListUtil.add(currentFrames, r);

                    // register the list once per table
                    if (1 == currentFrames.size())
                    {
                        this.listHeads.put(currentTable, currentFrames);
                    }
                }
            }
        }

        return this.listHeads;            
    }
    
    /**
     * Invalidates the cache.
     */
    @Override
    void invalidate()
    {
        listHeads = null;
        super.invalidate();
    }
    
    /**
     * Returns a story set for the document.
     * 
     * @return story set for document.
     */
    EditorBase getStory(int type, boolean createIfNeeded)
    {
        switch (type)
        {
            case 1:
                if (this.bodyStory == null && createIfNeeded)
                {
                    this.bodyStory = new FloatSequence(this);
                }

                return this.bodyStory;

            case 2:
                if (this.mainStory == null && createIfNeeded)
                {
                    this.mainStory = new TextStory(this);
                }

                return this.mainStory;
                
            case 3:
                if (this.frameStory == null && createIfNeeded)
                {
                    this.frameStory = new ListStory(this);
                }

                return this.frameStory;
                
            case 4:
                if (this.notesStory == null && createIfNeeded)
                {
                    this.notesStory = new PageFrame(this);
                }

                return this.notesStory;
            default:
        }

        return null;
    }

    /** The note separator stories (same as getLayoutEngineNumbering). */
    Numbering getLayoutCollection()
    {
        return getLayoutEngineNumbering();
    }

    /** The pages of the main story. */
    NodeList getPages()
    {
        return getMainStory().getPages();
    }

    /** The footnote story makes each column's line-note group (Walker). */
    TextStory getLineNodeBuilder()
    {
        return getBodyStory();
    }

    /** The endnote story makes each column's endnote group (Walker). */
    ListStory getEndnoteBuilder()
    {
        return getNotesStory();
    }

    /**
     * Returns the manager.
     * 
     * @return manager.
     */
    LayoutManager getManager()
    {
        return manager;
    }
    
    /** The editing caches (LayoutNode); nothing creates them, so null (no page is being edited). */
    private FlowFilter flowFilter;

    FlowFilter getFlowFilter()
    {
        return flowFilter;
    }

    /** The document layout is its own view; it is editing while it has editing caches. */
    DocumentLayout2 getView()
    {
        return this;
    }

    boolean isEditing()
    {
        return flowFilter != null;
    }

    private final LayerState layerState = new LayerState();

    /** The drawing-layer state its elements set (Attributes.setLayerFlag/resetLayer). */
    LayerState getLayerState()
    {
        return layerState;
    }

    /** The row being edited (ColumnPart.isActiveRow); nothing marks one: null. */
    ColumnPart getEditedRow()
    {
        return null;
    }

    /** Block-level images keep their own size (ImageNode); no setting holds a compact mode: false. */
    boolean isCompact()
    {
        return false;
    }

    /**
     * Returns the selection layout.
     * 
     * @return selection layout.
     */
    InlineLayoutPass getSelection()
    {
        return selection;
    }
    
    /**
     * Sets the selection layout.
     * 
     * @param layout selection layout.
     */
    void setSelection(InlineLayoutPass layout)
    {
        selection = layout;
    }
    
    /**
     * Returns the style.
     * 
     * @return style.
     */
    @Override
    Config2 getRenderStyle()
    {
        if (null == this.renderStyle)
        {
            this.renderStyle = new Config2();
            this.renderStyle.setCacheEnabled(true);
            this.renderStyle.setFieldsEnabled(true);
            this.renderStyle.setPaginationEnabled(true);
            this.renderStyle.setDefaultResult(ResultValue.DEFAULT);
            this.renderStyle.setFallbackResult(ResultValue.DEFAULT);
        }
        return this.renderStyle;
    }

    /**
     * Sets the style.
     * 
     * @param style style.
     */
    @Override
    void setRenderStyle(Config2 style)
    {
        this.renderStyle = style;
    }
    
    /**
     * Returns story index.
     * 
     * @return story index.
     */
    StyleContext getStoryIndex()
    {
        if (index == null && (renderStyle == null || !renderStyle.isIndexDisabled()))
        {
            index = new StyleContext();
        }

        return index;
    }

    /**
     * Returns text meausure.
     * 
     * @return text measure.
     */
    TextMeasure getTextMeasure()
    {
        if (textMeasure == null)
        {
            textMeasure = new TextMeasure(false);
        }

        return textMeasure;
    }
    
    /**
     * Returns marker list.
     * 
     * @return marker list.
     */
    HashMap getMarkers()
    {
        if (markers == null)
        {
            markers = new HashMap();
        }

        return markers;
    }
    
    /**
     * Returns root layout.
     * 
     * @return root layout.
     */
    MessageSink getRootLayout()
    {
        return storyRoot == null ? null : storyRoot.getMessageSink();
    }

    /**
     * Commits the layout and relinks the fields of the main story.
     * 
     * @throws Exception 
     */
    void reflow() throws Exception
    {
        getManager().commit(true);
        relinkAll(getManager());
    }
    
    /**
     * Returns the numbering for layout.
     * 
     * @return numbering.
     */
    Numbering getLayoutEngineNumbering()
    {
        if (numbering == null)
        {
            numbering = new Numbering(this);
        }

        return numbering;
    }

    /**
     * Lays out the sections of the stories that exist.
     * 
     * @param sink document.
     * @param state layout manager.
     * @throws Exception 
     */
    void layoutSections(Document2 sink, LayoutManager state)
        throws Exception
    {
        if (this.mainStory != null)
        {
            layoutSection(sink, state, 0, 12, 
                    '\u0003');
            layoutSection(sink, state, 1, 13, 
                    '\u0004');
        }
 
        if (this.frameStory != null)
        {
            layoutSection(sink, state, 3,
                    14, '\u0003');
            layoutSection(sink, state, 4,
                    15, '\u0004');
        }
    }

    /**
     * Sets the root layout.
     * 
     * @param sink message sink.
     */
    private final LayoutCaches caches = new LayoutCaches();

    /** The caches the boxes of this layout share. */
    LayoutCaches getCaches()
    {
        return caches;
    }

    /** The context the text effects of the laid-out document are drawn in. */
    RenderContext getRenderContext()
    {
        return storyRoot != null ? storyRoot.findTopFrame() : new RenderContext(null);
    }

    /**
     * SpaceBox, StretchNode and Rounding read it: the layout runs for a document, i.e. the
     * document whose stories are laid out has been set.
     */
    boolean isLayoutActive()
    {
        return storyRoot != null;
    }

    /** The layout settings of the laid-out document, the shared default before it is set. */
    LayoutOptions getLayoutOptions()
    {
        return storyRoot == null ? LayoutOptions.getDefault() : storyRoot.getLayoutOptions();
    }

    void setStoryRoot(Document2 sink)
    {
        storyRoot = sink;
    }

    /**
     * Returns the engine for building layout structures.
     * 
     * @return engine.
     */
    LayoutEngine getLayoutEngine()
    {
        if (engine == null)
        {
            engine = createEngine();
        }
        
        return engine;
    }
    
    /**
     * Returns the name of a document story.
     * 
     * @param box layout box.
     * @return name of a story.
     * @throws Exception 
     */
    String getStoryName(LayoutBox2 box)
        throws Exception
    {
        ElementNode markStart = (ElementNode)((BreakBox)box.getStartBox()).getNodeRef();

        if (storyNames == null)
        {
            storyNames = new HashMap();

            for (Object entry : FieldCollector.collectEntries(storyRoot))
            {
                FieldEntry oEntry = (FieldEntry)entry;
                ElementCollection oFieldStart = oEntry.getFieldStart();

                if (oFieldStart == null) continue;

                String name = oEntry.getName();

                if (null == name) continue;

                ElementNode markEnd = (ElementNode)oFieldStart.getStart().getNode().getAncestor(8);

                if (markEnd != null)
                {
                    storyNames.put(markEnd, name);
                }
            }
        }

        String name = (String)this.storyNames.get(markStart);
        return name != null ? name : "";
    }
    
    /**
     * Creates the engine for compiling layouts.
     * 
     * @return engine.
     */
    private LayoutEngine createEngine()
    {
        return new DefaultEngine(storyRoot, createEngineProps());
    }

    /**
     * Creates the engine properties used for layout.
     * 
     * @return engine properties.
     */
    private EngineProps createEngineProps()
    {
        EngineProperties ep = new EngineProperties();
        ep.setSettings(getRenderStyle().getSettings());
        ep.setMessageSink(new MessageSinkAdapter(storyRoot.getMessageSink()));
        return ep;
    }
    
    /**
     * Links all fields in layout.
     * 
     * @param state layout state.
     * @throws Exception 
     */
    static void relinkAll(LayoutManager state)
        throws Exception
    {
        HashMap relinks = new HashMap();
        RangeContext calc = new RangeContext();

        // The pages of the main story with their header (left link) and footer (right link) boxes.
        LayoutNode table = state.getDocumentLayout().getMainStory().firstNode();

        while (table != null)
        {
            linkRange(table.getLeftLink(), relinks, calc);
            linkRange(table.getRightLink(), relinks, calc);
            // The page after (getNextFlow is the page before: the flow links are crossed).
            table = (LayoutNode) table.getNextSibling();
        }

        // The page-number fields of the body (their starts, kept in the markers) take the numbers
        // the layout gives them; a field in another field's code is locked (not drawn).
        for (Object start : new ArrayList(state.getDocumentLayout().getMarkers().values()))
        {
            if (!((FieldNode2) start).isLocked() && ((FieldNode2) start).getNodeRef() >= 0)
            {
                ((FieldNode2) start).updateResult(calc);
            }
        }

        state.commit(true);
    }

    /**
     * Lays out on the page the header and footer boxes it shares with other pages (a box shows
     * one story on every page that shows it), so that their page-number fields give its numbers.
     */
    static void relinkPage(LayoutNode page)
        throws Exception
    {
        for (ContentBox box : new ContentBox[] {page.getLeftLink(), page.getRightLink()})
        {
            if (box != null && (box.getLayoutNode() != page || !box.isLaidOut()))
            {
                box.link(page);
                if (linkFromStory(box.getStory(), new RangeContext()) || !box.isLaidOut())
                {
                    new PartCollector().collect(box);
                }
            }
        }
    }

    /**
     * Links range capturing if changed.
     * 
     * @param part part.
     * @param calc calculation
     * @param relinks check values.
     * @throws Exception 
     */
    private static void linkRange(ContentBox part, HashMap relinks, RangeContext calc)
        throws Exception
    {
        if (part == null) return;
        Sheet section = part.getLayoutNode().getSheet();
        BlockLayoutBox para = Marker2.find(section, part.getStory()
                .kind(), false);
        Object currentValue = relinks.get(para);

        if (currentValue == null)
        {
            relinks.put(para, Tristate.valueOf(!linkFromStory(part.getStory(), calc)));
        }
        else if (currentValue == Tristate.PENDING)
        {
            linkFromStory(part.getStory(), calc);
        }
    }

    /**
     * Links field from story.
     * 
     * @param story layout story.
     * @param calc calculation.
     * @return status.
     * @throws Exception 
     */
    private static boolean linkFromStory(EditorBase story, RangeContext calc)
            throws Exception
    {
        if (story == null || !story.isVisible() || story.isEmpty())
        {
            return false;
        }

        ArrayList fields = collectItems(story);

        for (int i = 0; i < fields.size(); i++)
        {
            ArrayList field = (ArrayList) fields.get(i);
            FieldNode2 last = (FieldNode2) field.get(field.size() - 1);
            last.updateResult(calc);
        }

        return fields.size() > 0;
    }
    
    /**
     * Collects a list of all intrerior markers.
     * 
     * @param story layout story.
     * @return marker list.
     * @throws Exception 
     */
    static ArrayList collectItems(EditorBase story)
        throws Exception
    {
        ArrayList spans = new ArrayList();
        collectInto(spans, story);
        return spans;
    }

    /**
     * Collects layout items into the range.
     * 
     * @param list list of layout items.
     * @param story layout story.
     * @throws Exception 
     */
    private static void collectInto(ArrayList list, EditorBase story)
            throws Exception
    {
        NodeListCursor act = story.cursor();
        act.restart();
        ArrayList span = null;
        ShapeStateTracker monitor = new ShapeStateTracker();
        int nest = 0;

        while (act.moveNext())
        {
            LayoutBox base = (LayoutBox) act.current();
            monitor.moveTo(base);

            // move into the image grid if we do not have exclusions
            if (base instanceof ImageNode && ((ImageNode) base).hasChildStory()
                    && !monitor.canAscend())
            {
                EditorBase grid = ((ImageNode) base).getChildStory(false);
                if (grid != null)
                {
                    collectInto(list, grid);
                }
                continue;
            }

            if (!(base instanceof FieldNode2))
            {
                continue;
            }

            FieldNode2 oes = (FieldNode2) base;

            switch (oes.getFieldPart())
            {
                case 2:
                    if (nest++ == 0)
                    {
                        span = new ArrayList();
                    }

                    if (FieldTypeNames.isUpdatable(oes.getFieldType()))
                    {
                        ListUtil.add(span, oes);
                    }
                    break;
                case 3:
                    if (--nest == 0
                            && !oes.isSkippable())
                    {
                        if (span.size() <= 0
                                || span.get(span.size() - 1) != oes.getFirstInRange())
                        {
                            ListUtil.add(span, oes.getFirstInRange());
                        }
                        ListUtil.add(list, span);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Layout section.
     * 
     * @param sink document sink.
     * @param state state.
     * @param type type.
     * @param id editor id.
     * @throws Exception
     */
    private void layoutSection(Document2 sink, LayoutManager state, int type,
            int id, char base)
            throws Exception
    {
        IndexedNode2 section = sink.getStackState().get(type);

        // create the section when the document has none
        if (section == null)
        {
            section = createSection(sink, type, base);
        }

        // build node for required id
        getLayoutEngineNumbering().prepare(this, id);
        LayoutWalker walker = new LayoutWalker(section, getRenderStyle(),
                getStoryIndex(), getTextMeasure(), id);

        // layout into section
        while (walker.advance())
        {
            state.applyUpdate(walker.getState(), walker.getCurrent());
        }
    }
    
    /**
     * Creates a section of the given type holding one paragraph.
     * 
     * @param sink document sink.
     * @param type story type.
     */
    private static IndexedNode2 createSection(Document2 sink, int type, char base)
    {
        IndexedNode2 section = new IndexedNode2(sink, type);
        ElementNode para = new ElementNode(sink, new CharProperties(),
                new ParagraphProperties());
        section.appendChild(para);
        para.appendChild(new CharShape(sink, base, new ParagraphProperties()));
        return section;
    }

    private DocumentStyle documentStyle;

    private EditLog edits;

    /** The box edits the line layout makes (hyphens added at line ends). */
    EditLog getEdits()
    {
        if (edits == null)
        {
            edits = new EditLog();
        }
        return edits;
    }

    /** The document-wide layout settings (hyphenation, line breaking, page setup) the lines read. */
    DocumentStyle getDocumentStyle()
    {
        if (documentStyle == null)
        {
            documentStyle = new DocumentStyle(getStoryIndex());
        }
        return documentStyle;
    }

    /** Nothing records a hidden document layout (BreakBox.getBreakKind): false. */
    boolean isHidden() {
        return false;
    }
}
