package com.calnodor.layout;

import app.stream.ParagraphSource;
import app.stream.RunQueue;
import app.stream.IntVector;
import app.stream.RangeList;
import app.stream.ResolvedPosition;
import app.stream.PositionList;
import app.stream.ObjectIntMap;
import app.stream.ByteSink;
import app.stream.DataWriter;
import app.stream.InfoWriter;
import app.stream.Lists;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-paragraph layout state: the run queues, a lazily built byte encoding of the document info,
 * and three ordering passes over the forward and reverse item lists, all writing into one shared
 * position map.
 */
class LineLayout {

    Document2 context;

    ParagraphSource source;

    String text;
    FileFormat metrics;

    boolean dirty;
    boolean mirrored, resolved;
    IntVector levels;
    RangeList ranges;
    IntVector tabs;
    IntVector marks;

    BookmarkIndex tail;

    // What the save pass (DocumentSaver) finds for the writers: the smart tag namespace URIs
    // numbered from 1 in the order met, whether each number is a Word smart tag namespace (the
    // WordML writer's "st" prefix) or another one ("ns"), the URIs Word's own smart tags use,
    // and the smart tag types (URI + element name -> the element).
    final OrderedTable<String, Integer> tagUriIds = new OrderedTable<String, Integer>();
    final OrderedTable<Integer, Boolean> tagUriFlags = new OrderedTable<Integer, Boolean>();
    final OrderedTable<String, String> wordTagUris = new OrderedTable<String, String>();
    final OrderedTable<String, ElementNode2> smartTags = new OrderedTable<String, ElementNode2>();
    /** Whether a paragraph carries attribute 1585 (set by the save pass, never cleared). */
    boolean hasFlaggedParagraphs;
    /** The OLE objects met, by their part's key (all, and the primary ones), and whether a special kind was met. */
    final OrderedTable<Object, Object> oleObjects = new OrderedTable<Object, Object>();
    final OrderedTable<Object, Object> primaryOleObjects = new OrderedTable<Object, Object>();
    boolean hasSpecialOleObjects;
    // Flags the WordML writer reads; the save pass sets none of them yet (no ActiveX control,
    // supplementary data or watermark is recorded), so they stay false.
    boolean hasOcx;
    boolean hasSupplementaryData;
    boolean hasPrimaryWatermark;
    boolean hasFirstPageWatermark;

    boolean hasOleObjects() {
        return !oleObjects.isEmpty();
    }

    /** The ids of the shapes the save pass met (registerShape), and the shape of each id. */
    final app.stream.IntSet shapeIds = new app.stream.IntSet();
    final HashMap<Integer, Node2> shapes = new HashMap<Integer, Node2>();
    /** Whether two shapes met share a name (set by the save pass). */
    boolean hasDuplicateShapeNames;

    /**
     * Records a text box the save pass met under its id (the shapes whose linked text DocumentSaver
     * gathers: a text box shape, or a shape holding text); other shapes and shapes without an id are
     * not recorded.
     */
    void registerShape(Node2 shape, boolean inTextBox) {
        int id = shape.getId();
        boolean textBox = shape.hasChildNodes() || (shape instanceof AutoShape && ((AutoShape) shape).hasTextBox());
        if (id != 0 && textBox) {
            shapeIds.add(id);
            shapes.put(Integer.valueOf(id), shape);
        }
    }
    PositionList lineStarts;
    PositionList lineEnds;

    boolean wrapped;
    boolean closed;

    RunQueue pendingRuns = new RunQueue();
    RunQueue finishedRuns = new RunQueue();

    HashMap cache = new HashMap();
    ArrayList entries = new ArrayList();

    ArrayList groups = new ArrayList();

    private ObjectIntMap positions = new ObjectIntMap();
    private ArrayList forwardItems = new ArrayList();
    private ArrayList reverseItems = new ArrayList();

    LineLayout(Document2 context, ParagraphSource source, String text, FileFormat metrics) {
        this.levels = new IntVector();
        this.ranges = new RangeList();
        this.tabs = new IntVector();
        this.marks = new IntVector();
        this.lineStarts = new PositionList();
        this.lineEnds = new PositionList();
        this.context = context;
        this.source = source;
        this.text = text;
        this.metrics = metrics;
    }

    int getType() {
        return metrics.getSaveFormat();
    }

    boolean isSpecialBreak() {
        return getType() == 10 || getType() == 11 || getType() == 31 || getType() == 30;
    }

