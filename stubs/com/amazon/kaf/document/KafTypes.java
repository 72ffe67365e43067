// Stand-in for the book SDK (native code over SQLite in the original): the KafTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.document;

public class KafTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KafTypes() {
    }

    public static enum ContainerType {
        TableRow, Text, ListItem, Header, Body, Footer, Table;
    }

    public static enum ManifestType {
        IE_Video;
    }
}
