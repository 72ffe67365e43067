/*
 * Writes an ODT office:annotation start tag, with dc:creator and dc:date children for whichever of
 * author and date are set, only while the exporter is in frame mode, and closes it on end.
 */
package com.calnodor.layout;

/** Comments of the ODT save: an office:annotation with author and date around the comment's paragraphs (content pass). */
class DocInfoWriter {
    private final OdtExporter context;
    private int open;

    DocInfoWriter(OdtExporter context) {
        this.context = context;
    }

    int start(DocumentInfo comment) {
        if (this.context.isFrameMode()) {
            XmlWriter xml = this.context.getXmlWriter();
            xml.startElement("office:annotation");
            if (comment.getAuthor() != null) {
                xml.startElement("dc:creator");
                xml.writeText(comment.getAuthor());
                xml.endElement("dc:creator");
            }
            if (comment.getDateTime() != null) {
                xml.startElement("dc:date");
                xml.writeText(comment.getDateTime().toString());
                xml.endElement("dc:date");
            }
            // Counting only tags actually opened keeps end from writing an unmatched closing tag
            // when start ran outside frame mode.
            this.open++;
        }
        return 0;
    }

    int end() {
        if (this.open > 0) {
            this.open--;
            this.context.getXmlWriter().endElement("office:annotation");
        }
        return 0;
    }
}
