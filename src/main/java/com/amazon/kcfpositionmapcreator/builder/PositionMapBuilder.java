package com.amazon.kcfpositionmapcreator.builder;

import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Provides methods to update an appropriate PositionMapWriter to construct the position map.
 *
 */
public class PositionMapBuilder {

    protected List<Entry> entries = new ArrayList<>();
    protected List<Entry> pendingEntries = new ArrayList<>();

    private final PositionMapWriter writer;

    private long lastSrcPosition;
    private long lastDestPosition;

    /**
     * Constructor.
     * @param writer The appropriate PositionMapWriter to update when content is added.
     */
    public PositionMapBuilder(PositionMapWriter writer) {
        this.writer = writer;
    }

    /**
     * Adds the position of the current content to the underlying PositionMapWriter.
     *
     * @param node The content entry information.
     * @param srcPosition Reference book position of the content node.
     * @param destPosition Eid book position of the content node.
     * @throws JSONException
     */
    protected void addMapping(ContentEntry node, long srcPosition, long destPosition, Integer newStride) throws JSONException {

        // Page breaks always open a new range, even when positions continue the current run.
        if (ContentType.PAGEBREAK.equals(node.getType())
                || needsNewRange(srcPosition, destPosition, lastSrcPosition, lastDestPosition, newStride)) {

            writer.addPosition(srcPosition, destPosition, node.getType().equals(ContentType.PAGEBREAK), newStride);

        }
        // Updated even when no position is written, so continuity is measured against the last
        // node seen.
        lastSrcPosition = srcPosition;
        lastDestPosition = destPosition;
    }

    /**
     * Adds a Entry to the tracked list.
     *
     * @param entry An entry for the current position.
     */
    protected void addEntry(Entry entry) {
        entries.add(entry);
    }

    /**
     * Adds a Entry to the pending list. Adding to the pending list infers that the position map hasn't been constructed.
     *
     * @param entry The position and node information.
     */
    protected void addPendingEntry(Entry entry) {
        pendingEntries.add(entry);
    }

    /**
     * Returns true if the previous and current positions are not a continuous sequence, false otherwise.
     *
     * @param srcPosition Reference book position of the content node.
     * @param destPosition Eid book position of the content node.
     * @param lastSrcPosition Previous reference book position.
     * @param lastDestPosition Previous content book position.
     * @return True if the positions are not a continuous sequence, false otherwise.
     */
    protected boolean needsNewRange(long srcPosition, long destPosition, long lastSrcPosition, long lastDestPosition, Integer newStride) {
        // Unboxed here, so a null stride throws.
        if (newStride > 1) {
            return true;
        }

        long srcDiff = srcPosition - lastSrcPosition;
        long destDiff = destPosition - lastDestPosition;

        // Equal steps keep the run, e.g. (10,20) then (11,21); (11,22) starts a new range.
        if (srcDiff != destDiff) {
            return true;
        }

        // A writer inside a strided run needs each position passed on to extend or close that run.
        return writer.getStride() >= 2;
    }

    public class Entry {

        private ContentEntry node = null;
        private long offset;

        /**
         * Associated node in the content book to the position.
         *
         * @param node The content node.
         * @param offset The current offset.
         */
        public Entry(ContentEntry node, long offset) {
            this.node = node;
            this.offset = offset;
        }

        /**
         * Returns the ContentEntry for this position.
         * @return the ContentEntry for this position.
         */
        public ContentEntry getNode() {
            return this.node;
        }

        /**
         * Returns the offset for this position.
         *
         * @return the offset for this position.
         */
        public long getOffset() {
            return this.offset;
        }
    }
}
