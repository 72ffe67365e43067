package com.calnodor.layout;

/**
 * The paragraph properties (w:pPr) of the WordML writer: the same elements as the DOCX writer's
 * (ParagraphPropertiesWriter), either closed or left open for the paragraph mark's run properties.
 */
final class PropertyWriter {
    private PropertyWriter() {
    }

    /** Writes a complete w:pPr; nothing for no properties. */
    static void write(CharProperties props, WriterContext context) throws Exception {
        // write returns true only when it opened w:pPr, and only then is it closed here.
        if (ParagraphPropertiesWriter.write(props, context)) {
            context.getWriter().endElement("w:pPr");
        }
    }

    /** Opens and fills w:pPr, which the caller closes; false (nothing written) for no properties. */
    static boolean writeAndLeaveOpen(CharProperties props, WriterContext context) throws Exception {
        // The caller must close w:pPr only when this returns true.
        return ParagraphPropertiesWriter.write(props, context);
    }
}
