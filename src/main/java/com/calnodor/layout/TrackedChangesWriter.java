/*
 * Writes tracked revisions as ODF. writeChanges emits the text:tracked-changes block by grouping
 * the document's revision list into text:changed-region entries, and writeRemovals replays deleted
 * content; both walk the list by index and pass over a revision that shares its node with the next
 * one. For deletions, the affected nodes are replayed through the exporter as a visitor with its
 * in-revision flag set, and writeRemainingChanges extends each run over following revisions until
 * shouldBreakRun ends it. The inline marker methods emit text:change, text:change-start and
 * text:change-end; change-start pushes its id onto the exporter's style cache so the matching
 * change-end can pop it. Ids have the form R_seed_depth: the exporter's revision depth rises with
 * each new id and is reset to 0 around the tracked-changes block.
 */
package com.calnodor.layout;

import java.util.Iterator;

import util.DateFormatter;
import app.stream.DateTimeValue;
import util.NodeLookup;
import util.TextUtil;

class TrackedChangesWriter {
    private OdtExporter doc;

    TrackedChangesWriter(OdtExporter context) {
        doc = context;
    }

    /**
     * checkSupported reports unsupported revision types first, even when shouldTrackChanges then
     * stops the method without writing anything.
     */
    void writeChanges(KeyedCompositeNode paragraphProperties) throws Exception {
        this.checkSupported();
        if (!this.shouldTrackChanges(paragraphProperties)) {
            return;
        }
        // Depth restarts at 0, so the region ids in this block start at R_seed_1; it is reset
        // again at the end.
        this.doc.setRevisionDepth(0);
        XmlWriter xmlWriter = this.doc.getXmlWriter();
        xmlWriter.startElement("text:tracked-changes");
        // The attribute reflects the document's showChanges option, not whether any region is
        // written.
        xmlWriter.writeAttribute("text:track-changes", this.doc.getDocument().getTrackOptions().showChanges ? "true" : "false");
        RevisionList revisionList = this.doc.getDocument().getStatistics();
        int n = 0;
        while (n < revisionList.size()) {
            // When revision n shares its node with revision n+1, the later revision is used and
            // the earlier one is passed over.
            if (this.canMergeWithNext(revisionList, n)) {
                ++n;
            }
            Revision revision = revisionList.get(n);
            if (this.isUnsupportedType(revision)) {
                ++n;
                continue;
            }
            NodeList2 parentNode = this.getStyleOf(revision);
            if (this.shouldSkipRevision(revision, parentNode, paragraphProperties)) {
                ++n;
                continue;
            }
            // writeChangedRegion returns the index of the last revision it consumed, so the
            // increment moves to the first revision not yet written.
            n = this.writeChangedRegion(paragraphProperties, revision, n, parentNode);
            ++n;
        }
        xmlWriter.endElement("text:tracked-changes");
        this.doc.setRevisionDepth(0);
    }

    /**
     * Reports each revision of type 2, 3 or 4 through reportUnsupportedIf, with the type's name
     * from StyleNames in the message.
     */
    private void checkSupported() {
        Iterator<Revision> iterator = this.doc.getDocument().getStatistics().iterator();
        while (iterator.hasNext()) {
            Revision revision = iterator.next();
            if (!this.isUnsupportedType(revision)) continue;
            this.doc.reportUnsupportedIf(1, TextUtil.format("RevisionType.{0} export is not supported for ODT format by Aspose.Words.", new Object[]{StyleNames.typeName(revision.getType())}), true);
        }
    }

    /**
     * The same fresh id is written as both xml:id and text:id. Type 1 becomes a deletion and type
     * 0 an insertion, and either one may consume following revisions and return a larger index.
     */
    private int writeChangedRegion(KeyedCompositeNode paragraphProperties, Revision revision, int n, NodeList2 container) throws Exception {
        XmlWriter xmlWriter = this.doc.getXmlWriter();
        String string = this.nextRevisionId();
        xmlWriter.startElement("text:changed-region");
        xmlWriter.writeAttribute("xml:id", string);
        xmlWriter.writeAttribute("text:id", string);
        if (revision.getType() == 1) {
            n = this.writeDeletion(revision, container, n, paragraphProperties);
        } else if (revision.getType() == 0) {
            n = this.writeInsertion(revision, n, paragraphProperties);
        }
        xmlWriter.endElement("text:changed-region");
        return n;
    }

