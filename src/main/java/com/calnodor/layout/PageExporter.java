/*
 * Builds styles.xml for the ODT save in one pass through finish. office:styles gets a named entry
 * for each paragraph and character style, followed by the list styles XML the exporter already
 * holds. A single page layout, "pm1", takes its size and margins from the first section. One
 * "Standard" master page refers to that layout. The XML writer comes from the exporter's
 * CreateXmlWriter and is flushed, not closed, at the end.
 */
package com.calnodor.layout;

/**
 * styles.xml of the ODT save, written when the walk ends: the document's paragraph and
 * character styles (office:styles, with the list styles), the page layout of the first section
 * (office:automatic-styles) and the one master page that uses it.
 */
class PageExporter {
    private final OdtExporter context;

    PageExporter(OdtExporter context) {
        this.context = context;
    }

    /** An ODF style name: characters other than letters, digits, '-' and '.' as _xx_ (space = _20_). */
    static String styleName(String name) {
        // For example, "Heading 1" becomes "Heading_20_1" and "(" becomes "_28_": the hex code is
        // lower case and not padded. Character.isLetterOrDigit also keeps non-ASCII letters
        // unchanged.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '.') {
                result.append(c);
            } else {
                result.append('_').append(Integer.toHexString(c)).append('_');
            }
        }
        return result.toString();
    }

    int finish() throws Exception {
        XmlWriter xml = this.context.CreateXmlWriter("styles.xml");
        DocumentWriter.writeRoot(xml, "office:document-styles");
        xml.startElement("office:styles");
        for (RuleItem style : this.context.getDocument().getStyles()) {
            // Only types 1 (paragraph) and 2 (text) are written; other types and unnamed styles
            // are skipped.
            String family = style.getType() == 1 ? "paragraph" : style.getType() == 2 ? "text" : null;
            if (family == null || style.getName() == null) {
                continue;
            }
            xml.startElement("style:style");
            // The encoded name is the reference key; display-name keeps the original text.
            xml.writeAttribute("style:name", styleName(style.getName()));
            xml.writeAttribute("style:display-name", style.getName());
            xml.writeAttribute("style:family", family);
            xml.endElement("style:style");
        }
        String lists = this.context.getListStyles();
        if (lists != null) {
            // The list styles are inserted as raw XML inside office:styles, so they must already
            // be well-formed.
            xml.writeRaw(lists);
        }
        xml.endElement("office:styles");
        xml.startElement("office:automatic-styles");
        xml.startElement("style:page-layout");
        xml.writeAttribute("style:name", "pm1");
        // Properties are written only when the first body child is a section marker; otherwise pm1
        // stays an empty page layout. Top and bottom come from innerHeight and outerHeight, left
        // and right from innerWidth and outerWidth.
        ContainerNode first = this.context.getDocument().getFirstChild();
        if (first instanceof ParagraphMarker) {
            PageFlow page = ((ParagraphMarker) first).getPageSetup();
            xml.writeElementAttributes("style:page-layout-properties", new Object[]{
                "fo:page-width", StyleMap.formatNumber(page.pageWidth()) + "pt",
                "fo:page-height", StyleMap.formatNumber(page.pageHeight()) + "pt",
                "fo:margin-top", StyleMap.formatNumber(page.innerHeight()) + "pt",
                "fo:margin-bottom", StyleMap.formatNumber(page.outerHeight()) + "pt",
                "fo:margin-left", StyleMap.formatNumber(page.innerWidth()) + "pt",
                "fo:margin-right", StyleMap.formatNumber(page.outerWidth()) + "pt"});
        }
        xml.endElement("style:page-layout");
        xml.endElement("office:automatic-styles");
        xml.startElement("office:master-styles");
        // The master page name is fixed to "Standard" and always refers to pm1.
        xml.writeElementAttributes("style:master-page", new Object[]{"style:name", "Standard", "style:page-layout-name", "pm1"});
        xml.endElement("office:master-styles");
        xml.endElement("office:document-styles");
        xml.flush();
        return 0;
    }
}
