package com.calnodor.layout;

/**
 * Around each run of the HTML save: with round-trip information on, a run whose formatting is
 * hidden text (attribute 130) is wrapped in a span marked display:none, so it stays in the HTML
 * without showing.
 */
class BookmarkWriter {
    private final HtmlOutputListener listener;
    private final boolean roundtrip;
    private int open;

    BookmarkWriter(HtmlOutputListener listener, boolean roundtrip) {
        this.listener = listener;
        this.roundtrip = roundtrip;
    }

    void writeStart(ParagraphProperties runProperties) {
        if (this.roundtrip && Boolean.TRUE.equals(runProperties.get(130))) {
            HtmlWriter html = this.listener.getHtmlWriter();
            html.startElement("span");
            html.writeAttribute("style", "display:none; -aw-import:ignore");
            // Counts the spans opened, so writeEnd never ends a span writeStart did not open.
            this.open++;
        }
    }

    void writeEnd(ParagraphProperties runProperties) {
        // Without round-trip information open stays 0, so no span is ended.
        if (this.open > 0 && Boolean.TRUE.equals(runProperties.get(130))) {
            this.open--;
            this.listener.getHtmlWriter().endElement("span");
        }
    }
}
