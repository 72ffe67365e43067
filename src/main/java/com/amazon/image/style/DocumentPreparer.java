package com.amazon.image.style;

import com.calnodor.layout.ContainerNode;
import com.calnodor.layout.Document2;
import com.calnodor.layout.ElementNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Readies a Word document for the HTML save. A drop cap's letters stand in a paragraph of their
 * own, which HTML would show as a line apart; they are moved to the front of the paragraph they
 * begin, and the drop-cap paragraph goes. Drop caps are found (DropCapsProcessor) before this runs.
 */
public final class DocumentPreparer {

    private static final int PARAGRAPH = 8;

    private DocumentPreparer() {
    }

    /**
     * Run after detectDropCaps: once this has run, the drop-cap paragraphs are removed or no
     * longer marked.
     */
    @SuppressWarnings("unchecked")
    public static void prepare(final Document2 document) {
        // All drop caps are gathered before any is moved, so the walk never runs over paragraphs
        // being removed.
        List<ElementNode> dropCaps = new ArrayList<ElementNode>();
        for (ElementNode paragraph : (Iterable<ElementNode>) document.getChildNodes(PARAGRAPH, true)) {
            if (DropCapsProcessor.isDropCap(paragraph)) {
                dropCaps.add(paragraph);
            }
        }
        for (ElementNode dropCap : dropCaps) {
            ContainerNode next = dropCap.getNextSibling();
            if (!(next instanceof ElementNode)) {
                // Nothing follows to join: the letters stay as a plain paragraph.
                dropCap.removeRunAttribute(DropCapsProcessor.DROP_CAP_POSITION);
                // With both attributes cleared, isDropCap no longer reports this paragraph.
                dropCap.removeRunAttribute(DropCapsProcessor.LINES_TO_DROP);
                continue;
            }
            ElementNode paragraph = (ElementNode) next;
            // Taking the last child each time and prepending it keeps the order: children A, B
            // give B first, then A before B.
            while (dropCap.getLastChild() != null) {
                paragraph.prependChild(dropCap.getLastChild());
            }
            // Removed only once empty.
            dropCap.remove();
        }
    }
}