    /**
     * For example, supported revisions at n and n+1 on the same node return true; the last index
     * returns false because it has no next revision.
     */
    boolean canMergeWithNext(RevisionList revisionList, int n) {
        if (n >= revisionList.size() - 1) {
            return false;
        }
        return revisionList.get(n + 1).getNode() == revisionList.get(n).getNode() && !this.isUnsupportedType(revisionList.get(n + 1)) && !this.isUnsupportedType(revisionList.get(n));
    }

    /**
     * Returns true when showChanges is set or hasChanges finds a revision, so with showChanges off
     * the result equals hasChanges.
     */
    boolean shouldTrackChanges(KeyedCompositeNode style) {
        Document2 document = this.doc.getDocument();
        boolean bl = this.hasChanges(style);
        return document.getTrackOptions().showChanges || document.getTrackOptions().isTracking() && bl || bl;
    }

    /**
     * Returns true at the first revision that shouldSkipRevision keeps and that is not the earlier
     * one of a same-node pair.
     */
    private boolean hasChanges(KeyedCompositeNode style) {
        RevisionList revisionList = this.doc.getDocument().getStatistics();
        for (int i = 0; i < revisionList.size(); ++i) {
            Revision revision = revisionList.get(i);
            if (this.shouldSkipRevision(revision, this.getStyleOf(revision), style) || this.canMergeWithNext(revisionList, i)) continue;
            return true;
        }
        return false;
    }

    private int writeInsertion(Revision revision, int n, KeyedCompositeNode style) throws Exception {
        this.doc.getXmlWriter().startElement("text:insertion");
        this.writeChangeInfo(revision);
        this.doc.getXmlWriter().endElement("text:insertion");
        // Runs after text:insertion is closed, so any node it replays lands inside the
        // changed-region but outside the insertion element.
        n = this.writeRemainingChanges(revision, n, style);
        return n;
    }

    int writeDeletion(Revision revision, NodeList2 styleOwner, int remainingCount, KeyedCompositeNode style) throws Exception {
        XmlWriter writer = this.doc.getXmlWriter();
        writer.startElement("text:deletion");
        this.writeChangeInfo(revision);
        int savedMode = this.doc.getMode();
        // The mode is switched to 1 at level one and to 4 otherwise while deleted content is
        // written, then restored before the deletion element closes.
        this.doc.setMode(this.doc.isLevelOne() ? 1 : 4);
        remainingCount = this.writeDeletionContent(revision, styleOwner, remainingCount, style, writer);
        this.doc.setMode(savedMode);
        writer.endElement("text:deletion");
        return remainingCount;
    }

    /**
     * Opens a paragraph with the exporter's paragraph tag and beginElement when the owner resolves
     * to an ElementNode, otherwise with a plain text:p. The revision's node is replayed with the
     * in-revision flag set, unless isInsertedParagraphMark accepts it. The flag is cleared before
     * writeRemainingChanges, which sets it again for each node it replays.
     */
    private int writeDeletionContent(Revision revision, NodeList2 styleOwner, int remainingCount, KeyedCompositeNode style, XmlWriter writer) throws Exception {
        this.doc.setInRevision(true);
        String tag = "text:p";
        ElementNode para = NodeLookup.find(styleOwner, ElementNode.class);
        if (para != null) {
            this.doc.setPendingIndex(0);
            tag = this.doc.getParagraphTag(para);
            this.doc.beginElement(para, tag);
        } else {
            writer.startElement(tag);
        }
        if (!this.isInsertedParagraphMark(revision)) {
            revision.getNode().accept(this.doc);
        }
        this.doc.setInRevision(false);
        remainingCount = this.writeRemainingChanges(revision, remainingCount, style);
        writer.endElement(tag);
        return remainingCount;
    }

