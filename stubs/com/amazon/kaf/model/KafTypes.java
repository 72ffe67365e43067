// Stand-in for the book SDK (native code over SQLite in the original): the KafTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class KafTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KafTypes() {
    }

    public static enum ContainerType {
        TEXT, CONTAINER;
        public Object getValueStr() {
            return null;
        }
    }

    public static enum LayoutType {
        CONTENT_LIST, STORYLINE;
    }
}
