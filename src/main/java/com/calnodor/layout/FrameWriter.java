package com.calnodor.layout;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes a smart tag (ElementNode2) of a DOCX save as w:smartTag with its namespace URI and element
 * name; the runs inside are written by the exporter between writeStart and writeEnd.
 * The visitor methods that call it declare no checked exceptions.
 * HtmlDocumentWriter uses the same name for its frame writer (new FrameWriter(writer, blockWriter),
 * enter/leave/getIndent); those members are not written yet.
 */
class FrameWriter {
    static void writeStart(ElementNode2 smartTag, XmlWriter2 output) {
        try {
            output.startElement("w:smartTag");
            output.writeOptionalAttribute("w:uri", smartTag.getUri());
            output.writeAttribute("w:element", smartTag.getElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void writeEnd(XmlWriter2 output) {
        try {
            output.endElement("w:smartTag");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
