package com.calnodor.layout;

/**
 * Writes a HYPERLINK field (type 56) that has a result for the RTF writer: its code, collected from
 * the code runs while they were visited, as the field instruction, then the result part, whose runs
 * the visit writes before writeEnd closes the field.
 */
final class RtfHyperlinkWriter {
    private RtfHyperlinkWriter() {
    }

    static void write(RtfContext context, String code, ContainerNode resultNode) {
        RtfInlineWriter inline = context.getInlineWriter();
        // No form field and no result text: the code goes in as escaped text, and the result comes
        // from the runs the visit writes.
        inline.startField(null, null);
        context.getBuilder().writeText(code);
        // This opens \fldrslt, so writeEnd must follow the result runs to close the field's
        // groups.
        inline.writeSeparator();
    }

    static void writeEnd(RtfContext context) {
        context.getInlineWriter().endField(false);
    }
}
