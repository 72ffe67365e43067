package com.calnodor.layout;

/** The span style of a note's citation in the ODT save (superscript), written in the styles pass and named in the content pass. */
class NoteStyleWriter {
    private final OdtExporter context;

    NoteStyleWriter(OdtExporter context) {
        this.context = context;
    }

    String getStyleName() {
        return new StyleWriter(this.context).getCurrentStyle();
    }

    void registerNote(Footnote note) {
        StyleWriter styles = new StyleWriter(this.context);
        styles.beginStyle(styles.getCurrentStyle(), "text");
        this.context.getXmlWriter().writeElementAttributes("style:text-properties", new Object[]{"style:text-position", "super 58%"});
        this.context.getXmlWriter().endElement("style:style");
    }
}
