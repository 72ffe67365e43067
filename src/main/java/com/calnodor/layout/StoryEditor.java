package com.calnodor.layout;

import app.stream.ListUtil;
import app.stream.TextFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Walks the differences between two story ranges and records them as edits. Special
 * characters without their own case are passed to per-character handlers.
 */
class StoryEditor extends DiffWalker {
    private HashMap handlers;
    private BlockIndex startMap;
    private BlockIndex endMap;

    private ContainerNode startRange;
    private ContainerNode endRange;

    // Static Factory Methods =============================================================
    /**
     * Compares two ranges and records the differences.
     *
     * @param start The old range.
     * @param end The new range.
     * @param processor The operation that receives the changes.
     * @exception Exception
     */
    static void applyToRange(ContainerNode start, ContainerNode end, ChangeProcessor processor)
    																	throws Exception {
        StoryEditor editor = new StoryEditor(
        		start, end, new ContentStringBuilder(start), new ContentStringBuilder(end),
                processor);
        editor.execute();
    }

    static void applyToRanges(ElementCollection base, ElementCollection overlay, 
    														ChangeProcessor processor) 
    																throws Exception {
        
        Document2 startBuilder = processor.getFirstDocument();
        Document2 endBuilder = processor.getSecondDocument();
        StoryEditor editor = new StoryEditor(
        					startBuilder, endBuilder, 
        					new ContentStringBuilder(startBuilder, base), 
                            new ContentStringBuilder(endBuilder, overlay), processor);
        
        editor.execute();
    }

    /* -------------------------------------------------------------------------------- */

    private StoryEditor(ContainerNode start, ContainerNode end, ContentStringBuilder b, 
    		ContentStringBuilder b2, ChangeProcessor op) {
        super(b, b2, op);
        this.handlers = new HashMap();
        this.startRange = start;
        this.endRange = end;
        
        registerHandlers();
    }

    /**
     * Registers the handlers for special characters.
     */
    private void registerHandlers() {
        this.handlers.put('\ue001', new ShapeComparer(getContext()));
        this.handlers.put('\ue014', new StoryComparer(getContext()));
        this.handlers.put('\ue015', new StoryComparer(getContext()));
        this.handlers.put('\ue013', new StoryComparer(getContext()));
        this.handlers.put('\ue010', new StoryComparer(getContext()));
        this.handlers.put('\ue008', new MarkupComparator(getContext()));
        this.handlers.put('\ue006', new StoryComparer(getContext()));
        this.handlers.put('\ue017', new StoryComparer(getContext()));
    }

    /**
     * Runs the comparison and lets all handlers finish.
     */
    private void execute() throws Exception {
        Iterator allHandlers;
        log(TextFormat.format("\n{{Story}} '{0}' -> '{1}'", 
                                                	new Object[] {getSourceLabel(), getTargetLabel()}));

        run();

        allHandlers = this.handlers.values().iterator();
        while (allHandlers.hasNext()) {
            CharHandler handler = (CharHandler)allHandlers.next();
            handler.finish();
        }
    }

    /**
     * Records inserted text.
     *
     * @param n    Number of characters inserted.
     * @return    Always returns n.
     */
    @Override
    protected int insertText(int n) throws Exception {
        commitPending();

        for (NoteRef sheet : (ArrayList<NoteRef>) collectRuns(n)) {
            resetPending();
            renderRun(sheet, getNewNode(), getOldNode());
            setOldPos(getOldPos() + sheet.getText().length());
        }

        resetPending();
        setNewPos(getNewPos() + n);
        return n;
    }

    /**
     * Records an inserted special character.
     *
     * @param mark    The special character.
     * @return        Always returns 1.
     */
    @Override
    protected int insertSpecial(char mark) throws Exception {
        commitPending();

        switch (mark) {

            case '\u0002':
            case '\u0005':
                renderRange(getNewNode(), getOldNode());
                break;

            case '\ue001':
                Node2 gallery = (Node2)this.renderRange(
                                                    getNewNode(), getOldNode());

                if (gallery.getMode() == 0) {
                    if (gallery.getLinkedParent() != null) {
                        markInserted(gallery.getLinkedParent());
                    }
                }
                break;
            case '\ue003':
            case '\ue006':
            case '\ue008':
            case '\ue00d':
            case '\ue00f':
            case '\ue016':
            case '\ue010':
            case '\ue014':
            case '\ue015':
                renderRange(getNewNode(), getOldNode());
                break;

            case '\ue013':
                ContentBlock start2 = (ContentBlock)this.getEndMap().get(getNewNode());
                renderObject(start2, getOldNode());
                break;

            default :
                throw new IllegalStateException(
                    TextFormat.format(
                        "Unexpected special character {0:x}.", 
                        new Object[] { 
                            Integer.valueOf(mark) }));
        }

        resetPending();
        
        setOldPos(getOldPos() + 1);
        setNewPos(getNewPos() + 1);
        return 1;
    }