    /**
     * Extends a run that starts at segment and returns the index of its last consumed revision.
     * Each step looks at n+1, first stepping past it when it shares its node with n+2, stops when
     * shouldBreakRun says so, and replays the candidate only when it has an insert revision and is
     * not a paragraph mark. For example, with five revisions and n=1, if revision 2 continues the
     * run and revision 3 breaks it, the result is 2.
     */
    int writeRemainingChanges(Revision segment, int n, KeyedCompositeNode style) throws Exception {
        RevisionList revisionList = this.doc.getDocument().getStatistics();
        Revision prevRevision = segment;
        NodeList2 prevParentNode = this.getStyleOf(segment);
        while (n < revisionList.size() - 1) {
            Revision nextRevision;
            NodeList2 nextParentNode;
            if (this.canMergeWithNext(revisionList, n + 1)) {
                ++n;
            }
            // The candidate is checked against both the run's first revision and the previous
            // revision.
            if (this.shouldBreakRun(segment, prevParentNode, nextRevision = revisionList.get(n + 1), nextParentNode = this.getStyleOf(nextRevision), prevRevision, style)) break;
            if (this.isChangeOfKind(nextRevision.getNode(), 1) && !this.isInsertedParagraphMark(nextRevision)) {
                this.doc.setInRevision(true);
                nextRevision.getNode().accept(this.doc);
                this.doc.setInRevision(false);
            }
            ++n;
            prevRevision = nextRevision;
            prevParentNode = nextParentNode;
        }
        return n;
    }

    /**
     * True for a type 1 revision whose node isBlockBoundary accepts; such revisions are skipped by
     * shouldSkipRevision, and their nodes are not replayed.
     */
    private boolean isInsertedParagraphMark(Revision revision) {
        return revision.getType() == 1 && this.isBlockBoundary(revision.getNode());
    }

    private boolean canMergeRuns(ContainerNode nearNode, RevisionInfo runChange) {
        return runChange.getKind() == 1 && this.isBlockBoundary(nearNode);
    }

    /**
     * A node is a block boundary when it resolves to a BoxElement or has node type 25. It is also
     * one when its previous sibling, which may be the last child of the previous list through
     * getAdjacentSibling, has type 22 or is a TOC field result.
     */
    private boolean isBlockBoundary(ContainerNode node) {
        int blockType = node.getNodeType();
        ContainerNode paragraphNode = this.getAdjacentSibling(node, false);
        return NodeLookup.find(node, BoxElement.class) != null || blockType == 25 || paragraphNode != null && paragraphNode.getNodeType() == 22 || NodeLookup.find(paragraphNode, FieldResult.class) != null && FieldTypeNames.isTocField(NodeLookup.find(paragraphNode, FieldResult.class).getFieldType());
    }

    /**
     * True only when the node's formatting carries an insert revision of kind 1 and the node is a
     * block boundary; any missing link in that chain gives false.
     */
    boolean hasRevision(ContainerNode nearNode) {
        NoteBlock runFormatting = NodeLookup.find(nearNode, NoteBlock.class);
        if (runFormatting == null) {
            return false;
        }
        ParagraphProperties cursor = runFormatting.getFormatting();
        if (cursor == null) {
            return false;
        }
        RevisionInfo revisionInfo = cursor.getInsertRevision();
        if (revisionInfo == null) {
            return false;
        }
        return this.canMergeRuns(nearNode, revisionInfo);
    }

    /**
     * Two neighbours belong to one deletion run when the second is delete-only, both carry delete
     * revisions with equal author, date and kind, neitherInTable accepts them, and the first has
     * no insert revision. Missing formatting or revisions give false.
     */
    private boolean canMergeFormats(ContainerNode first, ContainerNode second) {
        if (!this.isChangeOfKind(second, 0)) {
            return false;
        }
        NoteBlock firstRunFormatting = NodeLookup.find(first, NoteBlock.class);
        if (firstRunFormatting == null) {
            return false;
        }
        NoteBlock secondRunFormatting = NodeLookup.find(second, NoteBlock.class);
        if (secondRunFormatting == null) {
            return false;
        }
        ParagraphProperties firstCursor = firstRunFormatting.getFormatting();
        if (firstCursor == null) {
            return false;
        }
        ParagraphProperties secondCursor = secondRunFormatting.getFormatting();
        if (secondCursor == null) {
            return false;
        }
        RevisionInfo firstDeleteRuns = firstCursor.getDeleteRevision();
        if (firstDeleteRuns == null) {
            return false;
        }
        RevisionInfo secondDeleteRuns = secondCursor.getDeleteRevision();
        if (secondDeleteRuns == null) {
            return false;
        }
        if (TrackedChangesWriter.haveSameRevisionInfo(firstDeleteRuns, secondDeleteRuns) && this.neitherInTable(first, second) && firstCursor.getInsertRevision() == null) {
            return true;
        }
        return false;
    }

