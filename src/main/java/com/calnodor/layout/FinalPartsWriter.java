package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Writes the parts that take what the body collected, once it is written: the settings part with
 * the document's zoom, whether its page background is shown, whether its margins are mirrored, its default tab stop,
 * its even and odd headers setting and the revision save ids the main part's paragraphs carry.
 */
class FinalPartsWriter {
    private FinalPartsWriter() {
    }

    static void write(DocxExporter exporter) throws Exception {
        // The rsids come from the writer that is current before createPart.
        ArrayList rsids = exporter.currentWriter().getRsids();
        XmlWriter2 out = exporter.createPart("/word/settings.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings");
        // The settings schema fixes the order of these children: zoom, displayBackgroundShape,
        // mirrorMargins, defaultTabStop, evenAndOddHeaders, rsids. Moving one can make the part
        // invalid.
        out.writeRootStart("w:settings");
        out.writeElementWithAttributes("w:zoom", "w:percent", Integer.valueOf(exporter.getDocument().getSettings().zoom));
        // Only a Document2 has display and style settings. Any other document writes neither
        // element.
        if (exporter.getDocument() instanceof Document2 && ((Document2) exporter.getDocument()).getDisplaySettings().isDisplayBackground()) {
            out.writeEmptyElement("w:displayBackgroundShape");
        }
        if (exporter.getDocument() instanceof Document2 && ((Document2) exporter.getDocument()).getStyleSettings().multiplePages == 1) {
            // Mirrored margins: the page setup mode 1 (PageWidth.multiplePages), as SettingsImporter reads it.
            out.writeEmptyElement("w:mirrorMargins");
        }
        out.writeElementWithAttributes("w:defaultTabStop", "w:val", Integer.valueOf(exporter.getDocument().getSettings().defaultTabStop));
        if (exporter.getDocument().getSettings().evenAndOddHeaders) {
            out.writeEmptyElement("w:evenAndOddHeaders");
        }
        // With no rsids, the element is left out rather than written empty.
        if (!rsids.isEmpty()) {
            out.startElement("w:rsids");
            for (Object rsid : rsids) {
                out.writeElementWithAttributes("w:rsid", "w:val", rsid);
            }
            out.endElement("w:rsids");
        }
        out.finish();
    }
}
