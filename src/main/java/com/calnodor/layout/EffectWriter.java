package com.calnodor.layout;

/**
 * Formulas of the ODT save. After the body is written (mode 6) each formula becomes an embedded
 * formula object "Object N" (content.xml with a math:math element holding its text as
 * math:mtext); the body refers to it by TextRun.getLinkTarget. The math element is closed by the
 * exporter at the formula's end.
 */
class EffectWriter {
    private final OdtExporter context;
    private final TextRun formula;

    EffectWriter(OdtExporter context, TextRun formula) {
        this.context = context;
        this.formula = formula;
    }

    /** The object name of a formula: "Object " and its position among the document's formulas (from 1). */
    static String objectName(TextRun run) throws Exception {
        TextRun outer = run.buildChildMarkup();
        int index = 1;
        for (Object node : run.getDocument().getChildNodes(33, true)) {
            if (node == outer) {
                return "Object " + index;
            }
            if (((TextRun) node).buildChildMarkup() == node) {
                index++;
            }
        }
        return "Object " + index;
    }

    /** The formula itself: opens its object and its math element. */
    int write(TextRun run) throws Exception {
        // Only the formula this writer was made for opens an object; other runs are passed over.
        if (run != this.formula) {
            return 0;
        }
        XmlWriter xml = this.context.CreateXmlWriter(objectName(run) + "/content.xml");
        xml.startDocument();
        xml.startElement("math:math");
        xml.writeAttribute("xmlns:math", "http://www.w3.org/1998/Math/MathML");
        return 0;
    }

    /** Text of the formula. */
    int write(NoteBlock text) {
        // Writes into the exporter's current writer, one mtext element per text block.
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("math:mtext");
        xml.writeText(text.getText());
        xml.endElement("math:mtext");
        return 0;
    }
}
