package com.calnodor.layout;

/**
 * The SpanHandler of the HTML save: writes a run's text as span elements styled with the run's
 * font, and its control characters as HTML (line breaks, non-breaking characters). Page and
 * column breaks inside a paragraph are held back and written as styled br elements when the
 * paragraph ends or before the next explicit break (flush).
 */
class PageBreakWriter implements SpanHandler {
    private final HtmlStateTracker stateTracker;
    private final HtmlOutputListener listener;
    private final LayoutFilter layoutFilter;
    /**
     * Counts of the breaks held back. flush writes one br for each and counts back down to 0.
     */
    private int pendingPageBreaks;
    private int pendingColumnBreaks;

    PageBreakWriter(HtmlStateTracker stateTracker, HtmlOutputListener listener, LayoutFilter layoutFilter) {
        this.stateTracker = stateTracker;
        this.listener = listener;
        this.layoutFilter = layoutFilter;
    }

    @Override
    public void onText(InlineRun run, String text, int fontSlot) throws Exception {
        HtmlWriter html = this.listener.getHtmlWriter();
        StyleMap style = this.stateTracker.getCssWriter().buildRunStyle(run, fontSlot);
        // A run with no style is written as bare text, with no empty span around it.
        if (style.isEmpty()) {
            html.writeText(text);
            return;
        }
        html.startElement("span");
        html.writeAttribute("style", style.toCss(this.stateTracker.getOptions().isPrettyFormat()));
        html.writeText(text);
        html.endElement("span");
    }

    @Override
    public void onTab(InlineRun run) throws Exception {
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("span");
        // A tab becomes a fixed 36pt (half-inch) inline block, not a move to a tab stop.
        html.writeAttribute("style", "display:inline-block; width:36pt");
        html.writeText(" ");
        html.endElement("span");
    }

    @Override
    public void onLineBreak(InlineRun run) {
        writeBreak(null);
    }

    @Override
    public void onParagraphBreak(InlineRun run) {
        // A paragraph break writes the same plain br as a line break.
        writeBreak(null);
    }

    @Override
    public void onPageBreak(InlineRun run) {
        // While breaks are suppressed, a page break is dropped, not held back for later.
        if (!this.layoutFilter.isBreaksSuppressed()) {
            this.pendingPageBreaks++;
        }
    }

    @Override
    public void onColumnBreak(InlineRun run) {
        if (!this.layoutFilter.isBreaksSuppressed()) {
            this.pendingColumnBreaks++;
        }
    }

    @Override
    public void onNonBreakingHyphen(InlineRun run) throws Exception {
        // U+2011 is the Unicode non-breaking hyphen. It goes through onText so it gets the run's
        // span style.
        onText(run, "\u2011", 0);
    }

    @Override
    public void onOptionalHyphen(InlineRun run) throws Exception {
        onText(run, "\u00ad", 0);
    }

    @Override
    public void onFixedSpace(InlineRun run) throws Exception {
        onText(run, "\u00a0", 0);
    }

    @Override
    public void onDirectionMark(InlineRun run, boolean rightToLeft) throws Exception {
        // Direction marks are written without a span: U+200F is the right-to-left mark and U+200E
        // the left-to-right mark.
        this.listener.getHtmlWriter().writeText(rightToLeft ? "\u200f" : "\u200e");
    }

    /** Writes the breaks held back so far. */
    void flush() {
        // All page breaks are written before all column breaks, whatever order they arrived in.
        for (; this.pendingPageBreaks > 0; this.pendingPageBreaks--) {
            // clear:both stops floated content from sitting beside the break.
            writeBreak("page-break-before:always; clear:both");
        }
        for (; this.pendingColumnBreaks > 0; this.pendingColumnBreaks--) {
            writeBreak("mso-column-break-before:always; clear:both");
        }
    }

    /** At the end of a paragraph: writes the breaks held back (the paragraph mark's run formatting is not needed for a br). */
    void writePendingBreaks(ParagraphProperties markProperties) {
        flush();
    }

    private void writeBreak(String style) {
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("br");
        if (style != null) {
            html.writeAttribute("style", style);
        }
        html.closeElement();
    }
}
