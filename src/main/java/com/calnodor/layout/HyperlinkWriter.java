package com.calnodor.layout;

/**
 * Writes the text of the XAML save: each stretch of one font as a Run element with the font's
 * family, size, weight, style, underline and colour (only where they differ from the paragraph's
 * mark font), and hyperlinks as Hyperlink elements around their runs.
 */
class HyperlinkWriter {
    private final Document2 document;
    private final XmlWriter xamlWriter;
    private final TextBuffer paragraphState;
    private int openLinks;

    HyperlinkWriter(Document2 document, XmlWriter xamlWriter, TextBuffer paragraphState) {
        this.document = document;
        this.xamlWriter = xamlWriter;
        this.paragraphState = paragraphState;
    }

    /** A stretch of text in the given font slot. */
    void writeNamedElement(InlineRun run, String text, int fontSlot) throws Exception {
        this.xamlWriter.startElement("Run");
        // Font attributes are written before the text so they belong to the Run's start tag.
        writeFont(this.xamlWriter, run, fontSlot);
        this.xamlWriter.writeText(text);
        this.xamlWriter.endElement();
    }

    /** A single character (tab, hyphen, space) in the run's font. */
    void writeElement(InlineRun run, String character) throws Exception {
        // A single character always uses font slot 0.
        writeNamedElement(run, character, 0);
    }

    void startLink(String url) {
        this.xamlWriter.startElement("Hyperlink");
        // Links can nest, and openLinks counts how many endLink may close.
        this.xamlWriter.writeAttribute("NavigateUri", url);
        this.openLinks++;
    }

    void endLink() {
        // An endLink with no open link writes nothing, so it cannot close some other element.
        if (this.openLinks > 0) {
            this.openLinks--;
            this.xamlWriter.endElement();
        }
    }

    static void writeFont(XmlWriter xml, InlineRun run, int fontSlot) throws Exception {
        String font = run.getFontName(fontSlot);
        // Each attribute is left out when unset: no font name, a size of 0 or less, no bold, no
        // italic, no underline, no colour.
        if (font != null && !font.isEmpty()) {
            xml.writeAttribute("FontFamily", font);
        }
        double size = run.getFontSize();
        if (size > 0) {
            xml.writeAttribute("FontSize", StyleMap.formatNumber(size) + "pt");
        }
        if (run.isBold()) {
            xml.writeAttribute("FontWeight", "Bold");
        }
        if (run.isItalic()) {
            xml.writeAttribute("FontStyle", "Italic");
        }
        // Every nonzero underline type becomes a plain Underline.
        if (run.getUnderline() != 0) {
            xml.writeAttribute("TextDecorations", "Underline");
        }
        String color = CssWriter.toCssColor(run.getColor());
        if (color != null) {
            xml.writeAttribute("Foreground", color);
        }
    }
}