    /**
     * The first node must have an insert revision, and both insert revisions need equal author,
     * date and kind. The two nodes also need the same answer from canMergeRuns, no special field
     * on either side, and the exporter must not be in a bookmark.
     */
    private boolean canMergeInsertions(ContainerNode first, ContainerNode second) {
        if (!this.isChangeOfKind(first, 1)) {
            return false;
        }
        NoteBlock firstRunFormatting = NodeLookup.find(first, NoteBlock.class);
        if (firstRunFormatting == null) {
            return false;
        }
        NoteBlock secondRunFormatting = NodeLookup.find(second, NoteBlock.class);
        if (secondRunFormatting == null) {
            return false;
        }
        ParagraphProperties firstCursor = firstRunFormatting.getFormatting();
        if (firstCursor == null) {
            return false;
        }
        ParagraphProperties secondCursor = secondRunFormatting.getFormatting();
        if (secondCursor == null) {
            return false;
        }
        RevisionInfo firstRevision = firstCursor.getInsertRevision();
        if (firstRevision == null) {
            return false;
        }
        RevisionInfo secondRevision = secondCursor.getInsertRevision();
        if (secondRevision == null) {
            return false;
        }
        return TrackedChangesWriter.haveSameRevisionInfo(firstRevision, secondRevision) && this.canMergeRuns(first, firstRevision) == this.canMergeRuns(second, secondRevision) && !this.hasFieldBoundary(first, second) && !this.doc.isInBookmark();
    }

    private boolean hasFieldBoundary(ContainerNode segmentNode, ContainerNode candidateNode) {
        return this.isSpecialField(segmentNode) || this.isSpecialField(candidateNode);
    }

    /**
     * Authors are compared as strings, dates with DateTimeValue.isSameDate, and kinds by value; a
     * matching author and kind with a different date gives false.
     */
    private static boolean haveSameRevisionInfo(RevisionInfo first, RevisionInfo second) {
        return TextUtil.isSameString(first.getAuthor(), second.getAuthor()) && DateTimeValue.isSameDate(first.getDate(), second.getDate()) && first.getKind() == second.getKind();
    }

    /**
     * True only when neither node resolves to a ContainerNode through NodeLookup.
     */
    private boolean neitherInTable(ContainerNode segmentNode, ContainerNode candidateNode) {
        return NodeLookup.find(segmentNode, ContainerNode.class) == null && NodeLookup.find(candidateNode, ContainerNode.class) == null;
    }

    /**
     * Uses the revision's node itself when it resolves to a NodeList2, otherwise the node's
     * parent.
     */
    NodeList2 getStyleOf(Revision nodeLike) {
        NodeList2 nodeList2 = NodeLookup.find(nodeLike.getNode(), NodeList2.class);
        if (nodeList2 == null) {
            nodeList2 = nodeLike.getNode().getParentNode();
        }
        return nodeList2;
    }

    /**
     * A revision is skipped when its paragraph properties do not match, its type is unsupported,
     * or its node is a special field or a paragraph mark. It is also skipped when its node
     * resolves to a ContainerNode or it is not marker-only. A LineElement node is skipped unless
     * it can join a deletion with its previous or next sibling.
     */
    boolean shouldSkipRevision(Revision nodeLike, NodeList2 list2, KeyedCompositeNode props) {
        ContainerNode node = nodeLike.getNode();
        return !this.hasParagraphProperties(list2, props) || this.isUnsupportedType(nodeLike) || this.isSpecialField(node) || this.isInsertedParagraphMark(nodeLike) || NodeLookup.find(node, ContainerNode.class) != null || !nodeLike.isMarkerOnly() || NodeLookup.find(nodeLike.getNode(), LineElement.class) != null && !this.canMergeFormats(node, node.getPreviousSibling()) && !this.canMergeFormats(node, node.getNextSibling());
    }

