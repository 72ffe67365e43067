/*
 * Holds a text node's character data, which is never null because the constructor and the setter
 * both turn null into "". It writes the text raw in a raw-text context, and otherwise escapes &,
 * <, > and the no-break space. computeLayout must run before hasLayoutContent, which reports false
 * until then.
 */
package com.calnodor.layout;

/** A text child of an HTML element. */
class TextNode2 extends HtmlNode {
    private String text;
    private boolean layoutContent;

    TextNode2(String text) {
        this.text = text == null ? "" : text;
    }

    String getText() {
        return text;
    }

    /** Same as getText: the character data. */
    String getData() {
        return text;
    }

    void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    void writeTo(StringBuilder builder, MarkupWriteContext context) {
        // Script and style contents are raw text; everything else is escaped.
        if (context.isRawText()) {
            builder.append(text);
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': builder.append("&amp;"); break;
                case '<': builder.append("&lt;"); break;
                case '>': builder.append("&gt;"); break;
                case '\u00a0': builder.append("&nbsp;"); break;
                default: builder.append(c);
            }
        }
    }

    @Override
    void computeLayout(boolean preserve) {
        // With preserve, any character counts, so "  " has content; without it, text of only
        // whitespace has none.
        layoutContent = preserve ? text.length() > 0 : AlignmentNames.containsNonWhitespace(text, true);
    }

    @Override
    boolean hasLayoutContent() {
        return layoutContent;
    }

    @Override
    boolean isInlineBox() {
        return true;
    }
}
