package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The save pass's check of list numbering: the numbered paragraphs of a story are noted, and at the
 * story's end a paragraph that names a list the document does not hold loses its numbering (with a
 * warning), as a written file may only refer to lists it defines.
 */
class ListWriter {
    private final ListCollection lists;
    private final MessageSink warnings;
    private final ArrayList<ElementNode> paragraphs = new ArrayList<>();

    ListWriter(ListCollection lists, MessageSink warnings) {
        this.lists = lists;
        this.warnings = warnings;
    }

    void addParagraph(ElementNode paragraph) {
        this.paragraphs.add(paragraph);
    }

    void finish() {
        for (ElementNode paragraph : this.paragraphs) {
            ElementData format = paragraph.getListFormat();
            int id = format.getListId();
            // Id 0 means not numbered and is left alone. An id the collection does not hold is
            // reset to 0 rather than written out.
            if (id != 0 && this.lists.getById(id) == null) {
                format.setListId(0);
                // The sink is optional: without one, the numbering is still removed, only
                // silently.
                if (this.warnings != null) {
                    this.warnings.warn(new CssError(1, 18, "A paragraph refers to a list that does not exist; its numbering was removed."));
                }
            }
        }
        // Cleared so that the next story checks only its own paragraphs.
        this.paragraphs.clear();
    }
}
