package com.calnodor.layout;

/**
 * Reads the characters of the text runs of a range as field-code text: a double quote opens or
 * closes a quoted part and a backslash escapes the character after it (neither is handed on).
 * Each other character goes to onChar with its index in the part of the run that the range holds.
 * A RangeWalker built with the lexer feeds it the leaves of the range in order.
 */
class Lexer {
    private final ElementCollection range;
    private StringBuilder token = new StringBuilder();
    private boolean quoted;
    private boolean escaped;

    Lexer(ElementCollection range) {
        this.range = range;
    }

    /** Whether the node's text is read: text runs (node type 21). */
    protected boolean matchToken(ContainerNode node, ContainerNode next) {
        return node.getNodeType() == 21;
    }

    protected boolean isQuoted() {
        return this.quoted;
    }

    /** Whether the current character follows an escaping backslash. */
    protected boolean isEscaped() {
        return this.escaped;
    }

    /** Takes a character; returns the token to go on with, or null to keep the current one. */
    protected StringBuilder onChar(StringBuilder token, char c, int index) {
        token.append(c);
        return null;
    }

    /** Reads the part of the node's text that lies in the range. */
    void feed(ContainerNode node) {
        if (!matchToken(node, node.getNextSibling())) {
            return;
        }
        String text = node.getText();
        // Only the range's start node is read from the start offset; every other node is read from
        // 0.
        int from = node == this.range.getStart().getNode() ? this.range.getStart().getOffset() : 0;
        // On the range's end node reading stops at the end offset, but never past the end of the
        // text.
        int to = node == this.range.getEnd().getNode() ? Math.min(text.length(), this.range.getEnd().getOffset()) : text.length();
        for (int i = from; i < to; i++) {
            char c = text.charAt(i);
            // The quote and escape state are fields, so they carry from one fed node into the
            // next.
            if (!this.escaped && c == '\\') {
                this.escaped = true;
                continue;
            }
            if (!this.escaped && c == '"') {
                this.quoted = !this.quoted;
                continue;
            }
            // The index counts from the start of the part being read. For example, with from 3,
            // the character at i 5 goes on as index 2.
            StringBuilder next = onChar(this.token, c, i - from);
            // A null result keeps the current token; anything else becomes the token from here on.
            if (next != null) {
                this.token = next;
            }
            // An escape covers only the one character that follows it, so the state is cleared
            // once that character has gone on.
            this.escaped = false;
        }
    }
}