    /**
     * The props pass when they are the list's own properties or have no BorderSide. A non-null
     * list also needs its has-properties flag to agree with the level-one state, so at level one a
     * list without properties fails.
     */
    private boolean hasParagraphProperties(NodeList2 list2, KeyedCompositeNode props) {
        boolean hasParent = this.doc.hasParagraphProperties(list2);
        return (this.doc.getParagraphProperties(list2) == props || NodeLookup.find(props, BorderSide.class) == null) && (list2 == null || !this.xorMode(hasParent));
    }

    /**
     * True when rule and isLevelOne differ.
     */
    private boolean xorMode(boolean rule) {
        return !rule && this.doc.isLevelOne() || rule && !this.doc.isLevelOne();
    }

    /**
     * Writes the revision's author as dc:creator and its date, formatted by DateFormatter, as
     * dc:date.
     */
    private void writeChangeInfo(Revision nodeLike) {
        XmlWriter xmlWriter = this.doc.getXmlWriter();
        xmlWriter.startElement("office:change-info");
        xmlWriter.writeElement("dc:creator", nodeLike.getAuthor());
        xmlWriter.writeElement("dc:date", DateFormatter.formatDate(nodeLike.getDate()));
        xmlWriter.endElement("office:change-info");
    }

    /**
     * Returns false and writes nothing for a node without an insert revision, inside a field, or
     * on a special field. Otherwise it returns true and writes a text:change with a fresh id only
     * for the first node of a mergeable insertion run.
     */
    boolean writeChangeMarker(ContainerNode node) throws Exception {
        if (!this.isChangeOfKind(node, 1) || this.doc.isInField() || this.isSpecialField(node)) {
            return false;
        }
        // an insertion continuing the previous one gets no marker of its own
        if (this.canMergeInsertions(node.getPreviousSibling(), node)) {
            return true;
        }
        this.doc.getXmlWriter().writeSelfClosing("text:change");
        this.doc.getXmlWriter().writeEmptyAttribute("text:change-id", this.nextRevisionId());
        return true;
    }

    /**
     * A special field is a FieldBegin with text length 1 whose text equals MarkType.SPECIAL_TEXT
     * or ALTERNATE_SPECIAL_TEXT.
     */
    private boolean isSpecialField(ContainerNode node) {
        FieldBegin fieldStart = NodeLookup.find(node, FieldBegin.class);
        return fieldStart != null && fieldStart.getTextLength() == 1 && TrackedChangesWriter.isSpecialFieldStart(fieldStart);
    }

    private static boolean isSpecialFieldStart(FieldBegin begin) {
        return TextUtil.isSameString(begin.getText(), MarkType.SPECIAL_TEXT) || TextUtil.isSameString(begin.getText(), MarkType.ALTERNATE_SPECIAL_TEXT);
    }

    /**
     * kind 1 means an insert revision is present. kind 0 means a delete revision with no insert
     * revision. Any other kind, or a node without NoteBlock or cursor, gives false.
     */
    private boolean isChangeOfKind(ContainerNode node, int elementType) {
        NoteBlock runFormatting = NodeLookup.find(node, NoteBlock.class);
        if (runFormatting != null) {
            ParagraphProperties accessor = runFormatting.getFormatting();
            if (accessor == null) {
                return false;
            }
            if (elementType == 1) {
                return accessor.getInsertRevision() != null;
            }
            if (elementType == 0) {
                return accessor.getDeleteRevision() != null && accessor.getInsertRevision() == null;
            }
        }
        return false;
    }

    /**
     * Opens a marker only for delete-only nodes. A node that continues its previous sibling's
     * deletion opens nothing, and a LineElement opens a marker only when it continues into its
     * next sibling. The new id is pushed onto the style cache for writeChangeEnd.
     */
    void writeChangeStart(ContainerNode node) throws Exception {
        if (this.isSkipped(node)) {
            return;
        }
        if (this.canMergeFormats(node.getPreviousSibling(), node)) {
            return;
        }
        if (NodeLookup.find(node, LineElement.class) != null && !this.canMergeFormats(node, node.getNextSibling())) {
            return;
        }
        String revId = this.nextRevisionId();
        this.doc.getStyleCache().push(revId);
        this.doc.getXmlWriter().writeSelfClosing("text:change-start");
        this.doc.getXmlWriter().writeEmptyAttribute("text:change-id", revId);
    }

