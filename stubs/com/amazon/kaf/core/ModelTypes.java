// Stand-in for the book SDK (native code over SQLite in the original): the ModelTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class ModelTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ModelTypes() {
    }

    public static enum ContainerType {
        LIST_ITEM, CAPTION, TABLE, BODY, TEXT, TABLE_ROW, HEADER, FOOTER, IMAGE, PLUGIN;
    }

    public static enum LayoutType {
        ;
    }

    public static enum ValueType {
        kUnset;
    }
}