    /**
     * Records deleted text.
     *
     * @param n        Number of characters deleted.
     */
    @Override
    protected void deleteText(int n) throws Exception {
        if (n == 0) {
            return;
        }

        NoteRef sheet;
        int p;
        int count, offset, pos;
        
        sheet = (NoteRef)getOldNode();
        count = n;
        offset = getOldOffset();
        pos = getOldPos();
        
        while (count  > 0) {
            p = Math.min(count, sheet.getText().length() - offset);
            if (offset > 0) {
                sheet.splitAt(offset);
            }
            if (p < sheet.getText().length()) {
                sheet.splitAfter(p);
            }
            
            deleteRange(sheet);
            count -= p;
            offset = 0;

            // Continue into next sheet if not complete.
            if (count <= 0) {
                break;
            }
            pos += p;
            sheet = (NoteRef)getOldIndex().getNodeAt(pos);
        }
        
        setOldPos(getOldPos() + n);
        resetPending();
    }

    /**
     * Records a deleted special character.
     *
     * @param mark    The special character.
     */
    @Override
    protected void deleteSpecial(char mark) throws Exception {

        CharShape stamp;
        switch (mark) {
            case '\u0002':
            case '\u0005':
                stamp = (CharShape)getOldNode();
                deleteRange(stamp);
                break;

            case '\ue001': {
                Node2 gallery = (Node2)getOldNode();
                this.markDeleted(gallery);
                if (gallery.getMode() == 0) {
                    if (gallery.getLinkedParent() != null) {
                        markDeleted(gallery.getLinkedParent());
                    }
                }
                }
                break;

            case '\ue003':
            case '\ue006':
            case '\ue008':
            case '\ue010':
            case '\ue014':
            case '\ue015':
                markDeleted(getOldNode());
                break;

            case '\ue00d':
            case '\ue00f':
            case '\ue016':
                ElementNode el = (ElementNode)getOldNode();
                deleteRange(el);
                break;
                
            case '\ue013':
                ContentBlock start2 = (ContentBlock)this.getStartMap().get(getOldNode());
                FieldNodeBuilder.addRangeEnds(start2, getContext());
                break;

            default :
                throw new IllegalStateException(
                    TextFormat.format(
                        "Unexpected special character {0:x}.", 
                        new Object[] { Integer.valueOf(mark)}));
        }
        
        setOldPos(getOldPos() + 1);
    }

    /**
     * Records formatting changes for text present in both ranges.
     *
     * @param n        Number of characters.
     */
    @Override
    protected void matchText(int n) throws Exception {
        if (n == 0) {
            return;
        }

        if (getOldNode().getNodeType() != 21) {
            NodePreparer.prepare(getOldNode());
        }
        if (getNewNode().getNodeType() != 21) {
            NodePreparer.prepare(getNewNode());
        }

        while (n > 0) {
            NoteRef start = (NoteRef)getOldNode();
            NoteRef end = (NoteRef)getNewNode();

            int p = Math.min(Math.min(start.getText().length() - getOldOffset(), 
                                           end.getText().length() - getNewOffset()), n);
            n -= p;
            
            ParagraphProperties style = FormatMerger.diffRuns(start, end, getContext());
            if (null != style) {
                if (getOldOffset() > 0) {
                    start.splitAt(getOldOffset());
                }
                start.splitAfter(p);
                
                resetPending();
                FormatMerger.applyChanges(start.getProperties(), style, getContext());
            }
            
            setOldPos(getOldPos() + p);
            setNewPos(getNewPos() + p);
        }
    }