    boolean hasPending() {
        return finishedRuns.count() > 0;
    }

    private byte[] cachedBytes;

    /**
     * The bytes are built once and cached, so later changes to the document info are not seen by
     * this instance.
     */
    byte[] encode() throws Exception {
        if (cachedBytes == null) {
            ByteSink stream = new ByteSink();
            DataWriter writer = new DataWriter(stream, true);
            BuiltInDocumentProperties info = context.getBuiltInProperties();
            InfoWriter.write(writer, info.getAuthor(), info.getTitle(), info.getSubject(), info.getKeywords(), info.getComments(), info.getCategory(), Integer.toString(info.getRevisionNumber()), info.getCompany(), info.getManager(), info.getComments(), info.getTemplate(), info.getApplicationName());
            cachedBytes = stream.toByteArray();
        }
        return cachedBytes;
    }

    /**
     * Nodes with no recorded position read as 0, the same as a node that was given position 0.
     */
    int getOffset(Node2 node) {
        int offset = this.positions.get(node);
        return ObjectIntMap.isNone(offset) ? 0 : offset;
    }

    void addItem(ContainerNode t, boolean z) {
        // Targets whose parent has node type 17 are never added; any other target, including one
        // with no parent, goes to the list chosen by z.
        if (t.getParent() == null || t.getParent().getNodeType() != 17) {
            Lists.add(selectList(z), t);
        }
    }

    private ArrayList selectList(boolean z) {
        return z ? reverseItems : forwardItems;
    }

    /**
     * The forward and reverse lists are numbered separately, so both can hold the same order
     * values.
     */
    void assignAllOrders() {
        assignOrder(forwardItems);
        assignOrder(reverseItems);
    }

    // Unselected items get 1, 2, ...; selected items get negative orders after them
    private void assignOrder(ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        NodeSorter.sort(list);
        int order = 1;
        int selectedCount = 0;
        for (Node2 item : (ArrayList<Node2>) list) {
            if (item.isSkipped()) {
                continue;
            }
            if (!item.isSelected()) {
                this.positions.set(item, order++);
                continue;
            }
            selectedCount++;
        }
        // With three selected items this gives -3, -2, -1 in sorted order, so every selected item
        // ends below every unselected one.
        int nextSelected = -selectedCount;
        for (Node2 item2 : (ArrayList<Node2>) list) {
            if (item2.isSkipped() || !item2.isSelected()) {
                continue;
            }
            this.positions.set(item2, nextSelected++);
        }
    }

    void prepareAll() {
        prepare(forwardItems);
        prepare(reverseItems);
    }

    /**
     * Entries are added, not set, in sorted order; skipped items use no index, so the indices stay
     * dense.
     */
    private void prepare(ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        NodeSorter.sort(list);
        int index = 0;
        for (Node2 item : (ArrayList<Node2>) list) {
            if (!item.isSkipped()) {
                this.positions.add(item, OrderKeys.combine(index, item.isSelected() && item.getLevel() != 0));
                index++;
            }
        }
    }

    void finalizeAll() {
        finalizeList(forwardItems);
        finalizeList(reverseItems);
    }

    boolean isIndentType() {
        return getType() == 20 || getType() == 21 || getType() == 22 || getType() == 23 || getType() == 24 || getType() == 25 || getType() == 26 || getType() == 27;
    }

    /**
     * Forced items are numbered even when skipped; this uses set, so it replaces values left by
     * prepare or assignOrder.
     */
    private void finalizeList(ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        NodeSorter.sort(list);
        int index = 0;
        for (Node2 item : (ArrayList<Node2>) list) {
            // Skipped items that are not forced keep whatever position they had before.
            if (!item.isSkipped() || item.isForcedFlag()) {
                this.positions.set(item, index++);
            }
        }
    }

    /** Whether the save writes embedded objects as OLE storages (DOC, DOT, WordML). */
    boolean isOleExportEnabled() {
        return getType() == 10 || getType() == 11 || getType() == 31;
    }

    /** The ObjectPool storage a binary save builds from the OLE objects met (one sub-storage per object). */
    final common.Storage objectPool = new common.Storage();
    /** Whether a binary save leaves out the range marks (bookmarks...) of headers and footers. */
    boolean skipHeaderRanges;
    /** The encryption a binary save applies (an EncryptionInfo), null for none. */
    Object encryptionOptions;
}
