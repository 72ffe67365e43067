package com.calnodor.layout;

/**
 * Attributes of the HTML body, section divs and paragraphs: each section div gets the class the
 * page rules name (Section1, Section2...), and an empty paragraph gets a non-breaking space when
 * empty paragraphs are kept, so it keeps its line.
 */
class SectionWriter {
    private final Document2 document;
    private final boolean includeEmptyParagraphs;
    private final HtmlOutputListener listener;

    SectionWriter(Document2 document, boolean includeEmptyParagraphs, HtmlOutputListener listener) {
        this.document = document;
        this.includeEmptyParagraphs = includeEmptyParagraphs;
        this.listener = listener;
    }

    /** The body needs no attribute of its own here (its style is the CSS writer's). */
    void writeBodyAttributes() {
    }

    void writeSectionAttributes(ParagraphMarker section) {
        // Position in the document's section list: the first section gets Section1. A section not
        // found there gets no class.
        int index = this.document.getPrinterSettings().indexOf(section);
        if (index >= 0) {
            this.listener.getHtmlWriter().writeAttribute("class", "Section" + (index + 1));
        }
    }

    void writeParagraphAttributes(ElementNode paragraph, CharProperties format) throws Exception {
        // Only a paragraph with no children at all gets the space.
        if (this.includeEmptyParagraphs && !paragraph.hasChildren()) {
            // U+00A0 keeps the otherwise empty paragraph one line tall.
            this.listener.getHtmlWriter().writeText("\u00a0");
        }
    }
}
