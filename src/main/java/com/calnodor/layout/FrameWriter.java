package com.calnodor.layout;


/**
 * Writes a smart tag (ElementNode2) of a DOCX save as w:smartTag with its namespace URI and element
 * name; the runs inside are written by the exporter between writeStart and writeEnd.
 * The visitor methods that call it declare no checked exceptions.
 * HtmlDocumentWriter uses the same name for its frame writer (new FrameWriter(writer, blockWriter),
 * enter/leave/getIndent): a framed (positioned) paragraph is written where it stands in the text;
 * when frames are not exported as positioned elements its horizontal position becomes an indent
 * (points) of the paragraph.
 */
class FrameWriter {
    private HtmlOutputListener listener;
    private BlockWriter blockWriter;
    private ElementNode current;
    private double indent;

    FrameWriter(HtmlOutputListener listener, BlockWriter blockWriter) {
        this.listener = listener;
        this.blockWriter = blockWriter;
    }

    void enter(ElementNode paragraph, CharProperties format, boolean exportFrames) {
        this.current = paragraph;
        // Dividing by 20 turns the position into points, e.g. 1440 gives 72; a negative position
        // gives 0, and exported frames get no indent.
        this.indent = !exportFrames && format.hasFramePositionX() ? Math.max(0, format.getFramePositionX()) / 20.0 : 0.0;
    }

    void leave(ElementNode paragraph) {
        // Only leaving the paragraph last entered clears the state; leaving any other paragraph
        // changes nothing.
        if (paragraph == this.current) {
            this.current = null;
            this.indent = 0.0;
        }
    }

    double getIndent() {
        return this.indent;
    }

    static void writeStart(ElementNode2 smartTag, XmlWriter2 output) {
        output.startElement("w:smartTag");
        // w:uri goes through writeOptionalAttribute, while w:element is always written; writeEnd
        // must follow to close the element.
        output.writeOptionalAttribute("w:uri", smartTag.getUri());
        output.writeAttribute("w:element", smartTag.getElement());
    }

    static void writeEnd(XmlWriter2 output) {
        output.endElement("w:smartTag");
    }
}
