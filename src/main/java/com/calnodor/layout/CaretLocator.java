/*
 * Maps a layout box to a caret position in the document tree: the offset where the box's content
 * ends, counted across the boxes of its line, is looked up in a flat list of content runs built
 * from the source element, giving the node holding that position and the offset inside it. Until
 * setTarget is called, getNode gives null and getOffset gives 0. The per-line box offsets and the
 * run list are kept in fields and rebuilt only when the new target's line differs from the
 * previous target's.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import app.stream.ObjectIntMap;
import app.stream.IntList;
import app.stream.NodeStack;
import app.stream.Lists;

class CaretLocator {
    private ContainerNode lastNode;
    private int runOffset;
    private BoxNode target;
    private ElementNode source;
    /**
     * Start offset of each box on the target's line, that is, the sum of the item counts of the
     * boxes before it; filled by indexRuns.
     */
    private ObjectIntMap offsets;
    /**
     * Content nodes from buildRuns in document order, paired by index with runSizes, which holds
     * each node's length.
     */
    private ArrayList items;
    private IntList runSizes;

    void setTarget(BoxNode newTarget, ElementNode newSource) throws Exception {
        // The same target again keeps the current node and offset.
        if (this.target == newTarget) {
            return;
        }
        // True on the first call or when the line changes; a new target on the same line reuses
        // the offsets and runs built earlier, including the runs built from the earlier source.
        int changed = this.target == null || this.target.getLine() != newTarget.getLine() ? 1 : 0;
        this.target = newTarget;
        this.source = newSource;
        if (changed != 0) {
            indexRuns();
            buildRuns();
        }
        int caret = 0;
        // The caret is the offset of the first box, from getFirstBox along its siblings, that is
        // indexed on this line, plus its item count, so it sits at that box's end; if no box is
        // found it stays 0.
        LayoutBox md = newTarget.getFirstBox();
        while (true) {
            if (md == null) {
                break;
            }
            int found = this.offsets.get(md);
            if (!ObjectIntMap.isNone(found)) {
                caret = found + md.getItemCount();
                break;
            }
            md = (LayoutBox) md.getNextSibling();
        }
        this.lastNode = null;
        this.runOffset = 0;
        int accumulated = 0;
        int size = this.items.size();
        int index = 0;
        while (index < size) {
            int runSize = this.runSizes.get(index);
            // Picks the first run whose end reaches the caret. With run sizes 3 and 5 and caret 4:
            // 0+3 < 4, then 3+5 >= 4, so the second run at offset 1. A caret past the last run
            // leaves node null and offset 0.
            if (accumulated + runSize >= caret) {
                this.lastNode = (ContainerNode) this.items.get(index);
                this.runOffset = caret - accumulated;
                // An offset at the very end of the run is reported as -1
                if (this.runOffset == runSize) {
                    this.runOffset = -1;
                    return;
                }
                return;
            }
            accumulated += runSize;
            index++;
        }
    }

    ContainerNode getNode() {
        return this.lastNode;
    }

    int getOffset() {
        return this.runOffset;
    }

    private void indexRuns() {
        int offset = 0;
        this.offsets = new ObjectIntMap();
        // Walks from the first box of the group and stops at the first box on another line.
        for (LayoutBox md = this.target.getFirstBoxInGroup(); md != null && md.getLine() == this.target.getLine(); md = md.getNextBox()) {
            this.offsets.add(md, offset);
            offset += md.getItemCount();
        }
    }

    /** Hidden text (run attribute 130), set on the node or inherited from its styles. */
    private static boolean isHiddenRun(ProtectionInfo node) throws Exception {
        Object value = node.getDirectParagraphAttribute(130);
        return Boolean.TRUE.equals(value != null ? value : node.getInheritedParagraphAttribute(130));
    }

    private void buildRuns() throws Exception {
        this.items = new ArrayList();
        this.runSizes = new IntList();
        NodeWalker walker = new NodeWalker(this.source);
        NodeStack nesting = new NodeStack();
        while (walker.moveNext(this.source, true, true, false, false, false)) {
            ContainerNode t = walker.getCurrent();
            // A ProtectionInfo node is dropped when it is hidden or, as a Node2, deleted; other
            // node kinds go on to the checks below.
            if (!(t instanceof ProtectionInfo) || !(isHiddenRun((ProtectionInfo) t) || (t instanceof Node2 && ((Node2) t).isDeleted()))) {
                // While type 22 or 23 nodes are open, a node counts only at depth 1, or at depth 2
                // when the innermost open node is not type 22; directly under a type 22, only
                // types 25 and 23 pass.
                if (nesting.count() > 0) {
                    boolean openCheck = ((ContainerNode) nesting.peek()).getNodeType() == 22;
                    if (!(nesting.count() == 1 || (!openCheck && nesting.count() == 2)) || (openCheck && t.getNodeType() != 25 && t.getNodeType() != 23)) {
                        continue;
                    }
                }
                int runLength;
                // Listed types are ignored, single-item types count 1 (17, 18 and 33 also skip
                // their children in the walk), type 21 counts its text length, and an unknown type
                // throws.
                switch (t.getNodeType()) {
                    case 9:
                    case 10:
                    case 19:
                    case 27:
                    case 28:
                    case 31:
                    case 32:
                    case 35:
                        continue;
                    case 17:
                    case 18:
                    case 33:
                        walker.skipChildren();
                        runLength = 1;
                        break;
                    case 20:
                    case 25:
                    case 26:
                        runLength = 1;
                        break;
                    case 21:
                        runLength = t.getTextLength();
                        break;
                    case 22:
                    case 23:
                        nesting.push(t);
                        runLength = 1;
                        break;
                    case 24:
                        // Type 24 closes the innermost open level, plus one more when that level
                        // is a type 23 node; with nothing open it only records its length of 1.
                        if (nesting.count() > 0) {
                            if (((ContainerNode) nesting.peek()).getNodeType() == 23) {
                                nesting.pop();
                            }
                            nesting.pop();
                        }
                        runLength = 1;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                // Zero-length text runs are not listed, so the caret can never land in one.
                if (runLength > 0) {
                    Lists.add(this.items, t);
                    this.runSizes.add(runLength);
                }
            }
        }
    }
}
