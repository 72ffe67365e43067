// Stand-in for the book SDK (native code over SQLite in the original): the KafContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.document;

public class KafContainer extends com.amazon.kaf.sdk.SdkContainer {
    private static final long serialVersionUID = 1L;
    public KafContainer() {
    }
    public com.amazon.kaf.document.InlineContent getListItemContent() {
        return kafChild("ListItemContent", com.amazon.kaf.document.InlineContent.class);
    }
    public com.amazon.kaf.document.InlineContent getTextContent() {
        return kafChild("TextContent", com.amazon.kaf.document.InlineContent.class);
    }
    public void setProperty(long a0, Object a1) {
        kafPutProperty(a0, a1);
    }
    public void setStoryline(com.amazon.kaf.api.SdkStoryline a0) {
        kafSet("Storyline", a0);
    }
}
