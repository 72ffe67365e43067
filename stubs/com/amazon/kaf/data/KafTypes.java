// Stand-in for the book SDK (native code over SQLite in the original): the KafTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class KafTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KafTypes() {
    }

    public static enum ContainerType {
        TEXT, LIST_ITEM, CAPTION;
    }

    public static enum ContentType {
        CONTENT_LIST, CONTENT;
    }

    public static enum ResourceFormat {
        JPG, PNG, GIF, SVG;
        public static com.amazon.kaf.data.KafTypes.ResourceFormat getValueOf(String a0) {
            for (com.amazon.kaf.data.KafTypes.ResourceFormat c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
        }
    }

    public static enum SegmentType {
        TEXT, EMBEDDED;
    }
}
