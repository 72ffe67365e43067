package com.calnodor.layout;

/**
 * Places the images of the XAML save: an Image element must sit in an InlineUIContainer inside a
 * paragraph and in a BlockUIContainer between blocks. end() is called once a paragraph has been
 * opened and begin() once it is closed, so the writer knows which container a drawing needs.
 */
class UiContainerWriter implements LineBreakChecker {
    private final XmlWriter xamlWriter;
    private final WarningCollector warnings;
    private boolean inParagraph;
    private int open;

    UiContainerWriter(XmlWriter xamlWriter, WarningCollector warnings) {
        this.xamlWriter = xamlWriter;
        this.warnings = warnings;
    }

    @Override
    public boolean check(String name, String title, boolean isBlock, Object target) {
        // The container kind follows the last begin or end call: inline inside a paragraph, block
        // otherwise.
        this.xamlWriter.startElement(this.inParagraph ? "InlineUIContainer" : "BlockUIContainer");
        if (name != null && !name.isEmpty()) {
            // Characters other than letters, digits and underscore become underscores, so "Pic 1"
            // gives "Pic_1".
            this.xamlWriter.writeAttribute("Name", name.replaceAll("[^A-Za-z0-9_]", "_"));
        }
        // Counts the open containers so that reset closes only what check opened. A reset with
        // none open writes nothing.
        this.open++;
        return true;
    }

    @Override
    public void reset() {
        if (this.open > 0) {
            this.open--;
            this.xamlWriter.endElement();
        }
    }

    /** Between paragraphs. */
    @Override
    public void begin() {
        this.inParagraph = false;
    }

    /** Inside a paragraph. */
    @Override
    public void end() {
        this.inParagraph = true;
    }
}
