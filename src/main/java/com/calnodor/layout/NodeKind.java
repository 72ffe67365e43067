package com.calnodor.layout;

/**
 * The kinds of table-of-contents entries: the outline levels 1 to 9. DEFAULT is the level of body
 * text, which a paragraph has when neither it nor its style gives one; it makes no entry.
 */
final class NodeKind {
    /**
     * 10 lies outside 1 to 9, so isValid rejects body text.
     */
    static final int DEFAULT = 10;

    private NodeKind() {
    }

    static boolean isValid(int kind) {
        return kind >= 1 && kind <= 9;
    }
}