    /**
     * Mirrors writeChangeStart, so the end marker goes on the last node of a run. Each written
     * start must be matched by exactly one written end, or the ids popped from the style cache
     * will not pair.
     */
    void writeChangeEnd(ContainerNode node) throws Exception {
        if (this.isSkipped(node)) {
            return;
        }
        if (this.canMergeFormats(node, node.getNextSibling())) {
            return;
        }
        if (NodeLookup.find(node, LineElement.class) != null && !this.canMergeFormats(node.getPreviousSibling(), node)) {
            return;
        }
        this.doc.getXmlWriter().writeSelfClosing("text:change-end");
        this.doc.getXmlWriter().writeEmptyAttribute("text:change-id", (String)this.doc.getStyleCache().pop());
    }

    /**
     * When the node has no sibling in that direction, the search crosses into the neighbouring
     * list. This happens only if both lists contain a Paragraph2, and the candidate there has
     * NoteBlock. Otherwise null is returned.
     */
    ContainerNode getAdjacentSibling(ContainerNode src, boolean next) {
        ContainerNode adjacentSibling = src.getSiblingNode(next);
        if (adjacentSibling == null) {
            // look across the paragraph boundary into the neighbouring paragraph
            NodeList2 list2 = src.getParentNode();
            NodeList2 adjacentParent = NodeLookup.find(list2.getSiblingNode(next), NodeList2.class);
            // The neighbouring list is used only when this list is not at the edge in the search
            // direction and both lists resolve to ElementNode. The candidate is its first child
            // when searching forward and its last child when searching back.
            if (TrackedChangesWriter.isSiblingPair(list2, next) && TrackedChangesWriter.bothHaveFields(list2, adjacentParent)) {
                ContainerNode candidate = next ? adjacentParent.getFirstChild() : adjacentParent.getLastChild();
                if (NodeLookup.find(candidate, NoteBlock.class) != null) {
                    adjacentSibling = candidate;
                }
            }
        }
        return adjacentSibling;
    }

    private static boolean bothHaveFields(ContainerNode dest, ContainerNode src) {
        return NodeLookup.find(dest, ElementNode.class) != null && NodeLookup.find(src, ElementNode.class) != null;
    }

    /**
     * False only when searching back from a first list or forward from a last list; a first list
     * searched forward returns true.
     */
    private static boolean isSiblingPair(ContainerNode src, boolean next) {
        return (!src.isFirst() || next) && (!src.isLast() || !next);
    }

    /**
     * A run ends when the candidate would be skipped, a field begins right after the previous
     * node, or the candidate follows a TOC field. It also ends when a LineElement precedes the
     * candidate, when its previous sibling carries no tracked revision, or when isRunBoundary
     * reports a boundary.
     */
    private boolean shouldBreakRun(Revision segment, NodeList2 segentParent, Revision candidateRevision, NodeList2 candidateParent, Revision prevRevision, KeyedCompositeNode style) {
        return this.shouldSkipRevision(candidateRevision, candidateParent, style) || this.hasFieldBefore(prevRevision.getNode()) || this.followsTocField(candidateRevision.getNode()) || this.hasFieldAfter(candidateRevision.getNode()) || !TrackedChangesWriter.isTrackedRun(candidateRevision.getNode().getPreviousSibling()) || this.isRunBoundary(segment, segentParent, candidateRevision, candidateParent);
    }

    /**
     * For a supported candidate, a boundary is a different parent list, a different revision type,
     * or a different author or date when both nodes are delete-only or both have insert revisions.
     * For example, the same list and type with a different author, both delete-only, gives true.
     */
    private boolean isRunBoundary(Revision segmentRevision, NodeList2 segmentParent, Revision candidateRevision, NodeList2 candidateParent) {
        return (candidateParent != segmentParent || candidateRevision.getType() != segmentRevision.getType() || (!TextUtil.isSameString(candidateRevision.getAuthor(), segmentRevision.getAuthor()) || !DateTimeValue.isSameDate(candidateRevision.getDate(), segmentRevision.getDate())) && (this.isChangeOfKind(segmentRevision.getNode(), 0) && this.isChangeOfKind(candidateRevision.getNode(), 0) || this.isChangeOfKind(segmentRevision.getNode(), 1) && this.isChangeOfKind(candidateRevision.getNode(), 1))) && !this.isUnsupportedType(candidateRevision);
    }

