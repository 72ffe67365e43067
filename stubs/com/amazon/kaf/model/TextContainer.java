// Stand-in for the book SDK (native code over SQLite in the original): the TextContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class TextContainer extends com.amazon.kaf.core.TextContainer {
    private static final long serialVersionUID = 1L;
    public TextContainer() {
    }
    /** Its content list; for text written as segments, the items made from them. */
    public java.util.List getContentList() {
        java.util.List list = kafList("ContentList");
        return list.isEmpty() ? kafTextItems(com.amazon.kaf.model.ContentItem.class) : list;
    }
}
