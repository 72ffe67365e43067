package com.amazon.kcfpositionmapcreator.builder;

import com.amazon.events.EventCode;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.logging.LoggerFactory;

import org.json.JSONException;

/**
 * Populates the position map for images and SVG.
 *
 */
public class ImagePositionMapBuilder extends PositionMapBuilder {

    /**
     * Counts SVG nodes in the tracked list so flushImages can allow for SVGs missing on the other
     * side.
     */
    private int svgCount = 0;

    /**
     * Constructor.
     * @param writer The underlying PositionMapWriter used to store the position map.
     */
    public ImagePositionMapBuilder(PositionMapWriter writer) {
        super(writer);
    }

    /**
     * Adds the current image pair to the tracked and pending lists. If the mobi node is an image, more data is needed
     * before the position map can be constructed. Otherwise any pending images are flushed and the position is added
     * to the map immediately.
     *
     * @param nodeInMobi the node found in mobi7.
     * @param mobiPosition the position in mobi7 book
     * @param nodeInYJ the node found in the YJ book.
     * @param posOfYJNode  the position of the YJ_node in the eid book ( ==>The main skeletal tree)
     * @param newStride the stride of the current position
     * @throws JSONException
     * @throws PositionMapException 
     */
    public void addImagePair(ContentEntry nodeInMobi,
                             long mobiPosition,
                             ContentEntry nodeInYJ,
                             long posOfYJNode,
                             int newStride)  throws JSONException, PositionMapException {
        // Image nodes are held until a non-image node arrives, so pairing happens over the whole
        // image group.
        if (ContentType.IMAGE.equals(nodeInMobi.getType())) {
            if (ContentType.SVG.equals(nodeInYJ.getType())) {
                svgCount++;
            }            
            addEntry(new Entry(nodeInYJ, posOfYJNode));
            addPendingEntry(new Entry(nodeInMobi, mobiPosition));
        } else {
            // if there are pending entries from the last image do entries at the top
            if (pendingEntries.size() != 0) {
                flushImages();
            }
            addMapping(nodeInMobi, mobiPosition, posOfYJNode, newStride); 
        }
    }

    /**
     * Maps the pending entries to the tracked entries and clears both lists.
     *
     * @throws PositionMapException 
     * @throws JSONException 
     */
    public void flushImages() throws JSONException, PositionMapException {
        boolean skipSvg = false;
        // Equal counts pair nodes in order; a difference of exactly svgCount skips SVG nodes; any
        // other mismatch pairs as many as it can.
        if (entries.size() == pendingEntries.size()) {
            // Happy case: every image in YJ book has seen by mobi book
            skipSvg = false;
        } else if (entries.size() == pendingEntries.size() + svgCount) {
            // Svg images in YJ book has not appeared in Mobi book)
            // ( e.g 1 image in Topaz book ==> 2 svg images in KFX book)
            skipSvg = true;
        } else {
            // Inconsistent content. A case we should still handle 
            // notify team and continue with best effort for the remainder of images
            LoggerFactory.getInstance().logEvent(EventCode.KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR, ErrorCode.CONTENT_MISMATCH + " Images in YJ" + pendingEntries.size()
                + " but in mobi7 " + entries.size() + " SVG Count in Mobi" + svgCount);
        }
        // Perform image mapping
        int index = 0;
        for (Entry entry : entries) {
            ContentEntry entryNode = entry.getNode();
            if (skipSvg && entryNode.getType().equals(ContentType.SVG)) {
                continue;
            }
            // Extra tracked nodes past the pending count are dropped without a mapping.
            if (index >= pendingEntries.size()) {
                break; // the rest of the SVG nodes must have been at the end. (e.g images)
            }
            Entry entryToFlush = pendingEntries.get(index);
            ContentEntry pendingNode = entryToFlush.getNode();
            // Stride 1, so each image maps to its own range.
            addMapping(pendingNode, entryToFlush.getOffset(), entry.getOffset(), 1); // images get their own position
            ++index;
        }

        // Both lists and the SVG count reset so the next image group starts empty.
        entries.clear();
        pendingEntries.clear();
        svgCount = 0;
    }

    /**
     * Adds an entry to the tracked list for later processing.
     * @param node The content node for the position.
     * @param position The current position.
     */
    /** Drops the tracked and pending images. */
    public void reset() {
        entries.clear();
        pendingEntries.clear();
        svgCount = 0;
    }

    public void addSingleElement(ContentEntry node, long position) {
        // Tracked only; it is mapped when the next flushImages runs.
        if (node.getType().equals(ContentType.SVG)) {
            ++svgCount;
        }
        addEntry(new Entry(node, position));
    }
}
