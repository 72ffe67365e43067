package com.calnodor.layout;


/**
 * Writes a smart tag (ElementNode2) of a DOCX save as w:smartTag with its namespace URI and element
 * name; the runs inside are written by the exporter between writeStart and writeEnd.
 * The visitor methods that call it declare no checked exceptions.
 * HtmlDocumentWriter uses the same name for its frame writer (new FrameWriter(writer, blockWriter),
 * enter/leave/getIndent); those members are not written yet.
 */
class FrameWriter {
    static void writeStart(ElementNode2 smartTag, XmlWriter2 output) {
        output.startElement("w:smartTag");
        output.writeOptionalAttribute("w:uri", smartTag.getUri());
        output.writeAttribute("w:element", smartTag.getElement());
    }

    static void writeEnd(XmlWriter2 output) {
        output.endElement("w:smartTag");
    }
}
