package com.calnodor.layout;

/**
 * The span builder: turns the model's nodes into layout boxes (LayoutWalker makes one per walk
 * with the document, the section's settings and the story's style context), and makes the
 * stand-alone text boxes PageLayouter draws a glyph at a time. The walker's members
 * (createNodeSpan, buildSpans, getContext...) are area 6's to add.
 */
class SpanBuilder {
    private final Document2 document;
    private final Config2 sectionProps;
    private final StyleContext options;

    SpanBuilder(Document2 document, Config2 sectionProps, StyleContext options) {
        this.document = document;
        this.sectionProps = sectionProps;
        this.options = options;
    }

    private SpanContext context;

    /** What the walk's spans are built with: the converter, the document's layout settings, its content options and the walker's switches. */
    SpanContext getContext() throws Exception {
        if (context == null) {
            ElementConverter converter = new ElementConverter(document, options, sectionProps);
            context = new SpanContext(converter, converter.createDocument(document), document.getContentOptions());
        }
        return context;
    }

    /** A text box of the kind with the characters (none for null); the style source is left for the caller to set. */
    static LayoutBox newSpanOfType(int kind, String text, Object style) {
        return new TextPart(kind, text == null ? "" : text);
    }
}
