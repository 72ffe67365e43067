package com.calnodor.layout;

/**
 * Writes the properties of a DOCX table (w:tblPr, from its first row's attributes: the table style
 * 4005, right-to-left 4380, an automatic width, the alignment 4010 and the borders 4050-4100, as TableParser reads them). A row writes no w:trPr: of the row properties the readers keep only can't split (4040), not written.
 */
class TablePropertiesWriter {
    private TablePropertiesWriter() {
    }

    /**
     * @param isTable true for the table's tblPr, false for a row's trPr
     * @param nested not used here
     * @param contentWidth the width the table sits in, in twips (not used for an automatic width)
     */
    /** The WordML writer's form: no width to sit in (an automatic width needs none). */
    static void write(Config format, boolean isTable, boolean nested, WriterContext context) throws Exception {
        write(format, isTable, nested, context, 0);
    }

    static void write(Config format, boolean isTable, boolean nested, WriterContext context, int contentWidth)
            throws Exception {
        XmlWriter out = context.getWriter();
        if (!isTable) {
            return;
        }
        out.startElement("w:tblPr");
        if (format != null && format.getStyleId() != 0) {
            out.writeElementWithAttributes("w:tblStyle", "w:val",
                    ParagraphPropertiesWriter.styleId(context.getDocument(), format.getStyleId(), 0));
        }
        if (format != null && Boolean.TRUE.equals(format.get(4380))) {
            out.writeEmptyElement("w:bidiVisual");
        }
        out.writeElementWithAttributes("w:tblW", "w:w", Integer.valueOf(0), "w:type", "auto");
        if (format != null && format.get(4010) instanceof Integer && ((Integer) format.get(4010)).intValue() != 0) {
            out.writeElementWithAttributes("w:jc", "w:val", ParagraphPropertiesWriter.jcValue(((Integer) format.get(4010)).intValue()));
        }
        if (format != null) {
            // The table's borders: its outer ones (4050-4080) and those between its rows and cells (4090, 4100).
            CellPropertiesWriter.writeBorders(out, "w:tblBorders", format, 4050, 6);
        }
        out.endElement("w:tblPr");
    }
}
