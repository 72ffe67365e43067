// Stand-in for the book SDK (native code over SQLite in the original): the Types type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Types extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Types() {
    }

    public static enum ContainerType {
        CONTAINER, TEXT, LIST_ITEM, CAPTION;
        public String getValueStr() {
            return name().toLowerCase();
        }
    }
}