    /**
     * A node is a tracked run when its NoteBlock formatting carries a delete or an insert
     * revision.
     */
    private static boolean isTrackedRun(ContainerNode node) {
        NoteBlock runFormatting = NodeLookup.find(node, NoteBlock.class);
        return runFormatting != null && (runFormatting.getFormatting().getDeleteRevision() != null || runFormatting.getFormatting().getInsertRevision() != null);
    }

    /**
     * Both field checks require insert revisions on the node and on the neighbour. This one looks
     * for a FieldBegin next, while hasFieldAfter looks for a LineElement before.
     */
    private boolean hasFieldBefore(ContainerNode node) {
        return NodeLookup.find(node.getNextSibling(), FieldBegin.class) != null && this.isChangeOfKind(node, 1) && this.isChangeOfKind(node.getNextSibling(), 1);
    }

    private boolean hasFieldAfter(ContainerNode node) {
        return NodeLookup.find(node.getPreviousSibling(), LineElement.class) != null && this.isChangeOfKind(node, 1) && this.isChangeOfKind(node.getPreviousSibling(), 1);
    }

    /**
     * True when the previous sibling is a TOC field result and both nodes have insert revisions.
     */
    private boolean followsTocField(ContainerNode node) {
        ContainerNode sibling = node.getPreviousSibling();
        FieldResult fieldResult = NodeLookup.find(sibling, FieldResult.class);
        return fieldResult != null && FieldTypeNames.isTocField(fieldResult.getFieldType()) && this.isChangeOfKind(node, 1) && this.isChangeOfKind(sibling, 1);
    }

    /**
     * Nodes that are not delete-only are skipped, and inside a field a locked, dirty FieldBegin is
     * skipped too.
     */
    private boolean isSkipped(ContainerNode node) {
        return !this.isChangeOfKind(node, 0) || this.doc.isInField() && ((FieldBegin)node).isLocked() && ((FieldBegin)node).isDirty();
    }

    /**
     * Increments the depth and formats the new id, so seed 7 at depth 2 yields R_7_3.
     */
    String nextRevisionId() {
        this.doc.setRevisionDepth(this.doc.getRevisionDepth() + 1);
        return this.currentRevisionId();
    }

    /**
     * Formats the seed and the current depth without changing either.
     */
    String currentRevisionId() {
        return TextUtil.format("R_{0}_{1}", new Object[]{this.doc.getRevisionSeed(), this.doc.getRevisionDepth()});
    }

    /**
     * Walks the list like writeChanges but writes only type 1 revisions, each with its own
     * paragraph properties and without region or change-info markup. For each one it sets the
     * current section from the owner's ParagraphMarker ancestor and enters the owner. It then
     * replays the node with the in-revision flag set and lets writeRemainingChanges extend the
     * run.
     */
    void writeRemovals() throws Exception {
        KeyedCompositeNode paragraphProperties;
        NodeList2 styleOwner;
        RevisionList revisionList = this.doc.getDocument().getStatistics();
        int n = 0;
        while (n < revisionList.size()) {
            if (this.canMergeWithNext(revisionList, n)) {
                ++n;
            }
            Revision revision = revisionList.get(n);
            styleOwner = this.getStyleOf(revision);
            paragraphProperties = this.doc.getParagraphProperties(styleOwner);
            if (this.shouldSkipRevision(revision, styleOwner, paragraphProperties) || revision.getType() != 1) {
                ++n;
                continue;
            }
            ParagraphMarker section = (ParagraphMarker)styleOwner.getAncestorByType(2);
            this.doc.setCurrentSection(section);
            this.doc.setPendingIndex(0);
            this.doc.setInRevision(true);
            styleOwner.enterNode(this.doc);
            revision.getNode().accept(this.doc);
            this.doc.setInRevision(false);
            n = this.writeRemainingChanges(revision, n, paragraphProperties);
            ++n;
        }
    }

    /**
     * Types 2, 3 and 4 are unsupported; writeChangedRegion handles type 0 as an insertion and type
     * 1 as a deletion.
     */
    private boolean isUnsupportedType(Revision revision) {
        return revision.getType() == 2 || revision.getType() == 4 || revision.getType() == 3;
    }
}