    /**
     * Records formatting changes for a special character present in both ranges.
     *
     * @param mark    The special character.
     * @exception Exception
     */
    @Override
    protected void matchSpecial(char mark) throws Exception {

        switch (mark) {
            case '\u0002':
            case '\u0005':
            case '\ue003':
                break;

            case '\ue004':
            case '\ue00d': {
                ElementNode entry = (ElementNode)getOldNode();
                ElementNode exit = (ElementNode)getNewNode();
                FormatMerger.diffElements(entry, exit, getContext());
                break;
            }

            case '\ue00f':
            case '\ue016':
                if (getOldNode().getNodeType()!= 27 
                					&& getOldNode().getNodeType()!= 24) {
                    ElementNode entry = (ElementNode)getOldNode();
                    ElementNode entry2 = (ElementNode)getNewNode();

                    FormatMerger.diffElements(entry, entry2, getContext());
                    FormatMerger.diffAttributes(entry.getAttributes(), entry2.getAttributes(), getContext());
                }
                break;

            default:
                CharHandler handler = (CharHandler)this.handlers.get(mark);
                if (handler != null) {
                    handler.compare(getOldNode(), getNewNode());
                    break;
                }
                throw new IllegalStateException(
                    TextFormat.format(
                        "Unexpected special character {0:x}.", 
                        new Object[] { Integer.valueOf(mark) }));
        }

        setOldPos(getOldPos() + 1);
        setNewPos(getNewPos() + 1);
    }

    // Static Helpers =====================================================================
    /**
     * Copies the inserted text runs of the new range.
     *
     * @param count     Character count.
     * @return        The copied runs.
     * @exception Exception
     */
    private ArrayList collectRuns(int count) throws Exception {

        NoteRef part;
        int length;
        int base, plug;
        int soFar;
        ArrayList nano;

        soFar = this.getNewPos();
        nano = new ArrayList();

        base = count;
        plug = this.getNewOffset();
        part = (NoteRef)this.getNewNode();

        while (base > 0) {
            length = Math.min(base, part.getText().length() - plug);
            NoteRef copied = FieldNodeBuilder.copyRange(part, plug, length, getContext());
            ListUtil.add(nano, copied);
            soFar += copied.getSpan();
            base -= length;
            plug = 0;
            
            // If not done grabbing characters, update to the next sheet.
            if (base == 0) {
                break;
            }
            part = (NoteRef)getNewIndex().getNodeAt(soFar);
        }
        
        return nano;
    }

    /**
     * Records an inserted text run.
     */
    private void renderRun(NoteRef run, ContainerNode newNode, ContainerNode oldNode) throws Exception {
        if (isMirrored()) {
            FieldNodeBuilder.insertByKind(run, newNode, oldNode, getContext());
        } else {
            FieldNodeBuilder.insertCopy(run, newNode, oldNode, getContext());
        }
    }

    /**
     * Records an inserted node.
     */
    private ContainerNode renderRange(ContainerNode start, ContainerNode end) throws Exception {
        ContainerNode node;

        if (isMirrored()) {
            node = FieldNodeBuilder.cloneByKind(start, end, getContext());
        } else {
            node = FieldNodeBuilder.copyNode(start, end, getContext());
        }
        return node;
    }

    /**
     * Records an inserted content block.
     */
    private void renderObject(ContentBlock tag, ContainerNode destination) throws Exception {
        if (isMirrored()) {
            FieldNodeBuilder.copyNodesTracked(tag, destination, getContext());
            
        } else {
            FieldNodeBuilder.copyNodes(tag, destination, getContext());
        }
    }

    /**
     * Splits the current old run at the current offset.
     * @throws Exception
     */
    private void commitPending() throws Exception {
        if (getOldOffset() > 0 && !isMirrored()) {
            NoteRef data = (NoteRef)getOldNode();

            data.splitAt(getOldOffset());
            resetPending();
        }
    }

    private void resetPending() {
        flush();
        startMap = null;
    }

    /**
     * @return Map of the content blocks of the old range, built on first use.
     */
    private HashMap getStartMap() throws Exception {
        if (startMap == null) {
            startMap = new BlockIndex();
            startMap.build(startRange);
        }
        return startMap.getMap();
    }

    /**
     * @return Map of the content blocks of the new range, built on first use.
     */
    private HashMap getEndMap() throws Exception {
        if (endMap == null) {
            endMap = new BlockIndex();
            endMap.build(endRange);
        }
        return endMap.getMap();
    }
}
