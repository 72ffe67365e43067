package com.amazon.content.table;

/**
 * The content types of the nodes of a table, and how a node holds its content.
 */
public final class ContentTypes {
    private ContentTypes() {
    }

    public enum ContentType {
        /**
         * Symbols differ from names: BOX is "container", LIST_ITEM is "listitem". toString gives
         * the symbol.
         */
        TEXT("text"), IMAGE("image"), LIST("list"), LIST_ITEM("listitem"), BOX("container"),
        TABLE_HEADER("header"), TABLE_BODY("body");

        private final String symbol;

        ContentType(String symbol) {
            this.symbol = symbol;
        }

        /** The type named by the Ion "type" symbol, or null. */
        public static ContentType getTypeForString(String symbol) {
            // An exact, case-sensitive match. An unknown or null symbol returns null, which
            // callers must check.
            for (ContentType t : values()) {
                if (t.symbol.equals(symbol)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return symbol;
        }
    }

    /** A node holds nothing, a single "content" or a "content_list". */
    public enum ContentKind {
        EMPTY, CONTENT, CONTENT_LIST
    }
}
