// Stand-in for the book SDK (native code over SQLite in the original): the ModelTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ModelTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ModelTypes() {
    }

    public static enum ContainerKind {
        CONTENT, STORYLINE;
    }

    public static enum ContainerType {
        ZOOM_TARGET, TEXT, LIST_ITEM, CAPTION, IMAGE, KVG, CONTAINER, COMPONENT, BODY, PLUGIN, LIST, HEADER, FOOTER,
        TABLE_ROW, TABLE, HORIZONTAL_RULE;
        public String getValueStr() {
            return name().toLowerCase();
        }
    }

    public static enum ItemType {
        TEXT, EMBEDDED_CONTAINER;
    }
}
